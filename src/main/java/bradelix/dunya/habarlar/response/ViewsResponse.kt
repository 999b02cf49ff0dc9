package bradelix.dunya.habarlar.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * When the JSON lacks these keys, the fields keep 0.
 */
class ViewsResponse {
    @SerializedName("code")
    @Expose
    var code = 0

    @SerializedName("views")
    @Expose
    var views = 0
}
