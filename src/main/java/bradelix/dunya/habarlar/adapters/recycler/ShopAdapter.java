/*
 * Shows shops as cards and filters them by the text of an optional SearchView. getData builds the
 * filtered list on every call, and both getItemCount and onBindViewHolder go through it, so the
 * count and the positions come from the same query. Each change or submit of the query only calls
 * notifyDataSetChanged, which reruns the filter. Each card shows the shop name and category with
 * words capitalised, the product count and a cover image, and opens ShopActivity when tapped.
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
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.ShopActivity;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.models.Shop;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {

    /**
     * Full, unfiltered list; the adapter only reads it, and filtering builds separate lists.
     */
    private List<Shop> data;
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null, in which case every shop is listed and no listener is registered.
     */
    private SearchView searchView;

    public ShopAdapter(Context context, ArrayList<Shop> data, SearchView searchView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.searchView = searchView;
        initSearch();
    }

    /**
     * Does the same work as the ArrayList overload but accepts any List.
     */
    public ShopAdapter(Context context, List<Shop> data, SearchView searchView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.searchView = searchView;
        initSearch();
    }

    private void initSearch() {
        if (searchView == null)
            return;
        // Returning true marks each query event as handled, so the SearchView takes no default
        // action of its own.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ShopAdapter.this.notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                ShopAdapter.this.notifyDataSetChanged();
                return true;
            }
        });
    }

    // Shops whose name contains the current search query, or all shops without a search view
    private List<Shop> getData() {
        if (searchView == null)
            return data;
        // Case-insensitive substring match, so an empty query keeps every shop; for example, the
        // query "AB" keeps "kebab house".
        String query = String.valueOf(searchView.getQuery());
        // A fresh list on each call, so every getItemCount and every bind makes a full pass over
        // data.
        ArrayList<Shop> shops = new ArrayList<>();
        for (Shop shop : data) {
            if (shop.getName().toLowerCase().contains(query.toLowerCase())) {
                shops.add(shop);
            }
        }
        return shops;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.shop_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Shop shop = getData().get(position);
        // Capitalises the first letter of each space-separated word and leaves the rest as it is;
        // "green  shop" splits into "green", "" and "shop", and becomes "Green  Shop " with a
        // trailing space.
        String[] split = shop.getName().split(" ");
        StringBuilder builder = new StringBuilder();
        for (String word : split) {
            String s = word.isEmpty() ? word : word.substring(0, 1).toUpperCase() + word.substring(1);
            builder.append(s + " ");
        }
        holder.name.setText(builder.toString());
        // Shows only the number of products, converted to text.
        holder.items.setText("" + shop.getProducts().size());
        // The category code becomes a display string, which is then capitalised word by word in
        // the same way as the name.
        String category = Controller.getShopCategory(context, shop.getCategory());
        Log.e("DUNYAHABAR", category);
        builder = new StringBuilder();
        split = category.split(" ");
        for (String word : split) {
            String s = word.isEmpty() ? word : word.substring(0, 1).toUpperCase() + word.substring(1);
            builder.append(s + " ");
        }

        holder.category.setText(builder.toString());

        // The placeholder shows while the cover loads, and the error drawable replaces it if the
        // load fails.
        Glide.with(context).load(Controller.getUrl(shop.getCover())).placeholder(R.drawable.placeholder)
                .error(R.drawable.error)
                .into(holder.image);
        // A tap on the card opens ShopActivity with the Shop under the "shop" key, so Shop must be
        // storable as an Intent extra.
        holder.card.setOnClickListener(v -> {
            Intent intent = new Intent(context, ShopActivity.class);
            intent.putExtra("shop", shop);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    /**
     * Holds the card's views; shop_item must provide the card, name, image, category and items
     * ids.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView name, category, items;
        CardView card;
        AppCompatImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
            category = itemView.findViewById(R.id.category);
            items = itemView.findViewById(R.id.items);
        }
    }
}
