/*
 * Shows a paged list of publications with a cover, a title or profession name, a price and a
 * place, using a separate layout for VIP entries. Callers replace the list with setData or append
 * a page with add. When the last row is bound, onBindViewHolder asks the hosting activity for more
 * items, starting at the current item count; this happens only if that activity is an
 * OtherActivity or a ProfessionsActivity. Scrolling to the end is therefore what drives paging.
 * Tapping a row opens the detail screen that matches the publication type.
 */
package bradelix.dunya.habarlar.adapters.recycler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import bradelix.dunya.habarlar.OtherActivity;
import bradelix.dunya.habarlar.OtherDetailsActivity;
import bradelix.dunya.habarlar.ProfessionDetailActivity;
import bradelix.dunya.habarlar.ProfessionsActivity;
import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.constants.Locations;
import bradelix.dunya.habarlar.constants.Professions;
import bradelix.dunya.habarlar.models.City;
import bradelix.dunya.habarlar.models.Image;
import bradelix.dunya.habarlar.models.Publication;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PublicationAdapter extends RecyclerView.Adapter<PublicationAdapter.ViewHolder> {
    private ArrayList<Publication> data;
    private Context context;
    private LayoutInflater inflater;
    /**
     * A getVip() value of 1 selects the VIP layout; every other value uses view type 0.
     */
    private static final int VIP = 1;

    public PublicationAdapter(Context context, ArrayList<Publication> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (data.get(position).getVip() == VIP)
            return VIP;
        else
            return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == VIP)
            v = inflater.inflate(R.layout.publication_vip_item, parent, false);
        else
            v = inflater.inflate(R.layout.publication_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Swaps the list reference rather than copying its contents, so later add calls append to this
     * new list.
     */
    public void setData(ArrayList<Publication> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends the page to the current list in place, then redraws every row.
     */
    public void add(ArrayList<Publication> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Publication publication = data.get(position);
        // The location code resolves to a City whose name is a string resource id, which is why it
        // goes through getString.
        City place = Locations.findPlace(publication.getLocation());
        holder.location.setText(context.getString(place.getName()));
        // Type 1 shows the publication's own title; other types show the profession name looked up
        // from the category.
        if (publication.getType() == 1)
            holder.name.setText(publication.getTitle());
        else
            holder.name.setText(Professions.find(context, publication.getCategory()));
        ArrayList<Image> photos = publication.getPhotos();
        // Only the first photo is used as the cover. A publication without photos shows the
        // placeholder.
        if (photos.size() > 0) {
            Image cover = photos.get(0);
            Glide.with(context).load(Controller.getUrl(cover.getPath())).placeholder(R.drawable.placeholder)
                    .into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.drawable.placeholder);
        }
        // Groups digits in threes with the default locale's separator; for example, a price of
        // 1500000 is shown as "1,500,000TMT".
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        holder.price.setText(String.format("%sTMT", formatter.format(publication.getPrice())));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = null;
            if (publication.getType() == 1) {
                intent = new Intent(context, OtherDetailsActivity.class);
            } else {
                intent = new Intent(context, ProfessionDetailActivity.class);
            }
            intent.putExtra("pub", publication);
            context.startActivity(intent);
        });

        // Last item bound: ask the hosting activity for the next page
        if (position >= data.size() - 1) {
            Log.e("DUNYAHABAR", "load more");
            // The two checks are independent; a context of any other type never receives further
            // pages.
            if (context instanceof OtherActivity) {
                OtherActivity activity = (OtherActivity) context;
                Log.e("yeeeee", "" + position);
                activity.load(data.size());
            }
            if (context instanceof ProfessionsActivity) {
                ProfessionsActivity activity = (ProfessionsActivity) context;
                Log.e("yeeeee", "" + position);
                activity.load(data.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's four views; both publication layouts must provide the image, name, price and
     * location ids.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView name, price, location;
        AppCompatImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            location = itemView.findViewById(R.id.location);
        }
    }
}
