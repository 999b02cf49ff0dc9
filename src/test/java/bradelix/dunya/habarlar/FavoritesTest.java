/*
 * Checks the favorites screen. One post, car, part, job ad, other ad and product are fetched from
 * the API, and each is saved in its own Sugar favorites record. The test opens the favorites
 * screen from the main navigation drawer. For each of the six tabs it checks the title, that the
 * tab's list has exactly one row showing the expected text, and that tapping the row starts the
 * matching detail screen. It then checks that each started screen got the saved item, by id, under
 * its extra key.
 */
package bradelix.dunya.habarlar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.app.ServerApi;
import bradelix.dunya.habarlar.models.Car;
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
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavoritesTest {

    /**
     * Searches depth first and returns a view before any of its children, so the outermost view
     * with a click listener wins; returns null when no view has one.
     */
    private static View firstClickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void sixTabsListTheSavedAdsAndPostsAndEachRowOpensItsDetailScreen() throws Exception {
        // what the detail screens' favorite buttons saved earlier, taken from the server
        ServerApi api = Controller.getApi();
        Post post = api.post(2, 0, "").execute().body().getPost();
        Car car = api.cars("").execute().body().getCars().get(0);
        Part part = api.parts("").execute().body().getParts().get(0);
        // The publications call with 2 gives a job ad and with 1 an other ad, matching the type
        // extra the create form uses.
        Publication job = api.publications("", 2, 0).execute().body().getPublications().get(0);
        Publication other = api.publications("", 1, 0).execute().body().getPublications().get(0);
        Product product = api.product(6, 0, "").execute().body().getProduct();
        // Sugar must be initialised before saveInTx, or it has no database to write to.
        SugarContext.init(RuntimeEnvironment.getApplication());
        Favorites posts = new Favorites();
        // Each record gets a mutable ArrayList copy, since List.of returns an unmodifiable list.
        posts.setData(new ArrayList<>(List.of(post)));
        FavoritesCars cars = new FavoritesCars();
        cars.setData(new ArrayList<>(List.of(car)));
        FavoritesParts parts = new FavoritesParts();
        parts.setData(new ArrayList<>(List.of(part)));
        FavoritesJobs jobs = new FavoritesJobs();
        jobs.setData(new ArrayList<>(List.of(job)));
        FavoritesPublication others = new FavoritesPublication();
        others.setData(new ArrayList<>(List.of(other)));
        FavoritesProducts products = new FavoritesProducts();
        products.setData(new ArrayList<>(List.of(product)));
        // All six records are saved in one transaction before the screen that lists them is
        // opened.
        SugarRecord.saveInTx(posts, cars, parts, jobs, others, products);

        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.favorites_fragment, 0);
        FavoriteActivity favorites = (FavoriteActivity) AdsListTest.start(shadowOf(main).getNextStartedActivity());
        TabLayout tabs = favorites.findViewById(R.id.tabs);
        ViewPager pager = favorites.findViewById(R.id.pager);

        // Titles, row texts and detail screens are parallel arrays indexed by tab position.
        String[] titles = {"Habarlar", "Awtoulaglar", "Şaýlar", "Işler", "Beýleki bildirişler", "Dükanlar"};
        String[] rows = {"Hepdäniň iň gyzykly wakalary", "Lexus , GS , 2020", "Tigir", "Programmist", "Jaý kärendesine", "TELEWIZOR 43"};
        Class<?>[] screens = {PostDetailActivity.class, CarDetailsActivity.class, PartDetailsActivity.class,
                ProfessionDetailActivity.class, OtherDetailsActivity.class, ProductDetailActivity.class};
        assertEquals(6, tabs.getTabCount());
        ArrayList<Intent> opened = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            // Switching pages without animation must also move the selected tab.
            pager.setCurrentItem(i, false); // a swipe to the tab
            assertEquals(i, tabs.getSelectedTabPosition());
            // Robolectric does no layout pass on its own. Measuring and laying out at 720x1200
            // places the pages, and the page whose left edge equals the pager's scrollX is the one
            // on screen; neighbouring pages are also children.
            pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 720, 1200);
            View page = null;
            for (int c = 0; c < pager.getChildCount(); c++)
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) page = pager.getChildAt(c);
            RecyclerView recycler = page.findViewById(R.id.recycler);
            assertEquals(1, recycler.getAdapter().getItemCount());
            View row = AdsListTest.rows(recycler, 1200).get(0);
            ArrayList<View> found = new ArrayList<>();
            // Collects any view whose text contains the expected string, so the row can show more
            // than that text.
            row.findViewsWithText(found, rows[i], View.FIND_VIEWS_WITH_TEXT);
            assertTrue(rows[i], !found.isEmpty());
            firstClickable(row).performClick();
            // The started Intents are kept in tab order, so opened.get(i) belongs to tab i.
            opened.add(shadowOf(favorites).getNextStartedActivity());
            assertEquals(screens[i].getName(), opened.get(i).getComponent().getClassName());
        }
        assertEquals(post.getId(), ((Post) opened.get(0).getParcelableExtra("post")).getId());
        assertEquals(car.getId(), ((Car) opened.get(1).getParcelableExtra("car")).getId());
        assertEquals(part.getId(), ((Part) opened.get(2).getParcelableExtra("part")).getId());
        // The job and other screens both read the item from the "pub" extra.
        assertEquals(job.getId(), ((Publication) opened.get(3).getParcelableExtra("pub")).getId());
        assertEquals(other.getId(), ((Publication) opened.get(4).getParcelableExtra("pub")).getId());
        assertEquals(product.getId(), ((Product) opened.get(5).getParcelableExtra("product")).getId());
    }
}
