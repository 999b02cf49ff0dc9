/*
 * Searches products over the network and shows the results in a two-column grid. onCreate reads
 * the "wholesale" extra, attaches the text watcher and, when launched with "from" equal to
 * "categ", runs a category search straight away. Typed text goes through loadsearch
 * (searchProducts2) and the category path through load (searchProducts). Both send the current
 * word, category and wholesale values, and both hand the product list to setView. Any HTTP error,
 * empty body or call failure shows the network_error toast.
 */
package bradelix.dunya.habarlar

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bradelix.dunya.habarlar.adapters.recycler.ProductsAdapter
import bradelix.dunya.habarlar.app.Controller
import bradelix.dunya.habarlar.models.Product
import bradelix.dunya.habarlar.response.FilterResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShopSearchActivity : AppCompatActivity() {
    /**
     * Stays -1 unless searchInCategory runs; then it takes the "position" extra, which
     * defaults to 0.
     */
    var category = -1
    /**
     * Taken from the "wholesale" extra (default 0) and sent with every search request.
     */
    var wholesale = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_search)
        // Read before init and the category search so that the first request already carries it.
        wholesale = intent.getIntExtra("wholesale", 0)
        init()
        // getStringExtra returns null when the extra is missing; Kotlin's == handles null, so no
        // category search runs then.
        if (intent.getStringExtra("from") == "categ") {
            searchInCategory()
        }
    }

    private fun init() {
        findViewById<AppCompatEditText>(R.id.search_edit_text).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Both checks reduce to a length of two or more, so every keystroke past the first
                // character sends its own request.
                if (s.isNotEmpty() && s.length > 1){
                    loadsearch(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    fun searchInCategory() {
        val searchEditText = findViewById<AppCompatEditText>(R.id.search_edit_text)
        findViewById<AppCompatTextView>(R.id.category_view).visibility = View.VISIBLE
        val text = intent.getStringExtra("categ")
        // Once set here, the category also applies to every later typed search in this activity.
        category = intent.getIntExtra("position", 0)
        findViewById<AppCompatTextView>(R.id.category_view).text = text
        // At creation the field usually holds nothing yet, so this asks for the category with the
        // current, often empty, word.
        load(searchEditText.text.toString())
    }

    private fun load(word:String) {
        // Uses searchProducts, while typed text uses searchProducts2; the arguments are the same.
        Controller.getApi().searchProducts(word,category,wholesale).enqueue(object : Callback<FilterResponse?> {
            override fun onResponse(call: Call<FilterResponse?>, response: Response<FilterResponse?>) {
                // Both lines log at error level for each response, including successful ones.
                Log.e("DUNYAHABAR", "code: " + response.code())
                Log.e("DUNYAHABAR", "request url: " + call.request().url().toString())
                if (response.isSuccessful && response.body() != null) {
                    setView(response.body()!!.products)
                } else {
                    Toast.makeText(this@ShopSearchActivity, R.string.network_error, Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onFailure(call: Call<FilterResponse?>, t: Throwable) {
                if (t.message != null) Log.e("DUNYAHABAR", t.message!!)
                Toast.makeText(this@ShopSearchActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun loadsearch(word:String) {
        Controller.getApi().searchProducts2(word,category,wholesale).enqueue(object : Callback<FilterResponse?> {
            override fun onResponse(call: Call<FilterResponse?>, response: Response<FilterResponse?>) {
                Log.e("DUNYAHABAR", "code: " + response.code())
                Log.e("DUNYAHABAR", "request url: " + call.request().url().toString())
                if (response.isSuccessful && response.body() != null) {
                    // Short queries show an empty result list
                    if (word.length <= 2){
                        // The body's list is emptied in place and then shown. For example, "ab"
                        // passes the watcher's check but lands here, so only three or more
                        // characters show results.
                        response.body()!!.products.clear()
                        setView(response.body()!!.products)
                    }else {
                        setView(response.body()!!.products)
                    }
                } else {
                    Toast.makeText(this@ShopSearchActivity, R.string.network_error, Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onFailure(call: Call<FilterResponse?>, t: Throwable) {
                if (t.message != null) Log.e("DUNYAHABAR", t.message!!)
                Toast.makeText(this@ShopSearchActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * A new layout manager and adapter are built on each call, so the previous results are
     * dropped, not merged.
     */
    private fun setView(list: ArrayList<Product>) {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler)
        val gridLayoutManager = GridLayoutManager(this, 2)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = ProductsAdapter(this, list, null)
    }
}
