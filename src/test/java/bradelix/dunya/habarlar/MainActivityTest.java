/*
 * Drives MainActivity and compares what it shows with what Controller.getApi() returns for the
 * same requests. Tab pages are found by a trait of their views, such as which search_view state
 * they hold, not by child index. Rows are read only after laidOut forces the RecyclerView into a
 * 720×4000 layout, so their view holders exist. One test walks the banner slider, the tabs, shop
 * search, feed paging and pull-to-refresh. One checks that the slider's timer thread ends with the
 * activity. One checks the menu cards and back navigation, first for a guest and then for a
 * signed-in user.
 */
package bradelix.dunya.habarlar;

import static bradelix.dunya.habarlar.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.function.Predicate;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Banner;
import bradelix.dunya.habarlar.response.MainResponse;

/** MainActivity, the classic tabbed home (the app's second launcher entry). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    /** Launches MainActivity as the system does and waits for POST main to fill it. */
    private static MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Returns only once the banner adapter has items, which the tests take as the sign that
        // the main response has been applied.
        idleUntil(() -> ((ViewPager) activity.findViewById(R.id.banner_pager)).getAdapter().getCount() > 0);
        return activity;
    }

    private static View page(Activity activity, Predicate<View> which) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Scans the pager's children from index 0 and returns the first that matches; only pages
        // the ViewPager has already created are children.
        for (int i = 0; ; i++) if (which.test(pager.getChildAt(i))) return pager.getChildAt(i);
    }

    private static boolean search(View page, int visibility) {
        // True only when the page holds a search_view with exactly this visibility; the shops page
        // is told from the feed page by VISIBLE versus GONE.
        return page.findViewById(R.id.search_view) != null && page.findViewById(R.id.search_view).getVisibility() == visibility;
    }

    private static RecyclerView laidOut(View page) {
        RecyclerView recycler = page.findViewById(R.id.main_recycler);
        // An off-screen RecyclerView binds no rows until it is measured and laid out. 720 px is
        // the 360dp width at xhdpi (2×), and a 4000 px height lets many rows bind at once.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 4000);
        return recycler;
    }

    private static String row(RecyclerView recycler, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so callers
        // lay the recycler out first.
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String started(Activity activity) {
        // Each call takes the next started Intent off the queue, so a later call sees only later
        // starts; null means nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void mainFillsBannerSliderAndFourTabs() throws Exception {
        // Fetched through the same API before launch, so the expected counts and texts come from
        // the server's own answer.
        MainResponse main = Controller.getApi().main("").execute().body();
        MainActivity activity = launch();
        ViewPager banners = activity.findViewById(R.id.banner_pager);
        assertEquals(main.getBanners().size(), banners.getAdapter().getCount());
        Banner banner = main.getBanners().get(0); // a type 0 banner in the seed data
        assertEquals(0, banner.getType());
        assertEquals(banner.getName(), ((TextView) banners.getChildAt(0).findViewById(R.id.name)).getText().toString());
        banners.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BannerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked banner travels as a Parcelable under "banner"; its text is compared after
        // unparcelling.
        assertEquals(banner.getText(), detail.<Banner>getParcelableExtra("banner").getText());
        idleUntil(() -> banners.getCurrentItem() == 1); // SliderTask turns the page

        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        int[] titles = {R.string.home, R.string.shops, R.string.publications, R.string.lenta};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) assertEquals(activity.getString(titles[i]), tabs.getTabAt(i).getText().toString());

        View shopsPage = page(activity, p -> search(p, View.VISIBLE));
        RecyclerView shops = laidOut(shopsPage);
        assertEquals(main.getShops().size(), shops.getAdapter().getItemCount());
        String name = main.getShops().get(0).getName();
        // The row is compared ignoring case, with one trailing space added to the name.
        assertTrue(row(shops, 0, R.id.name).equalsIgnoreCase(name + " "));
        // The query is the first word of the first shop's name, uppercased; setQuery with submit
        // false filters as the text changes, and laidOut rebinds the filtered rows.
        String word = name.split(" ")[0].toUpperCase();
        ((SearchView) shopsPage.findViewById(R.id.search_view)).setQuery(word, false);
        laidOut(shopsPage);
        // The expected count uses the same rule: shops whose uppercased name contains the word. It
        // must be below the total, or the filter would not be tested.
        long matching = main.getShops().stream().filter(s -> s.getName().toUpperCase().contains(word)).count();
        assertTrue(matching < main.getShops().size());
        assertEquals(matching, shops.getAdapter().getItemCount());

        // Idling after the tab change lets the ViewPager create the publications page before it is
        // searched for.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        View pubs = page(activity, p -> p.findViewById(R.id.cars) != null);
        int[] cards = {R.id.cars, R.id.parts, R.id.other, R.id.jobs};
        // Cards and screens are paired by index, so cars opens CarsActivity and jobs opens
        // ProfessionsActivity.
        Class<?>[] screens = {CarsActivity.class, PartsActivity.class, OtherActivity.class, ProfessionsActivity.class};
        for (int i = 0; i < 4; i++) {
            pubs.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), started(activity));
        }

        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        View feedPage = page(activity, p -> search(p, View.GONE));
        RecyclerView feed = laidOut(feedPage);
        // The feed lists every quiz first and then the posts, so the first post sits at index
        // quizzes.size().
        assertEquals(main.getQuizzes().size() + main.getPosts().size(), feed.getAdapter().getItemCount());
        assertEquals(main.getQuizzes().get(0).getTitle(), row(feed, 0, R.id.quiz));
        assertEquals(main.getPosts().get(0).getText(), row(feed, main.getQuizzes().size(), R.id.description));
        // the last row asks for the posts after those held (the quizzes are not counted): every post comes
        int posts = main.getPosts().size() + Controller.getApi().posts(main.getPosts().size()).execute().body().getPosts().size();
        // Scrolling to the last row and laying out again binds that row. The wait then expects the
        // count to reach the quizzes plus every post held before and after.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        laidOut(feedPage);
        idleUntil(() -> feed.getAdapter().getItemCount() == main.getQuizzes().size() + posts);
        feed.scrollToPosition(0); // back at the top, where a pull refreshes
        laidOut(feedPage);

        ViewPager pager = activity.findViewById(R.id.pager);
        // The adapter held before the pull. The wait compares by identity, because a new adapter
        // instance is the sign that the tabs were rebuilt.
        PagerAdapter before = pager.getAdapter();
        SwipeRefreshLayout refresh = feedPage.findViewById(R.id.refresh);
        TestSupport.pull(refresh);
        idleUntil(() -> pager.getAdapter() != before); // POST main again, tabs rebuilt
        // Once the reload is done the refresh spinner must be off.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void bannerSliderStopsWithTheScreen() throws Exception {
        // Threads alive before setup. The slider thread is the one new thread named "Timer-…", the
        // default naming of java.util.Timer threads.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Thread slider = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        // After destroy the timer thread must end. join waits at most five seconds, so the assert
        // fails rather than the test hanging.
        screen.pause().stop().destroy();
        slider.join(5000);
        assertFalse(slider.isAlive());
    }

    @Test
    public void menuCardsOptionsMenuAndBackActAsTheCodeSays() {
        MainActivity guest = launch();
        ViewPager pager = guest.findViewById(R.id.pager);
        // The menu page is the one holding login_card. With no phone stored, favorites is hidden.
        View menu = page(guest, p -> p.findViewById(R.id.login_card) != null);
        assertEquals(View.GONE, menu.findViewById(R.id.favorites_card).getVisibility());
        menu.findViewById(R.id.login_card).performClick();
        assertEquals(LoginActivity.class.getName(), started(guest));
        menu.findViewById(R.id.registation_card).performClick();
        assertEquals(RegistrationActivity.class.getName(), started(guest));
        menu.findViewById(R.id.chat_card).performClick();
        // started returns null because clicking chat as a guest starts no activity.
        assertNull(started(guest)); // guests get no chat
        menu.findViewById(R.id.language_card).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // The shop card moves the pager to page 1. Back then returns to page 0 instead of closing
        // the screen.
        menu.findViewById(R.id.shop_card).performClick();
        assertEquals(1, pager.getCurrentItem());
        guest.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        ViewGroup list = menu.findViewById(R.id.list_card);
        assertEquals(guest.getString(R.string.lenta), ((TextView) list.getChildAt(0)).getText().toString()); // the feed it opens
        list.performClick();
        assertEquals(3, pager.getCurrentItem());
        guest.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        // Only back pressed while already on page 0 finishes the activity.
        assertFalse(guest.isFinishing());
        guest.onBackPressed();
        assertTrue(guest.isFinishing());

        // A stored phone is what makes the second launch a signed-in user. Login and registration
        // cards are then hidden, and favorites and chat open their screens.
        SPManager.getInstance(guest).setdata(SPManager.PHONE, "+99361234567");
        MainActivity user = launch();
        menu = page(user, p -> p.findViewById(R.id.login_card) != null);
        assertEquals(View.GONE, menu.findViewById(R.id.login_card).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.registation_card).getVisibility());
        menu.findViewById(R.id.favorites_card).performClick();
        assertEquals(FavoriteActivity.class.getName(), started(user));
        menu.findViewById(R.id.chat_card).performClick();
        assertEquals(ChatActivity.class.getName(), started(user));
        // The chat item in the options menu opens ChatActivity as well.
        shadowOf(user).clickMenuItem(R.id.chat);
        assertEquals(ChatActivity.class.getName(), started(user));
    }
}
