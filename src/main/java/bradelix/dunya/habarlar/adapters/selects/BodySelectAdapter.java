/*
 * Lists car bodies by name in brand_item rows. When the host is BodySelectActivity, a tap passes
 * the CarBody to its select method. The list is stored as passed and not copied.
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
import bradelix.dunya.habarlar.models.CarBody;
import bradelix.dunya.habarlar.select_activities.BodySelectActivity;

import java.util.ArrayList;

public class BodySelectAdapter extends RecyclerView.Adapter<BodySelectAdapter.ViewHolder> {
    private Context context;
    private ArrayList<CarBody> data;
    private LayoutInflater inflater;

    public BodySelectAdapter(Context context, ArrayList<CarBody> data) {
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
        // Binding runs again for recycled rows, so the listener is replaced each time with the
        // body now at this position.
        CarBody body = data.get(position);
        holder.name.setText(body.getName());
        holder.itemView.setOnClickListener(v -> {
            // In any other host context the tap does nothing.
            if (context instanceof BodySelectActivity) {
                ((BodySelectActivity) context).select(body);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per row view and reused across binds.
            name = itemView.findViewById(R.id.name);
        }
    }
}
