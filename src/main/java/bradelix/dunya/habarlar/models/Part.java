/*
 * Holds a spare-part listing read from JSON by Gson and lets it be passed between Android
 * components as a Parcel. Gson fills the fields through the no-argument constructor, so a missing
 * photos key leaves the empty list from the field initializer. The parcel constructor must read
 * fields in the same order writeToParcel writes them. The date travels as epoch milliseconds, and
 * the cover and photos as nested Image parcels. The only mutators are the setters for mark, model
 * and location, so those three ids can be changed after loading.
 */
package bradelix.dunya.habarlar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

/**
 * A spare-part ad; mark, model and location as in Car.
 */
public class Part implements Parcelable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("mark")
    @Expose
    private int mark;
    @SerializedName("model")
    @Expose
    private int model;
    @SerializedName("location")
    @Expose
    private int location;
    @SerializedName("name")
    @Expose
    private String name;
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
    @SerializedName("photos")
    @Expose
    private ArrayList<Image> photos = new ArrayList<>();

    public Part() {
    }

    protected Part(Parcel in) {
        id = in.readInt();
        mark = in.readInt();
        model = in.readInt();
        location = in.readInt();
        name = in.readString();
        description = in.readString();
        phone = in.readString();
        price = in.readInt();
        vip = in.readInt();
        active = in.readInt();
        // writeToParcel stores -1 for a null date, so -1 is turned back into null. Any other
        // value, such as 0, becomes a Date at that many milliseconds since the epoch.
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
        cover = in.readParcelable(Image.class.getClassLoader());
        // createTypedArrayList rebuilds each Image through Image.CREATOR, matching writeTypedList.
        // A list written as null comes back null rather than empty.
        photos = in.createTypedArrayList(Image.CREATOR);
    }

    public int getId() {
        return id;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getName() {
        return name;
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
        dest.writeInt(mark);
        dest.writeInt(model);
        dest.writeInt(location);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(phone);
        dest.writeInt(price);
        dest.writeInt(vip);
        dest.writeInt(active);
        // A long cannot hold null, so a null date is encoded as -1; the parcel constructor decodes
        // it.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeParcelable(cover, flags);
        // Written last, after the cover, to match the read order in the parcel constructor.
        dest.writeTypedList(photos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Part> CREATOR = new Creator<Part>() {
        @Override
        public Part createFromParcel(Parcel in) {
            return new Part(in);
        }

        @Override
        public Part[] newArray(int size) {
            return new Part[size];
        }
    };
}
