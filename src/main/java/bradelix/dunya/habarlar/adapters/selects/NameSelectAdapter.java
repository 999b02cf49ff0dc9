/*
 * Base for the select adapters. It inflates brand_item rows, binds each string and routes a tap to
 * the subclass's onSelect, which checks the context for its own host screen. Subclasses differ
 * only in that host check and the method they call.
 */
package bradelix.dunya.habarlar.adapters.selects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;

import java.util.List;

/**
 * A select screen's list of names in brand_item rows; a tap hands the row position and its name to the screen.
 */
abstract class NameSelectAdapter extends RecyclerView.Adapter<NameSelectAdapter.ViewHolder> {
    /**
     * Protected so that subclasses can test it against their host activity and cast it.
     */
    protected final Context context;
    private final List<String> data;
    private final LayoutInflater inflater;

    NameSelectAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Receives the adapter position from the last bind together with the row's string.
     */
    abstract void onSelect(int position, String name);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.brand_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String s = data.get(position);
        holder.name.setText(s);
        // The lambda captures the position and name from this bind; rebinding the row replaces it.
        holder.itemView.setOnClickListener(v -> onSelect(position, s));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}
