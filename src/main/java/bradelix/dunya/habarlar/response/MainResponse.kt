package bradelix.dunya.habarlar.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import bradelix.dunya.habarlar.models.Banner
import bradelix.dunya.habarlar.models.Model
import bradelix.dunya.habarlar.models.Post
import bradelix.dunya.habarlar.models.Quiz
import bradelix.dunya.habarlar.models.Shop

/**
 * When the JSON lacks these keys, the fields keep 0 and an empty list.
 */
class MainResponse {
    @SerializedName("code")
    @Expose
    var code = 0

    @SerializedName("banners")
    @Expose
    var banners: ArrayList<Banner> = ArrayList()

    @SerializedName("posts")
    @Expose
    var posts: ArrayList<Post> = ArrayList()

    @SerializedName("shops")
    @Expose
    var shops: ArrayList<Shop> = ArrayList()

    @SerializedName("quizzes")
    @Expose
    var quizzes: ArrayList<Quiz> = ArrayList()

    /**
     * The feed: quizzes, then posts, in a new list on every call (no backing field, so Gson skips it).
     */
    val models: ArrayList<Model>
        get() = ArrayList<Model>().apply {
            addAll(quizzes)
            addAll(posts)
        }
}
