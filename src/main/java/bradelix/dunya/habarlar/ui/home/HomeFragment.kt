/*
 * Builds the home screen. It routes to shops, wholesale, posts and publications through the host
 * activity's navController, and fills banner carousels from a network call. onCreateView casts the
 * context to MainActivity2, stores the root view and an inflater, wires the cards and only then
 * starts loadBanners. The callback returns early once the fragment is no longer added. Otherwise
 * initBanners places each banner in a ViewFlipper chosen by its place and gives it a click action
 * chosen by its type.
 */
package bradelix.dunya.habarlar.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.widget.ViewFlipper

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide

import bradelix.dunya.habarlar.BannerDetailActivity
import bradelix.dunya.habarlar.MainActivity2
import bradelix.dunya.habarlar.R
import bradelix.dunya.habarlar.ShopActivity
import bradelix.dunya.habarlar.app.Controller
import bradelix.dunya.habarlar.models.Banner
import bradelix.dunya.habarlar.response.MainResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {
    /**
     * Set by casting the context, so hosting this fragment in any activity other than
     * MainActivity2 throws ClassCastException.
     */
    private lateinit var activity: MainActivity2
    private lateinit var root: View
    /**
     * Kept so initBanners can inflate banner items after the network call returns.
     */
    private lateinit var inflater: LayoutInflater
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity = context as MainActivity2
        this.inflater = LayoutInflater.from(activity)
        root = inflater.inflate(R.layout.fragment_home, container, false)
        root.findViewById<View>(R.id.shop_card).setOnClickListener { view: View? ->
            val bundle = Bundle()
            // The flag is stored on the host and passed in the bundle: 0 from shop_card here, 1
            // from wholesale_card below.
            this.activity.wholesale = 0
            bundle.putInt("wholesale", 0)
            this.activity.navController.navigate(R.id.shops_fragment, bundle)
        }
        root.findViewById<View>(R.id.wholesale_card).setOnClickListener { view: View? ->
            val bundle = Bundle()
            this.activity.wholesale = 1
            bundle.putInt("wholesale", 1)
            this.activity.navController.navigate(R.id.shops_fragment, bundle)
        }
        root.findViewById<View>(R.id.posts_card).setOnClickListener { view: View? -> this.activity.navController.navigate(R.id.posts_fragment) }
        root.findViewById<View>(R.id.publication_card)
            .setOnClickListener { view: View? -> this.activity.navController.navigate(R.id.publications_fragment) }
        // Started after root is assigned, because initBanners looks up the flippers in root.
        loadBanners()
        return root
    }

    private fun loadBanners() {
        Controller.getApi().banners().enqueue(object : Callback<MainResponse?> {
            override fun onResponse(call: Call<MainResponse?>, response: Response<MainResponse?>) {
                Log.e("DUNYAHABAR", "code: " + response.code())
                // A fragment left before the answer has no context to show it in
                if (!isAdded) return
                if (response.isSuccessful && response.body() != null) {
                    initBanners(response.body()!!.banners)
                } else {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<MainResponse?>, t: Throwable) {
                t.message?.let { Log.e("DUNYAHABAR", it) }
                if (!isAdded) return
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun initBanners(banners: ArrayList<Banner>?) {
        // A null list adds nothing and leaves the flippers without banners.
        if (banners == null) return
        for (banner in banners) {
            // The banner's place selects the flipper it is shown in
            var id = R.id.news_flipper
            // For example, place 2 goes to wholesale_flipper, while place 0 or any value outside 1
            // to 3 stays on news_flipper.
            when (banner.place) {
                1 -> id = R.id.shops_flipper
                2 -> id = R.id.wholesale_flipper
                3 -> id = R.id.publications_flipper
                else -> {}
            }
            val flipper = root.findViewById<ViewFlipper>(id)
            // The interval is in milliseconds; it is set again and flipping restarted for every
            // banner added to the same flipper.
            flipper.flipInterval = 4000
            flipper.startFlipping()
            // Inflated without a parent; addView at the end of the loop attaches it to the chosen
            // flipper.
            val view = inflater.inflate(R.layout.banner_item, null, false)
            val image = view.findViewById<AppCompatImageView>(R.id.image)
            val name = view.findViewById<AppCompatTextView>(R.id.name)
            name.text = banner.name
            Glide.with(context!!)
                .load(Controller.getUrl(banner.image))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.error)
                .into(image)
            view.setOnClickListener { v ->
                when (banner.type) {
                    0 -> {
                        val intent = Intent(context, BannerDetailActivity::class.java)
                        intent.putExtra("banner", banner)
                        context!!.startActivity(intent)
                    }
                    1 -> {
                        val url = banner.tag
                        val link = if (url.startsWith("http://") || url.startsWith("https://")) url else "http://$url"
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                        context!!.startActivity(browserIntent)
                    }
                    2 -> {
                        val shopIntent = Intent(context, ShopActivity::class.java)
                        // The tag must hold a decimal integer, otherwise toInt throws
                        // NumberFormatException when the banner is tapped.
                        shopIntent.putExtra("shopid", banner.tag.toInt())
                        context!!.startActivity(shopIntent)
                    }
                }
            }
            flipper.addView(view)
        }
    }
}
