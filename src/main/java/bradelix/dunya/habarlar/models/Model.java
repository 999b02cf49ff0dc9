package bradelix.dunya.habarlar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A feed item: type 1 post, 2 news, 3 shop post (all Post), anything else a Quiz.
 */
public abstract class Model {
    @SerializedName("type")
    @Expose
    protected int type;

    public int getType() {
        return type;
    }
}
