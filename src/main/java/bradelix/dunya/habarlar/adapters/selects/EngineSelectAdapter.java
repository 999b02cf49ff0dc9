/*
 * Name list for EngineSelectActivity: a tap passes the row position and engine string to its
 * select method, and other hosts ignore the tap.
 */
package bradelix.dunya.habarlar.adapters.selects;

import android.content.Context;

import bradelix.dunya.habarlar.select_activities.EngineSelectActivity;

import java.util.ArrayList;

public class EngineSelectAdapter extends NameSelectAdapter {

    public EngineSelectAdapter(Context context, ArrayList<String> data) {
        super(context, data);
    }

    @Override
    void onSelect(int position, String name) {
        if (context instanceof EngineSelectActivity) {
            ((EngineSelectActivity) context).select(position, name);
        }
    }
}
