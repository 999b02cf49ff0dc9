/*
 * Carries one chat message that Gson fills from its text and admin keys. It is not Parcelable, and
 * Gson builds it through the implicit no-argument constructor.
 */
package bradelix.dunya.habarlar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A chat message; admin is 1 when it comes from the administration.
 */
public class Message {
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("admin")
    @Expose
    private int admin;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }
}
