package bradelix.dunya.habarlar.adapters.selects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.select_activities.GearboxSelectActivity;

public class GearboxSelectAdapter extends RecyclerView.Adapter<GearboxSelectAdapter.ViewHolder> {
    private Context context;
    private String[] data;
    private LayoutInflater inflater;

    public GearboxSelectAdapter(Context context, String[] data) {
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
        String s = data[position];
        holder.name.setText(s);
        holder.itemView.setOnClickListener(v -> {
            if (context instanceof GearboxSelectActivity) {
                ((GearboxSelectActivity) context).onSelect(position, s);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}
