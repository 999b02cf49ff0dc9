/*
 * Keeps Part favorites as one JSON string column of a Sugar ORM record. setData turns a list into
 * JSON, getFavorites turns it back, and setFavorites accepts ready JSON.
 */
package bradelix.dunya.habarlar.sugarmodel;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;

import bradelix.dunya.habarlar.models.Part;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FavoritesParts extends SugarRecord {

    private String favorites; // storing ArrayList<Part> as json


    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public ArrayList<Part> getFavorites() {

        Type listType = new TypeToken<ArrayList<Part>>() {}.getType();
        // Parsing skips Part fields that lack @Expose. When no JSON has been set, the call returns
        // null instead of a list.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setLenient().create().fromJson(favorites, listType);

    }


    public void setData(ArrayList<Part> list) {

        favorites =new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setLenient().create().toJson(list);

    }


}
