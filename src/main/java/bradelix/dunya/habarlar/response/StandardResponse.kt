package bradelix.dunya.habarlar.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * When the JSON lacks the key, code keeps 0.
 */
class StandardResponse {
    @SerializedName("code")
    @Expose
    var code = 0
}
