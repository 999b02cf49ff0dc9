/*
 * Lists a shop's products, using a separate layout for discounted items, loading each cover image
 * and opening a detail screen on tap. getItemViewType returns a layout resource id, which
 * onCreateViewHolder inflates directly, so the two methods have to stay in step. setData replaces
 * the list, addAll appends to it and remove clears it, and each one refreshes the whole adapter.
 * The shop given to the constructor goes into every detail intent alongside the product.
 */
package bradelix.dunya.habarlar.adapters.recycler;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import bradelix.dunya.habarlar.ProductDetailActivity;
import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.models.Image;
import bradelix.dunya.habarlar.models.Product;
import bradelix.dunya.habarlar.models.Shop;

import java.util.ArrayList;
import java.util.Locale;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Product> data;
    private LayoutInflater inflater;
    private Shop shop;

    public ProductsAdapter(Context context, ArrayList<Product> data, Shop shop) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.shop = shop;
    }

    public void setData(ArrayList<Product> data) {
        // Stores the list as given, without copying it.
        this.data = data;
        this.notifyDataSetChanged();
    }

    public void remove() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Product> products) {
        // A null list is replaced by an empty one so that products can still be appended.
        if (data == null)
            data = new ArrayList<>();
        data.addAll(products);
        notifyDataSetChanged();
    }

    // The view type is the layout resource id itself
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // A discount of exactly 0 selects the plain layout. Any other value, negative included,
        // selects the discount layout.
        return data.get(position).getDiscount() == 0 ? R.layout.product_item : R.layout.product_item_discount;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Product product = data.get(position);

        Image cover = product.getCover();
        if (cover != null) {
            Glide.with(context)
                    .load(Controller.getUrl(cover.getPath()))
                    .apply(new RequestOptions().override(190, 150))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.error)
                    .into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.drawable.placeholder);
        }

        if (product.getTitle() != null) {
            holder.text.setText(product.getTitle().toUpperCase(Locale.ROOT));
        } else {
            holder.text.setText("");
        }

        holder.views.setText(String.valueOf(product.getView()));

        // The %d conversion requires getPrice to return an integer type. A price of 1500 shows as
        // "1500 TMT".
        holder.price.setText(String.format("%d TMT", product.getPrice()));

        holder.infoLayout.setOnClickListener(v -> {
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("product", product);
            intent.putExtra("shop", shop);
            context.startActivity(intent);
            // Raises the view count on the in-memory product and updates the label straight away,
            // without rebinding the row.
            product.setView(product.getView() + 1);
            holder.views.setText(String.valueOf(product.getView()));
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Both product layouts must supply these ids, because one holder class serves both view types.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView text;
        AppCompatImageView image;
        View content;
        AppCompatTextView views;
        AppCompatTextView price;
        RelativeLayout infoLayout;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
            content = itemView.findViewById(R.id.content);
            views = itemView.findViewById(R.id.views);
            price = itemView.findViewById(R.id.price);
            infoLayout = itemView.findViewById(R.id.info_layout);
        }
    }

}
