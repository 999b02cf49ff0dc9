/*
 * Wraps a single image path from JSON so it can travel inside the Parcelable models that hold
 * covers and photo lists.
 */
package bradelix.dunya.habarlar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An image on the server; path is relative to Controller.getUrl.
 */
public class Image implements Parcelable {
    @SerializedName("path")
    @Expose
    private String path;

    public Image() {
    }

    /**
     * Reads the one string that writeToParcel writes; a null path survives the round trip as null.
     */
    protected Image(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    /**
     * No file descriptors are held, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
