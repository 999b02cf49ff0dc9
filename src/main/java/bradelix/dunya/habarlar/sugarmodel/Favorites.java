/*
 * A Sugar ORM record that keeps a list of Post favorites as one JSON text column. setData
 * serializes a list into the field and getFavorites parses it back, while setFavorites stores raw
 * JSON as given.
 */
package bradelix.dunya.habarlar.sugarmodel;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;

import bradelix.dunya.habarlar.models.Post;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Favorites extends SugarRecord {

    private String favorites; // storing ArrayList<Post> as json


    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public ArrayList<Post> getFavorites() {

        Type listType = new TypeToken<ArrayList<Post>>() {}.getType();
        // Only the @Expose fields of Post survive the round trip. A null field gives null, not an
        // empty list.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setLenient().create().fromJson(favorites, listType);

    }


    public void setData(ArrayList<Post> list) {

        favorites =new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setLenient().create().toJson(list);

    }


}
