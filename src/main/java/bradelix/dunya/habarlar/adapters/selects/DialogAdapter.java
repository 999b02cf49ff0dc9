/*
 * Adapts a list of category objects for a list dialog, showing each item's name and image in a
 * row. A new row is inflated only when none is offered for reuse, and its two child views are
 * cached in a ViewHolder stored as the row's tag. Reused rows skip the view lookups and are just
 * filled from the list at the given position.
 */
package bradelix.dunya.habarlar.adapters.selects;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.models.category;

import java.util.List;

/**
 * getView is overridden here, so the layout id given to the superclass is not what builds these
 * rows.
 */
public class DialogAdapter extends ArrayAdapter<category> {
    /**
     * The inflater is taken from this Activity rather than from the generic context the superclass
     * keeps.
     */
    private final Activity context;
    /**
     * Rows are filled from this list by position, so it must be the same list handed to the
     * superclass, which supplies the item count.
     */
    private final List<category> list;

    static class ViewHolder {
        protected TextView name;
        protected ImageView image;
    }

    public DialogAdapter(Activity context, List<category> list) {
        super(context, R.layout.dialog_items, list);
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        View row = view;
        if (row == null) {
            // A null parent means the root layout parameters from the XML are not applied to the
            // row.
            row = context.getLayoutInflater().inflate(R.layout.dialog_items, null);

            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = row.findViewById(R.id.dialog_text);
            viewHolder.image = row.findViewById(R.id.dialog_image);
            row.setTag(viewHolder);
        }

        // This cast holds for both new and reused rows, because every row inflated here gets its
        // holder tag in the same branch.
        ViewHolder holder = (ViewHolder) row.getTag();
        holder.name.setText(list.get(position).getName());
        holder.image.setImageResource(list.get(position).getImage());
        return row;
    }
}
