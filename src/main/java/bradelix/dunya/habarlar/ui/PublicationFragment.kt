/*
 * Shows the publication menu and turns each of its four entries into a launch of its own activity:
 * cars, parts, other, and jobs, which opens ProfessionsActivity. No extras are passed, so each
 * screen starts from its own defaults. The clicks use the fragment's current context, read when
 * the tap happens rather than when the view is created.
 */
package bradelix.dunya.habarlar.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import bradelix.dunya.habarlar.CarsActivity
import bradelix.dunya.habarlar.OtherActivity
import bradelix.dunya.habarlar.PartsActivity
import bradelix.dunya.habarlar.ProfessionsActivity
import bradelix.dunya.habarlar.R

class PublicationFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_publication, container, false)
        root.findViewById<View>(R.id.cars).setOnClickListener { v -> context!!.startActivity(Intent(context, CarsActivity::class.java)) }
        root.findViewById<View>(R.id.parts).setOnClickListener { v -> context!!.startActivity(Intent(context, PartsActivity::class.java)) }
        root.findViewById<View>(R.id.other).setOnClickListener { v -> context!!.startActivity(Intent(context, OtherActivity::class.java)) }
        root.findViewById<View>(R.id.jobs).setOnClickListener { v -> context!!.startActivity(Intent(context, ProfessionsActivity::class.java)) }
        return root
    }
}
