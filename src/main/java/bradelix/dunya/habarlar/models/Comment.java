/*
 * Holds one comment as read from JSON by Gson and moves it between Android components as a Parcel.
 * The parcel constructor reads the fields in exactly the order writeToParcel writes them: id,
 * text, admin, then the nested user and shop. Either nested object may be absent and then comes
 * back null.
 */
package bradelix.dunya.habarlar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A comment by a user, a shop (shop set) or the administration (admin == 1).
 */
public class Comment implements Parcelable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("admin")
    @Expose
    private int admin;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("shop")
    @Expose
    private Shop shop;

    public Comment() {
    }

    /**
     * Called by CREATOR. Changing the read order without changing writeToParcel shifts every later
     * value.
     */
    protected Comment(Parcel in) {
        id = in.readInt();
        text = in.readString();
        admin = in.readInt();
        // Passing User's class loader lets the parcel find the app class by the name stored with
        // the nested object. A null user written by writeParcelable reads back as null.
        user = in.readParcelable(User.class.getClassLoader());
        shop = in.readParcelable(Shop.class.getClassLoader());
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getAdmin() {
        return admin;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Shop getShop() {
        return shop;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeInt(admin);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(shop, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
