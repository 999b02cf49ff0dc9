/*
 * Gson model for a posts reply, holding a numeric code and a post list that stays empty when the
 * key is absent.
 */
package bradelix.dunya.habarlar.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import bradelix.dunya.habarlar.models.Post

class PostsResponse {
    @SerializedName("code")
    @Expose
    var code = 0

    @SerializedName("posts")
    @Expose
    var posts: List<Post> = emptyList()
}
