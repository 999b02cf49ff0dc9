/*
 * Lists regions by name. Tapping a region either reports an empty choice or opens a dialog of that
 * region's cities. Choices go to the hosting LocationSelectActivity's select method as a city id,
 * the region and the city's display name. A region with a null city list sends select(0, null,
 * null). If the context is some other type, taps do nothing.
 */
package bradelix.dunya.habarlar.adapters.selects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.models.City;
import bradelix.dunya.habarlar.models.Region;
import bradelix.dunya.habarlar.select_activities.LocationSelectActivity;

import java.util.ArrayList;

/**
 * The context has two jobs: resolving string resources and, when it is a LocationSelectActivity,
 * receiving the selection.
 */
public class LocationSelectAdapter extends RecyclerView.Adapter<LocationSelectAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Region> data;
    private LayoutInflater inflater;

    public LocationSelectAdapter(Context context, ArrayList<Region> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the same single-name row layout as the brand list. Its only view looked up is the
        // name.
        View view = inflater.inflate(R.layout.brand_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Region region = data.get(position);
        holder.name.setText(region.getResName());
        holder.itemView.setOnClickListener(v -> {
            // A null city list is the only case that skips the dialog. It reports id 0 with no
            // region and no name.
            if (region.getCities() == null) {
                if (context instanceof LocationSelectActivity) {
                    ((LocationSelectActivity) context).select(0, null, null);
                }
            } else {
                // City names are stored as string resource ids, so each one is resolved here. The
                // array is built in the same order as the list, which lets the dialog's index map
                // straight back to a city.
                ArrayList<City> cities = region.getCities();
                String[] citiesName = new String[cities.size()];
                for (int i = 0; i < cities.size(); i++) {
                    citiesName[i] = context.getString(cities.get(i).getName());
                }
                // With cancel turned off, back presses and outside taps leave the dialog open, so
                // it closes only when an item is picked.
                new AlertDialog.Builder(context)
                        .setItems(citiesName, (dialog, which) -> {
                            // Here `which` is the tapped index in citiesName. For example, 1 picks
                            // cities.get(1), and its id, the region and the resolved name are
                            // passed on.
                            if (context instanceof LocationSelectActivity) {
                                City city = cities.get(which);
                                ((LocationSelectActivity) context).select(city.getId(),
                                        region, context.getString(city.getName()));
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}
