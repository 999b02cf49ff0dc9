/*
 * Supplies the six pages of a favorites pager, each one a RecyclerView over one of the lists given
 * to the constructor. getPageTitle and instantiateItem use the same position order: 0 news posts,
 * 1 cars, 2 parts, 3 jobs, 4 other publications and 5 shops. Every page inflates the same
 * profile_publication_item layout. instantiateItem returns that inflated view itself as the page
 * key, which isViewFromObject and destroyItem rely on. The lists are kept by reference, so a page
 * shows what its list holds when the page is built.
 */
package bradelix.dunya.habarlar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.adapters.recycler.CarsAdapter;
import bradelix.dunya.habarlar.adapters.recycler.PartsAdapter;
import bradelix.dunya.habarlar.adapters.recycler.PostsAdapter;
import bradelix.dunya.habarlar.adapters.recycler.ProductsAdapter;
import bradelix.dunya.habarlar.adapters.recycler.PublicationAdapter;
import bradelix.dunya.habarlar.models.Car;
import bradelix.dunya.habarlar.models.Model;
import bradelix.dunya.habarlar.models.Part;
import bradelix.dunya.habarlar.models.Product;
import bradelix.dunya.habarlar.models.Publication;

import java.util.ArrayList;

public class FavoritePagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * One list per page: position 0 reads models, 1 cars, 2 parts, 3 jobs, 4 other and 5 products.
     */
    ArrayList<Model> models;
    ArrayList<Car> cars;
    ArrayList<Part> parts;
    ArrayList<Publication> jobs;
    ArrayList<Publication> other;
    ArrayList<Product> products;

    public FavoritePagerAdapter(Context context, ArrayList<Model> models, ArrayList<Car> cars, ArrayList<Part> parts, ArrayList<Publication> jobs, ArrayList<Publication> other, ArrayList<Product> products) {
        this.context = context;
        this.models = models;
        this.cars = cars;
        this.parts = parts;
        this.jobs = jobs;
        this.other = other;
        this.products = products;
        inflater = LayoutInflater.from(context);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 to 5 follow the same order as instantiateItem; any other position falls
        // through to the news title below.
        switch (position) {
            case 0:
                return context.getResources().getString(R.string.news);
            case 1:
                return context.getResources().getString(R.string.cars);
            case 2:
                return context.getResources().getString(R.string.parts);
            case 3:
                return context.getResources().getString(R.string.jobs);
            case 4:
                return context.getResources().getString(R.string.other_pubs);
            case 5:
                return context.getResources().getString(R.string.shops);

        }
        return context.getResources().getString(R.string.news);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as its key, so a page matches only its own
        // view.
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.profile_publication_item, container, false);
        RecyclerView recyclerView = itemView.findViewById(R.id.recycler);
        if (position == 0) {
            // The first three pages show one item per row; pages 3 to 5 use a two-column grid.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            PostsAdapter adapter = new PostsAdapter(context, models);
            adapter.setLoad(false);
            recyclerView.setAdapter(adapter);
        } else if (position == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new CarsAdapter(context, cars));
        } else if (position == 2) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new PartsAdapter(context, parts));
        } else if (position == 3) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setAdapter(new PublicationAdapter(context, jobs));
        } else if (position == 4) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setAdapter(new PublicationAdapter(context, other));
        } else if (position == 5) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.setAdapter(new ProductsAdapter(context, products, null));
        }

        // The shared layout carries a create button, and every favorites page hides it, including
        // a position outside 0 to 5, which keeps an empty RecyclerView.
        itemView.findViewById(R.id.create).setVisibility(View.GONE);


        // ViewPager expects instantiateItem to attach the page to the container itself before
        // returning it.
        container.addView(itemView);
        return itemView;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view returned by instantiateItem, so it can be cast back to a View and
        // detached.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 6;
    }
}
