/*
 * Fetches shops filtered by a wholesale int through the shared Controller API and exposes them,
 * along with a busy flag, as LiveData. load raises the flag and enqueues the request. Both
 * callbacks lower the flag, then either store the list or show a network-error toast.
 */
package bradelix.dunya.habarlar.ui.shops

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import bradelix.dunya.habarlar.R
import bradelix.dunya.habarlar.app.Controller
import bradelix.dunya.habarlar.models.Shop
import bradelix.dunya.habarlar.response.ShopsResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShopsViewModel : ViewModel() {


    /**
     * Initialised to an empty list so a fresh observer renders an empty recycler instead of
     * waiting for the network.
     */
    val shops = MutableLiveData<List<Shop>>().apply { value = emptyList() }
    var dialog = MutableLiveData<Boolean>().apply { value = false }
    fun load(context: Context, wholesale: Int) {
        dialog.value = true
        Controller.getApi().shops(wholesale)
            .enqueue(object : Callback<ShopsResponse> {
                override fun onResponse(
                    call: Call<ShopsResponse>,
                    response: Response<ShopsResponse>
                ) {
                    dialog.value = false
                    Log.e("DUNYAHABAR", "code: ${response.code()}")
                    // Success needs both a 2xx status and a body. A 2xx with no body, such as 204,
                    // gets the same toast as an error status, and shops keeps its previous value.
                    if (response.isSuccessful && response.body() != null) shops.value =
                        response.body()!!.shops
                    else Toast.makeText(
                        context,
                        R.string.network_error,
                        Toast.LENGTH_LONG
                    ).show()
                }

                override fun onFailure(call: Call<ShopsResponse>, t: Throwable) {
                    dialog.value = false
                    // Logged only when the throwable carries a message. The toast is shown either
                    // way.
                    if (t.message != null) Log.e("DUNYAHABAR", t.message!!)
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show()
                }

            })
    }
}
