package bradelix.dunya.habarlar.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import bradelix.dunya.habarlar.models.Shop

/**
 * When the JSON lacks these keys, the fields keep 0 and null.
 */
class ShopResponse {
    @SerializedName("code")
    @Expose
    var code = 0

    @SerializedName("shop")
    @Expose
    var shop: Shop? = null
}
