/*
 * Shows shops or wholesale shops depending on an int argument named wholesale. onCreateView sets
 * the activity toolbar title and starts the load, then inflates the layout. It observes the view
 * model's shop list, which replaces the recycler adapter, and its busy flag, which shows or hides
 * the host activity's dialog.
 */
package bradelix.dunya.habarlar.ui.shops

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import bradelix.dunya.habarlar.MainActivity2
import bradelix.dunya.habarlar.R
import bradelix.dunya.habarlar.adapters.recycler.ShopAdapter
import bradelix.dunya.habarlar.models.Shop

class ShopsFragment : Fragment() {

    private lateinit var viewModel: ShopsViewModel
    private lateinit var mainActivity: MainActivity2
    private lateinit var root:View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModel = ViewModelProvider(this).get(ShopsViewModel::class.java)
        mainActivity = context as MainActivity2
        // Without arguments no title is set and nothing is loaded, so the list stays at its
        // initial empty value.
        if (arguments!=null){
            // getInt yields 0 when the key is absent. 0 selects the shops title, and any other
            // value, such as 1, selects the wholesale title.
            val wholesale = arguments!!.getInt("wholesale")
            val toolbar = mainActivity.findViewById<Toolbar>(R.id.toolbar)
             toolbar. title = mainActivity.resources.getString(if(wholesale==0) R.string.shops else R.string.wholesale)
            // Starting the load before the observers are attached still works, because LiveData
            // hands its latest value to an observer when that observer becomes active.
            viewModel.load(context = context!!, wholesale = wholesale)
        }

        root = inflater.inflate(R.layout.shops_fragment, container, false)

        viewModel.shops.observe(viewLifecycleOwner,object :Observer<List<Shop>>{
            override fun onChanged(t: List<Shop>) {
                val recyclerView = root.findViewById<RecyclerView>(R.id.shops_recycler)
                // A new adapter is built for each emission, including the initial empty list.
                recyclerView.adapter=ShopAdapter(context,t,null)
            }

        })
        viewModel.dialog.observe(viewLifecycleOwner,object :Observer<Boolean>{
            override fun onChanged(t: Boolean) {
                if (t) mainActivity.dialog.show()
                else mainActivity.dialog.dismiss()
            }

        })

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

}
