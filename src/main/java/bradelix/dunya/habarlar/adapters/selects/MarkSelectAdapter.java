/*
 * Lists brands by name. A tap on a row hands that Brand object to the hosting MarkSelectActivity's
 * select method. Rows are built from the shared single-name item layout.
 */
package bradelix.dunya.habarlar.adapters.selects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.models.Brand;
import bradelix.dunya.habarlar.select_activities.MarkSelectActivity;

import java.util.ArrayList;

public class MarkSelectAdapter extends RecyclerView.Adapter<MarkSelectAdapter.ViewHolder> {
    /**
     * When this context is a MarkSelectActivity, it also receives the tap result.
     */
    private Context context;
    private ArrayList<Brand> data;
    private LayoutInflater inflater;

    public MarkSelectAdapter(Context context, ArrayList<Brand> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.brand_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The Brand is captured in the listener, so a tap passes the exact object bound to that
        // row, not a position looked up later.
        Brand brand = data.get(position);
        holder.name.setText(brand.getName());
        holder.itemView.setOnClickListener(v -> {
            // If the context is any other type, taps are ignored.
            if (context instanceof MarkSelectActivity) {
                ((MarkSelectActivity) context).select(brand);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}
