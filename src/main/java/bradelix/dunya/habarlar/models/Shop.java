/*
 * Holds one shop read from JSON by Gson and carries it between Android components as a Parcel. Its
 * products are nested Product parcels, and each product's comments may in turn carry a shop, so
 * parceling a shop writes the whole tree under it. All fields are read-only after loading. The
 * parcel constructor reads them in the order writeToParcel writes them.
 */
package bradelix.dunya.habarlar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * cover is a path string; category indexes R.array.shops_category; topic is the push topic.
 */
public class Shop implements Parcelable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("cover")
    @Expose
    private String cover;
    @SerializedName("category")
    @Expose
    private int category;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("topic")
    @Expose
    private String topic;
    /**
     * Starts empty so a Gson result without a products key still returns a list.
     */
    @SerializedName("products")
    @Expose
    private ArrayList<Product> products = new ArrayList<>();

    public Shop() {
    }

    protected Shop(Parcel in) {
        id = in.readInt();
        name = in.readString();
        cover = in.readString();
        category = in.readInt();
        phone = in.readString();
        topic = in.readString();
        // Rebuilds each Product through Product.CREATOR, which reads that product's photos and
        // comments too. A list written as null returns null.
        products = in.createTypedArrayList(Product.CREATOR);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getCategory() {
        return category;
    }

    public String getPhone() {
        return phone;
    }

    public String getTopic() {
        return topic;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeInt(category);
        dest.writeString(phone);
        dest.writeString(topic);
        // Products are written last, matching the last read in the parcel constructor.
        dest.writeTypedList(products);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Shop> CREATOR = new Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel in) {
            return new Shop(in);
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };
}
