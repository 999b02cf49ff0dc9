/*
 * Holds one shop product read from JSON by Gson and carries it between Android components as a
 * Parcel. Gson builds it through the no-argument constructor, so photos and comments start as
 * empty lists and are replaced only when their keys appear. Likes and views have setters, so those
 * counters can be updated in place after loading; every other field is read-only. writeToParcel
 * and the parcel constructor share one fixed field order. The date travels as epoch milliseconds,
 * or -1 for none.
 */
package bradelix.dunya.habarlar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

/**
 * A shop's product; discount 0 means the plain layout.
 */
public class Product implements Parcelable {
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * Holds the owning shop's id as a plain number, not a nested Shop object.
     */
    @SerializedName("shopid")
    @Expose
    private int shopid;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("price")
    @Expose
    private int price;
    @SerializedName("discount")
    @Expose
    private int discount;
    @SerializedName("date")
    @Expose
    private Date date;
    @SerializedName("likes")
    @Expose
    private int likes;
    @SerializedName("view")
    @Expose
    private int view;
    @SerializedName("commented")
    @Expose
    private int commented;
    @SerializedName("cover")
    @Expose
    private Image cover;
    @SerializedName("photos")
    @Expose
    private ArrayList<Image> photos = new ArrayList<>();
    @SerializedName("comments")
    @Expose
    private ArrayList<Comment> comments = new ArrayList<>();

    public Product() {
    }

    protected Product(Parcel in) {
        id = in.readInt();
        shopid = in.readInt();
        title = in.readString();
        text = in.readString();
        price = in.readInt();
        discount = in.readInt();
        // Decodes the -1 marker that writeToParcel uses for a null date. Any other value becomes a
        // Date at that epoch millisecond.
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
        likes = in.readInt();
        view = in.readInt();
        commented = in.readInt();
        // A cover written as null comes back null, so callers of getCover must handle a missing
        // image.
        cover = in.readParcelable(Image.class.getClassLoader());
        photos = in.createTypedArrayList(Image.CREATOR);
        // Each comment is rebuilt with its user and shop through Comment.CREATOR. This read must
        // follow photos, as in writeToParcel.
        comments = in.createTypedArrayList(Comment.CREATOR);
    }

    public int getId() {
        return id;
    }

    public int getShopid() {
        return shopid;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getPrice() {
        return price;
    }

    public int getDiscount() {
        return discount;
    }

    public Date getDate() {
        return date;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public int getCommented() {
        return commented;
    }

    public Image getCover() {
        return cover;
    }

    public ArrayList<Image> getPhotos() {
        return photos;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(shopid);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeInt(price);
        dest.writeInt(discount);
        // A null date cannot be written as a long, so -1 marks it.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeInt(likes);
        dest.writeInt(view);
        dest.writeInt(commented);
        dest.writeParcelable(cover, flags);
        dest.writeTypedList(photos);
        // Comments go last, matching the final read in the parcel constructor.
        dest.writeTypedList(comments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
