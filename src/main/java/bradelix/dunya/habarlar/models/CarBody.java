/*
 * Car body type with a numeric id and a display name, parceled as an int then a string;
 * BodySelectAdapter lists these by name.
 */
package bradelix.dunya.habarlar.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CarBody implements Parcelable {
    private int id;
    private String name;

    public CarBody(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads id before name to match writeToParcel; the two methods must change together.
     */
    protected CarBody(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CarBody> CREATOR = new Creator<CarBody>() {
        @Override
        public CarBody createFromParcel(Parcel in) {
            return new CarBody(in);
        }

        @Override
        public CarBody[] newArray(int size) {
            return new CarBody[size];
        }
    };
}
