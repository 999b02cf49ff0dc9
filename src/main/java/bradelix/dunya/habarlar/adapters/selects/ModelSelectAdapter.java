/*
 * Name list for ModelSelectActivity: a tap passes the row position and model name to its select
 * method, and other hosts ignore the tap.
 */
package bradelix.dunya.habarlar.adapters.selects;

import android.content.Context;

import bradelix.dunya.habarlar.select_activities.ModelSelectActivity;

import java.util.ArrayList;

public class ModelSelectAdapter extends NameSelectAdapter {

    public ModelSelectAdapter(Context context, ArrayList<String> data) {
        super(context, data);
    }

    @Override
    void onSelect(int position, String name) {
        if (context instanceof ModelSelectActivity) {
            ((ModelSelectActivity) context).select(position, name);
        }
    }
}
