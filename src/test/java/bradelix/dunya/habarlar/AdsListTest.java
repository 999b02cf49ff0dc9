/*
 * Robolectric tests of the four publication lists, along with helpers that AdDetailTest shares.
 * start builds any activity named by an intent, and rows measures and lays out a RecyclerView at
 * 720 px wide and a given height, then returns the rows that layout bound. text, vip and names
 * read those rows. The tests open the lists from both hubs and check row content, VIP marking,
 * newest-first order and the absence of inactive ads, the placeholder on a row rebound without
 * photos, and loading after twenty rows with pull-to-refresh.
 */
package bradelix.dunya.habarlar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bradelix.dunya.habarlar.adapters.recycler.PublicationAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.models.Publication;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsListTest {

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component name, so one helper builds any screen a
        // click started.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    /** Waits for the list's first answer, lays the list out over `height` px and returns the rows it binds. */
    static List<View> rows(Activity list, int height) {
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // The adapter is empty until the list's first answer arrives, so laying it out earlier
        // would bind no rows.
        TestSupport.idleUntil(() -> recycler.getAdapter().getItemCount() > 0);
        return rows(recycler, height);
    }

    static List<View> rows(RecyclerView recycler, int height) {
        // A taller exact height binds more rows: 600 px gives the first few, while 40000 px binds
        // every loaded item.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, height);
        List<View> rows = new ArrayList<>();
        // Only attached children are returned, that is the rows this layout bound, not every
        // adapter item.
        for (int i = 0; i < recycler.getChildCount(); i++) rows.add(recycler.getChildAt(i));
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static boolean vip(View row) {
        ArrayList<View> found = new ArrayList<>();
        // A row counts as VIP when any of its views shows the label_vip text.
        row.findViewsWithText(found, row.getContext().getString(R.string.label_vip), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static List<String> names(List<View> rows) {
        List<String> names = new ArrayList<>();
        for (View row : rows) names.add(text(row, R.id.name));
        return names;
    }

    /** Taps the four cards of a publications hub; returns the screens they start. */
    private static List<Intent> cards(Activity hub, List<String> screens) {
        List<Intent> started = new ArrayList<>();
        // Cards are tapped in a fixed order, which the test compares with the expected list of
        // screens.
        for (int card : new int[]{R.id.cars, R.id.parts, R.id.other, R.id.jobs}) {
            hub.findViewById(card).performClick();
            started.add(shadowOf(hub).getNextStartedActivity());
            // The short class name is relative to the app's package, as in ".CarsActivity".
            screens.add(started.get(started.size() - 1).getComponent().getShortClassName());
        }
        return started;
    }

    @Test
    public void hubsOpenTheFourListsOfActiveAdsNewestFirst() throws Exception {
        MainActivity2 drawer = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.publications_fragment, 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> screens = new ArrayList<>();
        List<Intent> lists = cards(drawer, screens);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager banners = main.findViewById(R.id.banner_pager);
        // Waiting for the banners makes sure the main screen has loaded before tab 2, which holds
        // the cards, is selected.
        TestSupport.idleUntil(() -> banners.getAdapter().getCount() > 0);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(2).select();
        cards(main, screens);
        List<String> four = Arrays.asList(".CarsActivity", ".PartsActivity", ".OtherActivity", ".ProfessionsActivity");
        // The drawer hub and the main screen's tab start the same four screens in the same order.
        assertEquals(four, screens.subList(0, 4));
        assertEquals(four, screens.subList(4, 8));

        // car rows: "brand , model , year", price, city and date; the VIP car in its layout; inactive car 6 absent
        List<View> cars = rows(start(lists.get(0)), 4000);
        // The first two rows show one VIP and one ordinary car.
        View lexus = cars.get(0), mercedes = cars.get(1);
        assertEquals("Lexus , GS , 2020", text(lexus, R.id.name));
        // List rows group the price digits, unlike the detail screen.
        assertEquals("560,000TMT", text(lexus, R.id.price));
        assertEquals("Gyzyletrek", text(lexus, R.id.location));
        assertEquals("02.03.2024", text(lexus, R.id.date));
        assertTrue(vip(lexus));
        assertEquals("Mercedes-Benz , S-Class , 2018", text(mercedes, R.id.name));
        assertFalse(vip(mercedes));
        assertFalse(names(cars).contains("Toyota , Camry , 2008"));
        DateTimeFormatter day = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        // Dates must not increase down the list: each row's day is on or before the one above it.
        for (int i = 1; i < cars.size(); i++)
            assertFalse(LocalDate.parse(text(cars.get(i), R.id.date), day).isAfter(LocalDate.parse(text(cars.get(i - 1), R.id.date), day)));

        // 600 px binds only a few rows, enough to check the first three parts.
        List<View> parts = rows(start(lists.get(1)), 600);
        assertEquals("Tigir", text(parts.get(0), R.id.name));
        assertTrue(vip(parts.get(0)));
        assertEquals(Arrays.asList("Tigir", "Öň çyra", "Akkumulýator"), names(parts).subList(0, 3));

        List<View> other = rows(start(lists.get(2)), 4000);
        // Exactly three active other ads are listed, in this order.
        assertEquals(Arrays.asList("Jaý kärendesine", "Telefon satylýar", "Pişik çagalary"), names(other));
        assertEquals("1,500TMT", text(other.get(1), R.id.price));
        assertTrue(vip(other.get(1)) && !vip(other.get(0)));

        // job rows show the profession; inactive job 8 ("Aşpez") absent
        List<View> jobs = rows(start(lists.get(3)), 4000);
        // Job rows show the profession in the name field rather than the title.
        assertEquals(Arrays.asList("Programmist", "Sürüji", "Mugallym"), names(jobs));
        assertTrue(vip(jobs.get(0)));
        assertEquals("Aşgabat", text(jobs.get(0), R.id.location));
    }

    @Test
    public void aRowReboundToAPublicationWithoutPhotosShowsThePlaceholder() throws Exception {
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        RecyclerView recycler = other.findViewById(R.id.recycler);
        List<View> shown = rows(other, 4000);
        // Waiting until every bound row shows a loaded bitmap means a later placeholder comes from
        // rebinding, not from a photo still loading.
        TestSupport.idleUntil(() -> shown.stream().allMatch(r -> ((ImageView) r.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable));
        // Fetches the publications again and empties the first one's photo list before handing
        // them to the adapter.
        ArrayList<Publication> publications = Controller.getApi().publications("", 1, 0).execute().body().getPublications();
        publications.get(0).getPhotos().clear();
        ((PublicationAdapter) recycler.getAdapter()).setData(publications);
        ImageView rebound = rows(recycler, 4000).get(0).findViewById(R.id.image);
        // A publication with no photos is shown with the placeholder drawable.
        assertEquals(R.drawable.placeholder, shadowOf(rebound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listLoadsThePageAfterTwentyAtTheEndAndPullToRefreshReloads() throws Exception {
        PartsActivity parts = Robolectric.buildActivity(PartsActivity.class).setup().get();
        RecyclerView recycler = parts.findViewById(R.id.recycler);
        SwipeRefreshLayout refresh = parts.findViewById(R.id.swipe_refresh);
        rows(parts, 1200);
        // The first answer holds a page of 20 parts.
        assertEquals(20, recycler.getAdapter().getItemCount());
        rows(parts, 40000); // binds the 20th row: the next page is asked for
        // The test waits until more than 20 items are loaded and the refresh indicator is off,
        // which marks the second page as done.
        TestSupport.idleUntil(() -> recycler.getAdapter().getItemCount() > 20 && !refresh.isRefreshing());
        List<View> all = rows(parts, 40000);
        assertEquals("Podşipnik 1", text(all.get(all.size() - 1), R.id.name)); // the 21st, oldest part

        TestSupport.pull(refresh);
        // Refreshing replaces the list with the first page of 20 instead of adding to it.
        TestSupport.idleUntil(() -> recycler.getAdapter().getItemCount() == 20 && !refresh.isRefreshing());
        rows(parts, 40000); // paging resumes after the refresh
        // Reaching the end again loads past 20, so a refresh does not stop paging.
        TestSupport.idleUntil(() -> recycler.getAdapter().getItemCount() > 20 && !refresh.isRefreshing());
    }
}
