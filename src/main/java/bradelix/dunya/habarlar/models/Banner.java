/*
 * Banner record that Gson fills from the JSON names in SerializedName and that screens pass along
 * as a Parcelable; BannerAdapter reads type and tag to route taps.
 */
package bradelix.dunya.habarlar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * place: 1 shops, 2 wholesale, 3 publications, else news. type: 0 detail screen, 1 link in tag,
 * 2 shop whose id is in tag. image is a path string.
 */
public class Banner implements Parcelable {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("place")
    @Expose
    private int place;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("tag")
    @Expose
    private String tag;

    /**
     * No-argument constructor for Gson, which then sets the fields directly.
     */
    public Banner() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both together, or later values land in the wrong fields.
     */
    protected Banner(Parcel in) {
        name = in.readString();
        text = in.readString();
        image = in.readString();
        phone = in.readString();
        place = in.readInt();
        type = in.readInt();
        tag = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getPhone() {
        return phone;
    }

    public int getPlace() {
        return place;
    }

    public int getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(text);
        dest.writeString(image);
        dest.writeString(phone);
        dest.writeInt(place);
        dest.writeInt(type);
        dest.writeString(tag);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Lets Android rebuild a Banner from an intent extra, such as the one BannerAdapter puts under
     * "banner".
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
