/*
 * Wraps a gearbox name array with Arrays.asList, a fixed-size list backed by that array, and
 * forwards taps to GearboxSelectActivity.onSelect with position and name.
 */
package bradelix.dunya.habarlar.adapters.selects;

import android.content.Context;

import bradelix.dunya.habarlar.select_activities.GearboxSelectActivity;

import java.util.Arrays;

public class GearboxSelectAdapter extends NameSelectAdapter {

    public GearboxSelectAdapter(Context context, String[] data) {
        super(context, Arrays.asList(data));
    }

    @Override
    void onSelect(int position, String name) {
        if (context instanceof GearboxSelectActivity) {
            ((GearboxSelectActivity) context).onSelect(position, name);
        }
    }
}
