/*
 * Holds Car favorites as a single JSON string in a Sugar ORM table. setData writes the list,
 * getFavorites rebuilds it, and saving the record is what persists either change.
 */
package bradelix.dunya.habarlar.sugarmodel;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;

import bradelix.dunya.habarlar.models.Car;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavoritesCars extends SugarRecord {

    private String favorites; // storing ArrayList<Car> as json


    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public ArrayList<Car> getFavorites() {

        Type listType = new TypeToken<ArrayList<Car>>() {}.getType();
        // Car fields without @Expose are dropped on write and left unset on read. If nothing was
        // stored, the result is null.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setLenient().create().fromJson(favorites, listType);

    }


    public void setData(ArrayList<Car> list) {

        favorites =new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setLenient().create().toJson(list);

    }


}
