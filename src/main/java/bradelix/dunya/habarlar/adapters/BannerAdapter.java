/*
 * Feeds a ViewPager with banner pages. Each page shows the banner's name and an image that Glide
 * loads from the URL Controller builds out of the image path. The page view itself is the key
 * object that isViewFromObject compares against and destroyItem removes. The click handler uses
 * the banner type to choose between the detail screen with the banner parceled, an external viewer
 * for the tag, or the shop screen with the tag as an id.
 */
package bradelix.dunya.habarlar.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import bradelix.dunya.habarlar.BannerDetailActivity;
import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.ShopActivity;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.models.Banner;

import java.util.ArrayList;

/**
 * One page per banner; a tap acts by banner type: 0 detail screen, 1 link, 2 shop.
 */
public class BannerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Banner> data;

    public BannerAdapter(Context context, ArrayList<Banner> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<Banner> data) {
        // A null list becomes an empty one, so getCount returns 0.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below.
        View itemView = inflater.inflate(R.layout.banner_item, container, false);
        Banner banner = data.get(position);
        AppCompatImageView image = itemView.findViewById(R.id.image);
        AppCompatTextView name = itemView.findViewById(R.id.name);
        name.setText(banner.getName());
        Glide.with(context)
                .load(Controller.getUrl(banner.getImage()))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.error)
                .into(image);
        // Types other than 0, 1 and 2 leave the tap without effect.
        itemView.setOnClickListener(v -> {
            if (banner.getType() == 0) {
                Intent intent = new Intent(context, BannerDetailActivity.class);
                intent.putExtra("banner", banner);
                context.startActivity(intent);
            } else if (banner.getType() == 1) {
                String url = banner.getTag();
                String link = url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } else if (banner.getType() == 2) {
                Intent intent = new Intent(context, ShopActivity.class);
                // The tag must hold a decimal integer; Integer.parseInt throws
                // NumberFormatException otherwise.
                intent.putExtra("shopid", Integer.parseInt(banner.getTag()));
                context.startActivity(intent);
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
