/*
 * Brand value built in code from an id and two resource ids, and parceled between screens as three
 * ints.
 */
package bradelix.dunya.habarlar.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vehicle brand: id, name string resource and model array resource (0 for none).
 */
public class Brand implements Parcelable {
    private int id;
    private int name;
    private int models;

    public Brand(int id, int name, int models) {
        this.id = id;
        this.name = name;
        this.models = models;
    }

    /**
     * Reads id, name and models in the same order writeToParcel writes them; the two methods must
     * change together.
     */
    protected Brand(Parcel in) {
        id = in.readInt();
        name = in.readInt();
        models = in.readInt();
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the resource id, not text; resolve it with getString.
     */
    public int getName() {
        return name;
    }

    public int getModels() {
        return models;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(name);
        dest.writeInt(models);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a Brand travel as an intent extra.
     */
    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
