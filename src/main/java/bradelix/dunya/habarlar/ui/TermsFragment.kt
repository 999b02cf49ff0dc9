/*
 * Shows the terms screen by inflating R.layout.fragment_terms without attaching it to the
 * container, which the fragment manager then attaches itself.
 */
package bradelix.dunya.habarlar.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import bradelix.dunya.habarlar.R

class TermsFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_terms, container, false)
}
