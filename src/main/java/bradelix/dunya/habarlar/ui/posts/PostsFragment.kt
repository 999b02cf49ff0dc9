/*
 * Shows a list of posts. The fragment gets its PostsViewModel and observes two values from it: the
 * busy flag shows or hides the host activity's dialog, and the post list rebuilds the recycler
 * adapter. It then starts a load at offset 0.
 */
package bradelix.dunya.habarlar.ui.posts

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import bradelix.dunya.habarlar.MainActivity2
import bradelix.dunya.habarlar.R
import bradelix.dunya.habarlar.adapters.recycler.PostsAdapter

class PostsFragment : Fragment() {
    private lateinit var viewModel: PostsViewModel
    private lateinit var root: View
    private lateinit var mainActivity: MainActivity2
    private lateinit var adapter: PostsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModel = ViewModelProvider(this).get(PostsViewModel::class.java)
        // The host must be MainActivity2, or the cast throws ClassCastException. Its dialog is
        // driven by the observer below.
        mainActivity = context as MainActivity2
        root = inflater.inflate(R.layout.posts_fragment, container, false)
        viewModel.dialog.observe(viewLifecycleOwner, Observer {
            if (it) mainActivity.dialog.show()
            else mainActivity.dialog.dismiss()
        })

        // Pull-to-refresh is not used on this screen
        val mySwipeRefreshLayout = root.findViewById<View>(R.id.refresh)
        mySwipeRefreshLayout.isEnabled = false

        // Fires first with the view model's initial empty list, then with each loaded list. Every
        // emission replaces the adapter instead of updating the old one.
        viewModel.posts.observe(viewLifecycleOwner, Observer {
            Log.e("DUNYAHABAR", "data edit")
            val mainRecyclerView = root.findViewById<RecyclerView>(R.id.main_recycler)
            adapter = PostsAdapter(context, it)
            mainRecyclerView.adapter = adapter
        })
        // Runs on every view creation, so returning to this screen fetches the posts again even
        // though the fragment-scoped view model survives.
        viewModel.load(mainActivity, 0)


        return root
    }
}
