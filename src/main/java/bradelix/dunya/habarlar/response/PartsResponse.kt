/*
 * Gson fills this from a server answer's "code" and "parts" keys; a key the JSON lacks leaves code
 * at 0 and parts an empty list.
 */
package bradelix.dunya.habarlar.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import bradelix.dunya.habarlar.models.Part

class PartsResponse {
    @SerializedName("code")
    @Expose
    var code = 0

    @SerializedName("parts")
    @Expose
    var parts: ArrayList<Part> = ArrayList()
}
