/*
 * Shows the user's saved favorites in a tabbed pager with six lists: posts, cars, parts, jobs,
 * other publications and products. Each getter reads only the most recently saved Sugar record of
 * its favorites type and returns that record's list, or an empty list when the record or its list
 * is absent. The lists are then handed to FavoritePagerAdapter, and the tabs are bound to the
 * pager.
 */
package bradelix.dunya.habarlar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import bradelix.dunya.habarlar.adapters.FavoritePagerAdapter;
import bradelix.dunya.habarlar.models.Car;
import bradelix.dunya.habarlar.models.Model;
import bradelix.dunya.habarlar.models.Part;
import bradelix.dunya.habarlar.models.Post;
import bradelix.dunya.habarlar.models.Product;
import bradelix.dunya.habarlar.models.Publication;
import bradelix.dunya.habarlar.sugarmodel.Favorites;
import bradelix.dunya.habarlar.sugarmodel.FavoritesCars;
import bradelix.dunya.habarlar.sugarmodel.FavoritesJobs;
import bradelix.dunya.habarlar.sugarmodel.FavoritesParts;
import bradelix.dunya.habarlar.sugarmodel.FavoritesProducts;
import bradelix.dunya.habarlar.sugarmodel.FavoritesPublication;

import java.util.ArrayList;

public class FavoriteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        // Restarts the Sugar ORM context with the application context before any getter below
        // queries it.
        SugarContext.terminate();
        SugarContext.init(getApplicationContext());

        ViewPager viewPager = findViewById(R.id.pager);
        TabLayout tabLayout = findViewById(R.id.tabs);

        ArrayList<Model> posts = getPosts();
        ArrayList<Car> cars = getCars();
        ArrayList<Part> parts = getParts();
        ArrayList<Publication> jobs = getJobs();
        ArrayList<Publication> publication = getOther();
        ArrayList<Product> products = getProducts();

        // The argument order must match the adapter's constructor, with jobs placed before the
        // other publications.
        FavoritePagerAdapter pagerAdapter = new FavoritePagerAdapter(this, posts, cars, parts, jobs, publication, products);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the pager adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Copies the stored Post list into a new list because an ArrayList<Post> cannot be returned as
     * an ArrayList<Model>.
     */
    private ArrayList<Model> getPosts() {
        Favorites favorites = SugarRecord.last(Favorites.class);

        if (favorites == null) return new ArrayList<>();

        ArrayList<Post> list = favorites.getFavorites();
        if (list == null) list = new ArrayList<>();

        return new ArrayList<>(list);
    }

    /**
     * Unlike getPosts, this returns the record's own list rather than a copy.
     */
    private ArrayList<Part> getParts() {
        FavoritesParts parts = SugarRecord.last(FavoritesParts.class);

        if (parts == null) return new ArrayList<>();

        ArrayList<Part> list = parts.getFavorites();
        if (list == null) list = new ArrayList<>();

        return list;
    }

    private ArrayList<Car> getCars() {
        FavoritesCars cars = SugarRecord.last(FavoritesCars.class);

        if (cars == null) return new ArrayList<>();

        ArrayList<Car> list = cars.getFavorites();
        if (list == null) list = new ArrayList<>();

        return list;
    }

    /**
     * Reads FavoritesPublication for the "other" tab, which is kept apart from the job favorites
     * even though both hold Publication items.
     */
    private ArrayList<Publication> getOther() {
        FavoritesPublication publication = SugarRecord.last(FavoritesPublication.class);

        if (publication == null) return new ArrayList<>();

        ArrayList<Publication> list = publication.getFavorites();
        if (list == null) list = new ArrayList<>();

        return list;
    }

    /**
     * Job favorites are Publication items kept in their own FavoritesJobs record.
     */
    private ArrayList<Publication> getJobs() {
        FavoritesJobs jobs = SugarRecord.last(FavoritesJobs.class);

        if (jobs == null) return new ArrayList<>();

        ArrayList<Publication> list = jobs.getFavorites();
        if (list == null) list = new ArrayList<>();

        return list;
    }

    private ArrayList<Product> getProducts() {
        FavoritesProducts products = SugarRecord.last(FavoritesProducts.class);

        if (products == null) return new ArrayList<>();

        ArrayList<Product> list = products.getFavorites();
        if (list == null) list = new ArrayList<>();

        return list;
    }

}
