/*
 * Gson fills this from a server answer's "code" and "publications" keys; a key the JSON lacks
 * leaves code at 0 and publications an empty list.
 */
package bradelix.dunya.habarlar.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import bradelix.dunya.habarlar.models.Publication

class PublicationsResponse {
    @SerializedName("code")
    @Expose
    var code = 0

    @SerializedName("publications")
    @Expose
    var publications: ArrayList<Publication> = ArrayList()
}
