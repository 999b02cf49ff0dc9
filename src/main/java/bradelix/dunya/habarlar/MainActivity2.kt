/*
 * Hosts the app's main navigation screen. It wires the toolbar, drawer and NavController together
 * with four top-level destinations, and shows either login or logout in the drawer header
 * depending on whether SPManager holds a phone. Drawer items either navigate inside the nav graph
 * or start other activities. The wholesale field is set by the market and wholesale items and
 * later read by the toolbar's search and filter handlers, so those launches carry the flag from
 * whichever of the two was picked last, or 0 if neither was. Choosing a language saves it,
 * switches the locale and restarts through StartActivity.
 */
package bradelix.dunya.habarlar

import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import com.google.android.material.navigation.NavigationView
import bradelix.dunya.habarlar.adapters.selects.DialogAdapter
import bradelix.dunya.habarlar.data.SPManager
import bradelix.dunya.habarlar.models.category
import java.util.Locale

class MainActivity2 : AppCompatActivity() {


    var names=arrayOf<String>()
    /**
     * Holds one drawable id per category slot, by index; the filter handler fills it again on
     * every tap.
     */
    var images= arrayOfNulls<Int>(13)
    /**
     * The filter handler clears and rebuilds this list on each tap, so opening the dialog
     * repeatedly never duplicates rows.
     */
    var categoryList = arrayListOf<category>()
    var adapter:DialogAdapter? = null
    var list:ListView? = null

    lateinit var dialogs: AlertDialog
    lateinit var alertDialog: AlertDialog.Builder

    private lateinit var appBarConfiguration: AppBarConfiguration
    lateinit var navController: NavController

