/*
 * Name list for ProfessionSelectActivity: a tap passes the row position and profession name to its
 * select method, and any other host ignores the tap.
 */
package bradelix.dunya.habarlar.adapters.selects;

import android.content.Context;

import bradelix.dunya.habarlar.select_activities.ProfessionSelectActivity;

import java.util.ArrayList;

public class ProfessionSelectAdapter extends NameSelectAdapter {

    public ProfessionSelectAdapter(Context context, ArrayList<String> data) {
        super(context, data);
    }

    @Override
    void onSelect(int position, String name) {
        if (context instanceof ProfessionSelectActivity) {
            ((ProfessionSelectActivity) context).select(position, name);
        }
    }
}
