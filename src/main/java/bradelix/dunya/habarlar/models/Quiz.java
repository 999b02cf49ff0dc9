/*
 * Holds one poll read from JSON by Gson and carries it between Android components as a Parcel. It
 * extends Model, so its inherited type is parceled first and a Quiz can sit in the same list as
 * posts. Its options are nested QuizOption parcels.
 */
package bradelix.dunya.habarlar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

/**
 * A question with options; voted is the option id the requesting user chose, 0 for none.
 */
public class Quiz extends Model implements Parcelable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("date")
    @Expose
    private Date date;
    @SerializedName("options")
    @Expose
    private ArrayList<QuizOption> options = new ArrayList<>();
    /**
     * Compare this with QuizOption.getId to find which option, if any, was chosen.
     */
    @SerializedName("voted")
    @Expose
    private int voted;

    public Quiz() {
    }

    protected Quiz(Parcel in) {
        type = in.readInt();
        id = in.readInt();
        title = in.readString();
        // -1 is the marker that writeToParcel uses for a null date.
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
        // Options are rebuilt through QuizOption.CREATOR and read before voted, as written.
        options = in.createTypedArrayList(QuizOption.CREATOR);
        voted = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public ArrayList<QuizOption> getOptions() {
        return options;
    }

    public int getVoted() {
        return voted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeString(title);
        // A missing date is written as -1 because a long cannot be null.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeTypedList(options);
        dest.writeInt(voted);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Quiz> CREATOR = new Creator<Quiz>() {
        @Override
        public Quiz createFromParcel(Parcel in) {
            return new Quiz(in);
        }

        @Override
        public Quiz[] newArray(int size) {
            return new Quiz[size];
        }
    };
}
