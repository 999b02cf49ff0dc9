/*
 * Holds a user's id, name and phone, filled either by Gson from JSON or through the setters. It is
 * carried between Android components as a Parcel, for example nested inside a Comment.
 */
package bradelix.dunya.habarlar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User implements Parcelable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("phone")
    @Expose
    private String phone;

    public User() {
    }

    /**
     * Reads id, name and phone in the same order writeToParcel writes them; either string may be
     * null.
     */
    protected User(Parcel in) {
        id = in.readInt();
        name = in.readString();
        phone = in.readString();
    }

    public int getId() {
        return id;
    }

    /**
     * Every field has a setter, so a User can be built in code rather than only from JSON.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
