/*
 * Holds one listing read from JSON by Gson and carries it between Android components as a Parcel.
 * Unlike Post and Quiz, it keeps its own type field rather than extending Model, so it cannot be
 * placed in a list of Model. Category and location have setters, so those two ids can be rewritten
 * after loading; all other fields stay as received. The parcel constructor reads fields in the
 * exact order writeToParcel writes them.
 */
package bradelix.dunya.habarlar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

/**
 * A publication: type 1 other (category indexes R.array.categories), type 2 job (category
 * indexes R.array.professions). location is a city id.
 */
public class Publication implements Parcelable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("category")
    @Expose
    private int category;
    @SerializedName("location")
    @Expose
    private int location;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("price")
    @Expose
    private int price;
    @SerializedName("vip")
    @Expose
    private int vip;
    @SerializedName("active")
    @Expose
    private int active;
    @SerializedName("date")
    @Expose
    private Date date;
    @SerializedName("cover")
    @Expose
    private Image cover;
    /**
     * Starts empty so a Gson result without a photos key still returns a list.
     */
    @SerializedName("photos")
    @Expose
    private ArrayList<Image> photos = new ArrayList<>();

    public Publication() {
    }

    protected Publication(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        category = in.readInt();
        location = in.readInt();
        title = in.readString();
        description = in.readString();
        phone = in.readString();
        price = in.readInt();
        vip = in.readInt();
        active = in.readInt();
        // writeToParcel writes -1 when date is null, so -1 reads back as null. For example, 0
        // would become a Date at the start of the epoch.
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
        // Passing Image's class loader lets the parcel recreate the nested cover by its stored
        // class name. A null cover stays null.
        cover = in.readParcelable(Image.class.getClassLoader());
        // Photos are rebuilt through Image.CREATOR. They must stay the last read, since they are
        // the last value written.
        photos = in.createTypedArrayList(Image.CREATOR);
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPhone() {
        return phone;
    }

    public int getPrice() {
        return price;
    }

    public int getVip() {
        return vip;
    }

    public int getActive() {
        return active;
    }

    public Date getDate() {
        return date;
    }

    public Image getCover() {
        return cover;
    }

    public ArrayList<Image> getPhotos() {
        return photos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(category);
        dest.writeInt(location);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(phone);
        dest.writeInt(price);
        dest.writeInt(vip);
        dest.writeInt(active);
        // A long cannot be null, so a missing date is marked with -1.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeParcelable(cover, flags);
        // writeTypedList writes the list size and then each Image through its own writeToParcel.
        dest.writeTypedList(photos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Publication> CREATOR = new Creator<Publication>() {
        @Override
        public Publication createFromParcel(Parcel in) {
            return new Publication(in);
        }

        @Override
        public Publication[] newArray(int size) {
            return new Publication[size];
        }
    };
}
