/*
 * Loads a page of posts through the shared Controller API and publishes both the result and a busy
 * flag as LiveData for PostsFragment to observe. load sets the flag to true and enqueues the call.
 * Each callback clears the flag, then either stores the list or shows a network-error toast.
 */
package bradelix.dunya.habarlar.ui.posts

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import bradelix.dunya.habarlar.R
import bradelix.dunya.habarlar.app.Controller
import bradelix.dunya.habarlar.models.Post
import bradelix.dunya.habarlar.response.PostsResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostsViewModel : ViewModel() {
    /**
     * Starts as an empty list so observers get a value before any response arrives.
     */
    var posts = MutableLiveData<List<Post>>().apply { value = emptyList() }
    var dialog = MutableLiveData<Boolean>().apply { value = false }

    fun load( context: Context,offset:Int) {
        dialog.value=true
        Controller.getApi().posts(offset)
            .enqueue(object : Callback<PostsResponse> {
                override fun onResponse(
                    call: Call<PostsResponse>,
                    response: Response<PostsResponse>
                ) {
                    // Cleared first so the dialog goes away on every outcome. Retrofit on Android
                    // delivers these callbacks on the main thread, which setting value requires.
                    dialog.value = false
                    Log.e("DUNYAHABAR", "code: ${response.code()}")
                    // Any non-2xx status, such as 404 or 500, ends in the toast and leaves the
                    // previous list in place.
                    if (response.isSuccessful) posts.value =
                        response.body()!!.posts  else
                        Toast.makeText(
                            context,
                            R.string.network_error,
                            Toast.LENGTH_LONG
                        ).show()
                }

                override fun onFailure(call: Call<PostsResponse>, t: Throwable) {
                    dialog.value = false
                    t.message?.let { Log.e("DUNYAHABAR", it) }
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show()
                }

            })
    }
}
