/*
 * Chat record as Gson maps it from JSON: an id and its messages.
 */
package bradelix.dunya.habarlar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The user's chat with the administration.
 */
public class Chat {
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * Starts empty, so a JSON reply with no messages key still yields a list.
     */
    @SerializedName("messages")
    @Expose
    private ArrayList<Message> messages = new ArrayList<>();

    public int getId() {
        return id;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }
}