    /**
     * Stays -1 until a row in the category dialog is tapped, then holds that row's position.
     */
    var category=-1
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        setSupportActionBar(findViewById(R.id.toolbar))
        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)
        navController = findNavController(R.id.nav_host_fragment)
        // These destinations count as top level, so the toolbar shows the drawer toggle there
        // instead of an up arrow. The fallback listener returns false, which lets
        // onSupportNavigateUp fall through to super when there is nothing to pop.
        appBarConfiguration = AppBarConfiguration.Builder(
                setOf(
                        R.id.home_fragment,R.id.publications_fragment,R.id.market_fragment, R.id.wholesale_fragment))
                .setOpenableLayout(drawerLayout)
                .setFallbackOnNavigateUpListener {
                    false
                }
                .build()

        dialog=ProgressDialog(this)
        dialog.setMessage(getString(R.string.wait))
        dialog.setCancelable(false)

        // The phone check runs only here, in onCreate; logout removes the phone and calls
        // recreate() so that this check runs again.
        var auth=true
        if (SPManager.getInstance(this).getData(SPManager.PHONE) == null) {
            auth = false
        }
        var login = navView.getHeaderView(0).findViewById<View>(R.id.login)
        var logout = navView.getHeaderView(0).findViewById<View>(R.id.log_out)


        login.visibility = if (auth) View.GONE else View.VISIBLE
        logout.visibility = if (auth) View.VISIBLE else View.GONE

        login.setOnClickListener {
            val i=Intent(this,LoginActivity::class.java)
            startActivity(i)
        }
        logout.setOnClickListener {
            SPManager.getInstance(this).remove(SPManager.PHONE)
            recreate()
        }
        // The listener returns false, so the tapped item is not marked as selected in the drawer;
        // the drawer is closed after every item.
        navView.setNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.language_fragment -> selectLanguage()
                R.id.publications_fragment -> navController.navigate(R.id.publications_fragment)
                     R.id.market_fragment -> {
                         val bundle = Bundle()
                         // Market and wholesale both open shops_fragment and differ only in this
                         // flag, 0 or 1. It is stored in the field as well so the toolbar icons
                         // can forward the same value.
                         wholesale=0
                         bundle.putInt("wholesale", 0)
                         navController.navigate(R.id.shops_fragment, bundle)
                     }
                     R.id.wholesale_fragment -> {
                         val bundle = Bundle()
                         wholesale=1
                         bundle.putInt("wholesale", 1)
                         navController.navigate(R.id.shops_fragment, bundle)
                     }
                R.id.terms_fragment -> navController.navigate(R.id.terms_fragment)
                R.id.posts_fragment -> navController.navigate(R.id.posts_fragment)
                R.id.home_fragment -> navController.navigate(R.id.home_fragment)

                // Chat needs a stored phone; without one, the user is sent to LoginActivity
                // instead.
                R.id.chat_fragment -> {
                    if (auth) {
                        val i = Intent(this, ChatActivity::class.java)
                        startActivity(i)
                    } else {
                        val i = Intent(this, LoginActivity::class.java)
                        startActivity(i)
                    }
                }
                R.id.create_fragment -> {

                    val i=Intent(this,ProfilePublicationActivity::class.java)
                    startActivity(i)

                }
                R.id.favorites_fragment -> {
                    val i=Intent(this,FavoriteActivity::class.java)
                    startActivity(i)

                }
            }
            drawerLayout.close()
            false
        }
        // Search and filter icons are shown only while shops_fragment or wholesale_fragment is
        // current, and hidden on every other destination.
        navController.addOnDestinationChangedListener { _, destination, _ ->


            if (destination.id==R.id.shops_fragment||destination.id==R.id.wholesale_fragment){
                findViewById<View>(R.id.search_icon).visibility=View.VISIBLE
                findViewById<View>(R.id.filter_icon).visibility=View.VISIBLE

            }
            else{
                findViewById<View>(R.id.search_icon).visibility=View.GONE
                findViewById<View>(R.id.filter_icon).visibility=View.GONE

            }
        }
        // A plain search sends "from" as "search" and no category extras.
        findViewById<View>(R.id.search_icon).setOnClickListener{
            val i=Intent(this,ShopSearchActivity::class.java)
            i.putExtra("wholesale",wholesale)
            i.putExtra("from","search")
            startActivity(i)
        }
        // Shows a dialog listing the shop categories; picking one opens the search for it
        findViewById<View>(R.id.filter_icon).setOnClickListener{
    images= arrayOfNulls<Int>(13)
            categoryList.clear()
            // Row labels come from the shops_category string array; the loop below runs over its
            // length and reads images by the same index.
            names=resources.getStringArray(R.array.shops_category)
            images[0]=R.drawable.men_clothes
            images[1]=R.drawable.girl_clothes
            images[2]=R.drawable.kids_clothes
            images[3]=R.drawable.foodstuffs
            images[4]=R.drawable.homestuf
            images[5]=R.drawable.sofa
            images[6]=R.drawable.electronics
            images[7]=R.drawable.jewelery
            images[8]=R.drawable.cosmetics
            images[9]=R.drawable.restourants
            images[10]=R.drawable.construction_goods
            images[11]=R.drawable.car_parts
            images[12]=R.drawable.others

            // names[i] is paired with images[i] by position, so the string array and the
            // drawables above must stay in the same order.
            for  (i in names.indices){
                categoryList.add(category(names[i],images[i]))
            }


    // A new builder, view, adapter and dialog are created on each tap, and the item listener is
    // attached to that fresh list.
    alertDialog= AlertDialog.Builder(this)
    val dialogView:View=layoutInflater.inflate(R.layout.row,null)
    list=dialogView.findViewById<ListView>(R.id.list_dialog)
    adapter= DialogAdapter(this,categoryList)
    (list as ListView).setAdapter(adapter)
    alertDialog.setView(dialogView)
    dialogs=alertDialog.create()
    dialogs.show()
    (list as ListView).setOnItemClickListener { _, _, position, _ ->
        category = position
        // The dialog is dismissed before the search starts so it does not stay over this activity.
        // For example, tapping the third row sends position 2, the name at categoryList[2], "from"
        // as "categ" and the current wholesale value.
        dialogs.dismiss()
        val i = Intent(this, ShopSearchActivity::class.java)
        i.putExtra("wholesale",wholesale)
        i.putExtra("from","categ")
        i.putExtra("position",category)
        i.putExtra("categ",categoryList[position].name)
        startActivity(i)
    }
}
        // This links the action bar title and up or drawer button to navController using the
        // top-level set above.
        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    /**
     * Shows a non-cancelable list in which index 0 maps to "tk" and any other index to "ru". The
     * choice is stored under SPManager.LANG and applied to the resources, then StartActivity is
     * started and this activity finishes.
     */
    private fun selectLanguage() {
        AlertDialog.Builder(this)
                .setItems(R.array.languages) { _, which ->
                    val lang = if (which == 0) "tk" else "ru"
                    val i = Intent(this, StartActivity::class.java)
                    SPManager.getInstance(this).setdata(SPManager.LANG, lang)
                    setLanguage(lang)
                    startActivity(i)
                    finish()
                }
                .setCancelable(false)
                .show()
    }
    lateinit var dialog:ProgressDialog
    var wholesale=0

    /**
     * Sets both the JVM default locale and the resources' locale; the new Configuration carries
     * only the locale, and updateConfiguration gets no display metrics.
     */
    private fun setLanguage(lang: String) {
        val locale = Locale(lang)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, null)
    }

    /**
     * navigateUp with appBarConfiguration opens the drawer on top-level destinations and pops the
     * back stack elsewhere; if it returns false, super handles up.
     */
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return navController.navigateUp(appBarConfiguration)
                || super.onSupportNavigateUp()
    }
}
