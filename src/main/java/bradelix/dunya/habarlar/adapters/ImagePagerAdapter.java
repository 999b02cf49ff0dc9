/*
 * Pages through a list of images, loading each one with Glide from a URL built by
 * Controller.getUrl and labelling it with its place in the list. Tapping any page opens
 * ImageZoomableActivity with the paths of all the images. The page count, the labels and the zoom
 * list all come from the same data list.
 */
package bradelix.dunya.habarlar.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import bradelix.dunya.habarlar.ImageZoomableActivity;
import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.models.Image;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Image> data;

    public ImagePagerAdapter(Context context, ArrayList<Image> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One page per image; an empty list gives no pages.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.image_item, container, false);
        String url = Controller.getUrl(data.get(position).getPath());
        AppCompatImageView imageView = itemView.findViewById(R.id.image);
        AppCompatTextView page = itemView.findViewById(R.id.page_indication);
        // The counter is 1-based, so position 0 of 3 images reads "1 / 3".
        page.setText(String.format("%s / %s", position + 1, data.size()));
        // The placeholder shows while the image loads, and the error drawable replaces it if the
        // load fails.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.error)
                .into(imageView);
        itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ImageZoomableActivity.class);
            // Every page sends the whole list under the "urls" key, not only the image that was
            // tapped.
            intent.putStringArrayListExtra("urls", toStringArrayList(data));
            context.startActivity(intent);
        });

        container.addView(itemView);
        return itemView;
    }

    /**
     * Builds the list of raw paths in the same order as the images.
     */
    private ArrayList<String> toStringArrayList(ArrayList<Image> data) {
        ArrayList<String> list = new ArrayList<>();
        for (Image image : data) {
            list.add(image.getPath());
        }
        return list;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
