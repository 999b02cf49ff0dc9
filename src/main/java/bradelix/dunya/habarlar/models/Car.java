/*
 * Car ad record that Gson fills from the server's JSON and that screens pass along as a
 * Parcelable. Most attributes are ints that point into lists held elsewhere, so their meaning
 * depends on the order of those lists. The parcel constructor and writeToParcel must keep the same
 * field order. The date travels as a long, and the cover and photos travel as nested Image
 * parcelables.
 */
package bradelix.dunya.habarlar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

/**
 * A car ad. mark is a brand id, model a 1-based index into the brand's model array, body a
 * Bodies id, color a Colors position, gearbox an index into gearbox_types, location a city id.
 */
public class Car implements Parcelable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("mark")
    @Expose
    private int mark;
    @SerializedName("model")
    @Expose
    private int model;
    @SerializedName("year")
    @Expose
    private int year;
    @SerializedName("body")
    @Expose
    private int body;
    @SerializedName("engine")
    @Expose
    private String engine;
    @SerializedName("color")
    @Expose
    private int color;
    @SerializedName("gearbox")
    @Expose
    private int gearbox;
    @SerializedName("location")
    @Expose
    private int location;
    @SerializedName("credit")
    @Expose
    private int credit;
    @SerializedName("obmen")
    @Expose
    private int obmen;
    @SerializedName("vip")
    @Expose
    private int vip;
    @SerializedName("active")
    @Expose
    private int active;
    @SerializedName("price")
    @Expose
    private int price;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("date")
    @Expose
    private Date date;
    @SerializedName("cover")
    @Expose
    private Image cover;
    /**
     * Starts empty for Cars built with the no-argument constructor; deserialization assigns
     * whatever list the source holds.
     */
    @SerializedName("photos")
    @Expose
    private ArrayList<Image> photos = new ArrayList<>();

    /**
     * Used by Gson; it leaves the ints at 0 and the references null until they are set.
     */
    public Car() {
    }

    /**
     * Reads in the exact order writeToParcel writes; one mismatch shifts every later value.
     */
    protected Car(Parcel in) {
        id = in.readInt();
        mark = in.readInt();
        model = in.readInt();
        year = in.readInt();
        body = in.readInt();
        engine = in.readString();
        color = in.readInt();
        gearbox = in.readInt();
        location = in.readInt();
        credit = in.readInt();
        obmen = in.readInt();
        vip = in.readInt();
        active = in.readInt();
        price = in.readInt();
        description = in.readString();
        phone = in.readString();
        long time = in.readLong();
        // -1 marks a missing date, matching the writer below; any other long becomes a Date with
        // that many milliseconds since the epoch.
        date = time == -1 ? null : new Date(time);
        // The Image class loader lets Parcel find Image's CREATOR when reading the nested
        // parcelable.
        cover = in.readParcelable(Image.class.getClassLoader());
        // Pairs with writeTypedList; a list written as null comes back null rather than empty.
        photos = in.createTypedArrayList(Image.CREATOR);
    }

    public int getId() {
        return id;
    }

    public int getMark() {
        return mark;
    }

    /**
     * Setters exist only for mark, model, year, body, engine, color, gearbox and location; the
     * other fields change only through JSON or a parcel.
     */
    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getBody() {
        return body;
    }

    public void setBody(int body) {
        this.body = body;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getGearbox() {
        return gearbox;
    }

    public void setGearbox(int gearbox) {
        this.gearbox = gearbox;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getCredit() {
        return credit;
    }

    public int getObmen() {
        return obmen;
    }

    public int getVip() {
        return vip;
    }

    public int getActive() {
        return active;
    }

    public int getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Null when the JSON or the parcel carried no date.
     */
    public Date getDate() {
        return date;
    }

    public Image getCover() {
        return cover;
    }

    /**
     * Returns the held list itself, so changes made by the caller alter this Car.
     */
    public ArrayList<Image> getPhotos() {
        return photos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(mark);
        dest.writeInt(model);
        dest.writeInt(year);
        dest.writeInt(body);
        dest.writeString(engine);
        dest.writeInt(color);
        dest.writeInt(gearbox);
        dest.writeInt(location);
        dest.writeInt(credit);
        dest.writeInt(obmen);
        dest.writeInt(vip);
        dest.writeInt(active);
        dest.writeInt(price);
        dest.writeString(description);
        dest.writeString(phone);
        // A null date is written as -1 so that the reader can restore null.
        dest.writeLong(date != null ? date.getTime() : -1);
        // flags are passed on to the cover's own writeToParcel.
        dest.writeParcelable(cover, flags);
        dest.writeTypedList(photos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Car> CREATOR = new Creator<Car>() {
        @Override
        public Car createFromParcel(Parcel in) {
            return new Car(in);
        }

        @Override
        public Car[] newArray(int size) {
            return new Car[size];
        }
    };
}
