/*
 * Holds a server reply that Gson fills from a code number and separate lists of cars, parts,
 * listings and products.
 */
package bradelix.dunya.habarlar.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import bradelix.dunya.habarlar.models.Car
import bradelix.dunya.habarlar.models.Part
import bradelix.dunya.habarlar.models.Product
import bradelix.dunya.habarlar.models.Publication

/**
 * When the JSON lacks these keys, the fields keep 0 and an empty list.
 */
class FilterResponse {
    @SerializedName("code")
    @Expose
    var code = 0

    /**
     * Each list is bound to its own JSON key, so one reply can fill several lists at once.
     */
    @SerializedName("cars")
    @Expose
    var cars: ArrayList<Car> = ArrayList()

    @SerializedName("parts")
    @Expose
    var parts: ArrayList<Part> = ArrayList()

    @SerializedName("pubs")
    @Expose
    var pubs: ArrayList<Publication> = ArrayList()

    @SerializedName("products")
    @Expose
    var products: ArrayList<Product> = ArrayList()
}
