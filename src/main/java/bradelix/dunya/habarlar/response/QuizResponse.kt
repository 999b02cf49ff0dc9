package bradelix.dunya.habarlar.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import bradelix.dunya.habarlar.models.Quiz

/**
 * When the JSON lacks these keys, the fields keep 0 and null.
 */
class QuizResponse {
    @SerializedName("code")
    @Expose
    var code = 0

    @SerializedName("quiz")
    @Expose
    var quiz: Quiz? = null
}
