package bradelix.dunya.habarlar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The shop topics this device is subscribed to, stored as JSON under SPManager.SUBSCRIBES.
 */
public class Subscribes {
    @SerializedName("scribes")
    @Expose
    private ArrayList<String> scribes = new ArrayList<>();

    public ArrayList<String> getScribes() {
        return scribes;
    }

    public void setScribes(ArrayList<String> scribes) {
        this.scribes = scribes;
    }
}
