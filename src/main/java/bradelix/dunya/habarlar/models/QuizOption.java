/*
 * Holds one answer choice of a poll, with its id, text and vote count, read from JSON by Gson and
 * parceled as part of a Quiz's option list.
 */
package bradelix.dunya.habarlar.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuizOption implements Parcelable {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("votes")
    @Expose
    private int votes;

    public QuizOption() {
    }

    /**
     * Reads id, text and votes in the order writeToParcel writes them; a mismatch would misplace
     * the string among the ints.
     */
    protected QuizOption(Parcel in) {
        id = in.readInt();
        text = in.readString();
        votes = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getVotes() {
        return votes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeInt(votes);
    }

    /**
     * No file descriptors are held, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuizOption> CREATOR = new Creator<QuizOption>() {
        @Override
        public QuizOption createFromParcel(Parcel in) {
            return new QuizOption(in);
        }

        @Override
        public QuizOption[] newArray(int size) {
            return new QuizOption[size];
        }
    };
}
