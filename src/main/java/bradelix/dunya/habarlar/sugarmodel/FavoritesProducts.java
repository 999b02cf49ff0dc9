/*
 * Saves Product favorites as a JSON string in a Sugar ORM record. setData serializes the list into
 * the field, and getFavorites rebuilds an ArrayList of Product from it.
 */
package bradelix.dunya.habarlar.sugarmodel;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;

import bradelix.dunya.habarlar.models.Product;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavoritesProducts extends SugarRecord {

    private String favorites; // storing ArrayList<Product> as json


    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public ArrayList<Product> getFavorites() {

        Type listType = new TypeToken<ArrayList<Product>>() {}.getType();
        // Lenient parsing tolerates loosely formed JSON. Only @Expose fields are filled, and a
        // null stored value returns null.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setLenient().create().fromJson(favorites, listType);

    }


    public void setData(ArrayList<Product> list) {

        favorites =new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setLenient().create().toJson(list);

    }


}
