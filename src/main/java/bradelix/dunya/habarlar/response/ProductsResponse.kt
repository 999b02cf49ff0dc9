/*
 * Gson fills this from a server answer's "code" and "products" keys; a key the JSON lacks leaves
 * code at 0 and products an empty list.
 */
package bradelix.dunya.habarlar.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import bradelix.dunya.habarlar.models.Product

class ProductsResponse {
    @SerializedName("code")
    @Expose
    var code = 0

    @SerializedName("products")
    @Expose
    var products: ArrayList<Product> = ArrayList()
}
