/*
 * Holds one feed post read from JSON by Gson and carries it between Android components as a
 * Parcel. It inherits the type field from Model and writes it first, so a restored Post keeps its
 * feed type. The nested cover, photo list and comment list are parceled through the Image and
 * Comment creators. Those creators in turn parcel each comment's user and shop.
 */
package bradelix.dunya.habarlar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

/**
 * A feed post of type 1, 2 or 3; for type 3 the tag holds the shop id.
 */
public class Post extends Model implements Parcelable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("date")
    @Expose
    private Date date;
    @SerializedName("tag")
    @Expose
    private String tag;
    @SerializedName("cover")
    @Expose
    private Image cover;
    @SerializedName("photos")
    @Expose
    private ArrayList<Image> photos = new ArrayList<>();
    @SerializedName("commented")
    @Expose
    private int commented;
    /**
     * Starts as an empty list so Gson output without a comments key still yields a list; Gson
     * replaces it when the key is present.
     */
    @SerializedName("comments")
    @Expose
    private ArrayList<Comment> comments = new ArrayList<>();
    @SerializedName("likes")
    @Expose
    private int likes;
    @SerializedName("view")
    @Expose
    private int view;

    public Post() {
    }

    protected Post(Parcel in) {
        type = in.readInt();
        id = in.readInt();
        text = in.readString();
        // -1 is the marker that writeToParcel uses for a null date.
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
        tag = in.readString();
        cover = in.readParcelable(Image.class.getClassLoader());
        photos = in.createTypedArrayList(Image.CREATOR);
        commented = in.readInt();
        // Each Comment is rebuilt through Comment.CREATOR, so its nested user and shop are read
        // here too. This read must come after commented, as in writeToParcel.
        comments = in.createTypedArrayList(Comment.CREATOR);
        likes = in.readInt();
        view = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Date getDate() {
        return date;
    }

    public String getTag() {
        return tag;
    }

    public Image getCover() {
        return cover;
    }

    public ArrayList<Image> getPhotos() {
        return photos;
    }

    public int getCommented() {
        return commented;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * setLikes is the only mutator, so only the like count can change after loading.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getView() {
        return view;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeString(text);
        // A long cannot hold null, so a missing date is written as -1.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeString(tag);
        dest.writeParcelable(cover, flags);
        dest.writeTypedList(photos);
        dest.writeInt(commented);
        dest.writeTypedList(comments);
        dest.writeInt(likes);
        dest.writeInt(view);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
