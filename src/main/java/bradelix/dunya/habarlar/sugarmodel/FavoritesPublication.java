/*
 * Persists Publication favorites as JSON in a Sugar ORM table distinct from FavoritesJobs, which
 * stores the same element type. setData writes the JSON and getFavorites reads it back.
 */
package bradelix.dunya.habarlar.sugarmodel;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;

import bradelix.dunya.habarlar.models.Publication;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavoritesPublication extends SugarRecord {

    private String favorites; // storing ArrayList<Publication> as json


    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public ArrayList<Publication> getFavorites() {

        Type listType = new TypeToken<ArrayList<Publication>>() {}.getType();
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setLenient().create().fromJson(favorites, listType);

    }


    public void setData(ArrayList<Publication> list) {

        // Only @Expose fields are written, so a Publication without them serializes to an empty
        // object, and a null list becomes the JSON text "null".
        favorites =new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setLenient().create().toJson(list);

    }


}
