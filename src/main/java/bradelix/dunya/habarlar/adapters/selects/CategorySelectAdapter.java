/*
 * Name list for CategorySelectActivity: a tap passes the row position and category name to its
 * select method, and under any other host the tap does nothing.
 */
package bradelix.dunya.habarlar.adapters.selects;

import android.content.Context;

import bradelix.dunya.habarlar.select_activities.CategorySelectActivity;

import java.util.ArrayList;

public class CategorySelectAdapter extends NameSelectAdapter {

    public CategorySelectAdapter(Context context, ArrayList<String> data) {
        super(context, data);
    }

    @Override
    void onSelect(int position, String name) {
        if (context instanceof CategorySelectActivity) {
            ((CategorySelectActivity) context).select(position, name);
        }
    }
}
