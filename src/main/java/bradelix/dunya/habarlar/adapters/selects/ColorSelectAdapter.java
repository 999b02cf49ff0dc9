/*
 * Name list for ColorSelectActivity: a tap passes the row position and colour name to its select
 * method, and other hosts ignore the tap.
 */
package bradelix.dunya.habarlar.adapters.selects;

import android.content.Context;

import bradelix.dunya.habarlar.select_activities.ColorSelectActivity;

import java.util.ArrayList;

public class ColorSelectAdapter extends NameSelectAdapter {

    public ColorSelectAdapter(Context context, ArrayList<String> data) {
        super(context, data);
    }

    @Override
    void onSelect(int position, String name) {
        if (context instanceof ColorSelectActivity) {
            ((ColorSelectActivity) context).select(position, name);
        }
    }
}
