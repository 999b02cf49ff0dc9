/*
 * Drives the app's launch path and home screen against the local HTTP server the app is configured
 * to call, and checks what the user sees against that server's own answers. Each test enters
 * through start(), which builds StartActivity, takes the Intent it launched and builds
 * MainActivity2 from it, so the forwarding is checked every time. Small helpers read the drawer
 * header, collect visible text, find banner views in the four flippers and pick rows in the latest
 * dialog. Login state and language live in SPManager, so a test writes a value there and calls
 * start() again to see a fresh activity react. Failed answers are produced by routing every
 * request through TestSupport.viaProxy to a server that answers 500 or holds its answer.
 */
package bradelix.dunya.habarlar;

import static bradelix.dunya.habarlar.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Banner;

/** StartActivity, MainActivity2 (drawer, home, banners, language, shop categories) and banner detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAndHomeTest {
    /**
     * The index is a banner's place value: bannerView and the first test take the flipper for
     * place p as FLIPPERS[p], so place 2 means wholesale_flipper. A place outside 0..3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] FLIPPERS = {R.id.news_flipper, R.id.shops_flipper, R.id.wholesale_flipper, R.id.publications_flipper};
    /**
     * JUnit builds a new instance for each test, so this holds the default as it stood before that
     * test. restoreLocale puts it back in case the app's language switch changed it, so later
     * tests keep their expected strings.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Launches StartActivity as the system does and follows it to MainActivity2. */
    private static ActivityController<MainActivity2> start() {
        // setup() runs create, start and resume, so StartActivity's launch logic has run and the
        // shadow has recorded the Intent it started.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        // StartActivity must both forward to MainActivity2 and finish itself. The MainActivity2
        // built next receives that same Intent, extras included.
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        return Robolectric.buildActivity(MainActivity2.class, next).setup();
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper, such as callbacks that have been
        // posted. It does not wait for work still running on other threads; idleUntil does that.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Activity activity) {
        // getNextStartedActivity removes the Intent it returns, so consecutive calls see
        // successive launches. If nothing was started it returns null and this throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void drawer(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static View header(Activity activity, int id) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree. Example: a visible layout holding a visible TextView "A" and a GONE
     * TextView "B" yields ["A"]. Buttons, as TextView subclasses, also contribute their text.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    private static List<Banner> serverBanners() throws Exception {
        // Calls the API synchronously, so the expected list comes straight from the server and not
        // from the app's screens. A failed call leaves body() null and this throws.
        return Controller.getApi().banners().execute().body().getBanners();
    }

    private static void awaitBanners(Activity activity) {
        // Waits on the news flipper only. Once it has a child, the banner answer is taken to have
        // filled all four flippers.
        idleUntil(() -> ((ViewGroup) activity.findViewById(R.id.news_flipper)).getChildCount() > 0);
    }

    private static View bannerView(Activity activity, Banner banner) {
        // Matching uses the name text inside the flipper for the banner's place. If two banners in
        // one place share a name, both resolve to the first view.
        ViewGroup flipper = activity.findViewById(FLIPPERS[banner.getPlace()]);
        for (int i = 0; i < flipper.getChildCount(); i++)
            if (banner.getName().equals(((TextView) flipper.getChildAt(i).findViewById(R.id.name)).getText().toString()))
                return flipper.getChildAt(i);
        throw new AssertionError("banner not shown: " + banner.getName());
    }

    private static View navButton(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // Returns the first ImageButton child of the toolbar, which is its navigation button
        // (drawer toggle or up).
        for (int i = 0; ; i++) if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
    }

    private static void pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        idle();
    }

    @Test
    public void startOpensHomeWithServerBannersAndHeaderFollowsLogin() throws Exception {
        // Fetched before any activity exists, so the expected names do not depend on the app.
        List<Banner> banners = serverBanners();
        MainActivity2 activity = start().get();
        assertEquals(R.id.home_fragment, activity.navController.getCurrentDestination().getId());
        awaitBanners(activity);
        // For each place, the server's names for that place, in server order, must equal the
        // flipper's children in order. Example: for places 0, 2, 0, news_flipper must show the
        // first and third names, in that order.
        for (int place = 0; place < FLIPPERS.length; place++) {
            ViewGroup flipper = activity.findViewById(FLIPPERS[place]);
            List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
            for (Banner b : banners) if (b.getPlace() == place) expected.add(b.getName());
            for (int i = 0; i < flipper.getChildCount(); i++)
                shown.add(((TextView) flipper.getChildAt(i).findViewById(R.id.name)).getText().toString());
            assertEquals(expected, shown);
        }
        assertEquals(View.VISIBLE, header(activity, R.id.login).getVisibility());
        assertEquals(View.GONE, header(activity, R.id.log_out).getVisibility());

        // A stored phone marks the user as logged in. The running activity is left as is, and
        // start() builds a new one that reads it.
        SPManager.getInstance(activity).setdata(SPManager.PHONE, "+99361234567");
        ActivityController<MainActivity2> logged = start();
        assertEquals(View.GONE, header(logged.get(), R.id.login).getVisibility());
        // Logging out must clear the stored phone and switch the header back on this same
        // activity, without a restart.
        header(logged.get(), R.id.log_out).performClick();
        idle();
        assertNull(SPManager.getInstance(activity).getData(SPManager.PHONE));
        assertEquals(View.VISIBLE, header(logged.get(), R.id.login).getVisibility());
        assertEquals(View.GONE, header(logged.get(), R.id.log_out).getVisibility());
    }

    @Test
    public void drawerNavigatesTogglesAndShowsShopIconsOnlyOnShops() {
        MainActivity2 activity = start().get();
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        navButton(activity).performClick(); // top level: the toggle opens the drawer
        // The drawer slides under a scroller that advances only when computeScroll is called on
        // each frame. This advances the clock 16 ms and calls it, for at most 60 frames (about one
        // second), stopping once the drawer is open.
        for (int i = 0; i < 60 && !drawerLayout.isOpen(); i++) { // the frames that settle it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
        assertTrue(drawerLayout.isOpen());
        View search = activity.findViewById(R.id.search_icon), filter = activity.findViewById(R.id.filter_icon);
        // Each pair is a drawer item and the destination it must reach. Market and wholesale both
        // reach shops_fragment and are told apart by the wholesale argument, 0 or 1.
        int[][] routes = {{R.id.publications_fragment, R.id.publications_fragment}, {R.id.posts_fragment, R.id.posts_fragment},
                {R.id.market_fragment, R.id.shops_fragment}, {R.id.wholesale_fragment, R.id.shops_fragment},
                {R.id.home_fragment, R.id.home_fragment}, {R.id.terms_fragment, R.id.terms_fragment}};
        for (int[] route : routes) {
            drawer(activity, route[0]);
            assertEquals(route[1], activity.navController.getCurrentDestination().getId());
            int icons = route[1] == R.id.shops_fragment ? View.VISIBLE : View.GONE;
            assertEquals(icons, search.getVisibility());
            assertEquals(icons, filter.getVisibility());
            if (route[1] == R.id.shops_fragment) {
                // Example: the wholesale_fragment item gives 1, so getWholesale(), the back-stack
                // argument and the toolbar title (R.string.wholesale) must all agree on it.
                int wholesale = route[0] == R.id.wholesale_fragment ? 1 : 0;
                assertEquals(wholesale, activity.getWholesale());
                assertEquals(wholesale, activity.navController.getCurrentBackStackEntry().getArguments().getInt("wholesale"));
                assertEquals(activity.getString(wholesale == 1 ? R.string.wholesale : R.string.shops),
                        ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            }
        }
        assertTrue(screen(activity).contains(activity.getString(R.string.terms_text)));
        // After the loop the destination is terms_fragment, which is not top level, so the same
        // button acts as up and must return to home.
        navButton(activity).performClick(); // not top level: up goes back
        idle();
        assertEquals(R.id.home_fragment, activity.navController.getCurrentDestination().getId());

        // Without a stored phone, chat leads to LoginActivity, while create and favorites open
        // their own activities.
        drawer(activity, R.id.chat_fragment);
        assertEquals(LoginActivity.class.getName(), started(activity));
        drawer(activity, R.id.create_fragment);
        assertEquals(ProfilePublicationActivity.class.getName(), started(activity));
        drawer(activity, R.id.favorites_fragment);
        assertEquals(FavoriteActivity.class.getName(), started(activity));
        // With a phone stored, chat on a freshly started activity opens ChatActivity instead.
        SPManager.getInstance(activity).setdata(SPManager.PHONE, "+99361234567");
        MainActivity2 logged = start().get();
        drawer(logged, R.id.chat_fragment);
        assertEquals(ChatActivity.class.getName(), started(logged));
    }

    @Test
    public void homeCardsOpenTheirScreensAndBannersActByType() throws Exception {
        MainActivity2 activity = start().get();
        // Each row is a card, its expected destination and its expected wholesale value; -1 skips
        // the wholesale check.
        int[][] cards = {{R.id.shop_card, R.id.shops_fragment, 0}, {R.id.wholesale_card, R.id.shops_fragment, 1},
                {R.id.posts_card, R.id.posts_fragment, -1}, {R.id.publication_card, R.id.publications_fragment, -1}};
        for (int[] card : cards) {
            activity.findViewById(card[0]).performClick();
            idle();
            assertEquals(card[1], activity.navController.getCurrentDestination().getId());
            if (card[2] >= 0) {
                assertEquals(card[2], activity.getWholesale());
                assertEquals(card[2], activity.navController.getCurrentBackStackEntry().getArguments().getInt("wholesale"));
            }
            // Back returns to home so the next card can be found and clicked.
            activity.getOnBackPressedDispatcher().onBackPressed();
            idle();
        }
        awaitBanners(activity);
        for (Banner banner : serverBanners()) {
            bannerView(activity, banner).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            String tag = banner.getTag();
            if (banner.getType() == 0)
                assertEquals(banner.getText(), intent.<Banner>getParcelableExtra("banner").getText());
            else if (banner.getType() == 1 && Intent.ACTION_VIEW.equals(intent.getAction()))
                assertEquals(tag.startsWith("http") ? tag : "http://" + tag, intent.getDataString());
            else
                assertEquals(Integer.parseInt(tag), intent.getIntExtra("shopid", 0));
            // Indexed by type: 0 must name BannerDetailActivity, 1 must be an implicit Intent with
            // no component, and 2 must name ShopActivity. A type above 2 throws.
            String[] screens = {BannerDetailActivity.class.getName(), null, ShopActivity.class.getName()};
            assertEquals(screens[banner.getType()], intent.getComponent() == null ? null : intent.getComponent().getClassName());
        }
    }

    @Test
    public void bannerDetailShowsTextCallsAndZoomsImage() throws Exception {
        MainActivity2 home = start().get();
        awaitBanners(home);
        Banner banner = null;
        // Keeps the last type-0 banner that has an image. If the server has none, banner stays
        // null and the next lookup throws.
        for (Banner b : serverBanners()) if (b.getType() == 0 && b.getImage() != null) banner = b;
        bannerView(home, banner).performClick();
        // The detail activity is built from the exact Intent the home screen launched.
        Activity detail = Robolectric.buildActivity(BannerDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(banner.getText(), ((TextView) detail.findViewById(R.id.banner_text)).getText().toString());
        detail.findViewById(R.id.banner_call).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing
        // the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + banner.getPhone(), dial.getDataString());

        detail.findViewById(R.id.banner_image).performClick();
        Intent zoom = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageZoomableActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(Collections.singletonList(banner.getImage()), zoom.getStringArrayListExtra("urls"));
        ViewPager pager = Robolectric.buildActivity(ImageZoomableActivity.class, zoom).setup().get().findViewById(R.id.touch_pager);
        assertEquals(1, pager.getAdapter().getCount());
        ImageView page = (ImageView) pager.getChildAt(0);
        // Loading first shows the placeholder drawable. Once a different drawable appears,
        // checking that it is not the error drawable shows the server's image was loaded.
        idleUntil(() -> page.getDrawable() != null && shadowOf(page.getDrawable()).getCreatedFromResId() != R.drawable.placeholder);
        assertNotEquals(R.drawable.error, shadowOf(page.getDrawable()).getCreatedFromResId()); // the server's image
    }

    @Test
    public void languageChoiceRestartsThroughStartInThatLanguage() {
        // The language change must take effect through a full restart: the old activity finishes,
        // StartActivity is launched, and a freshly started home shows the other language's text.
        MainActivity2 activity = start().get();
        assertTrue(screen(activity).contains("Lenta"));
        drawer(activity, R.id.language_fragment);
        pick(1);
        assertEquals("ru", SPManager.getInstance(activity).getData(SPManager.LANG));
        assertTrue(activity.isFinishing());
        assertEquals(StartActivity.class.getName(), started(activity));
        assertTrue(screen(start().get()).contains("Лента"));

        // The older MainActivity offers the same choice through its options menu. Row 0 stores
        // "tk" and also restarts through StartActivity.
        Activity classic = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(classic).clickMenuItem(R.id.lang);
        pick(0);
        assertEquals("tk", SPManager.getInstance(activity).getData(SPManager.LANG));
        assertEquals(StartActivity.class.getName(), started(classic));
        assertTrue(screen(start().get()).contains("Lenta"));
    }

    @Test
    public void filterIconListsShopCategoriesAndOpensTheirSearch() {
        MainActivity2 activity = start().get();
        drawer(activity, R.id.wholesale_fragment);
        activity.findViewById(R.id.filter_icon).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_dialog);
        String[] names = activity.getResources().getStringArray(R.array.shops_category);
        // The resource and the adapter must both hold thirteen categories. Row 3 is then checked
        // for its name and its foodstuffs icon.
        assertEquals(13, names.length);
        assertEquals(13, list.getAdapter().getCount());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals(names[3], ((TextView) row.findViewById(R.id.dialog_text)).getText().toString());
        assertEquals(R.drawable.foodstuffs, shadowOf(((ImageView) row.findViewById(R.id.dialog_image)).getDrawable()).getCreatedFromResId());
        // Clicking a row must close the dialog and open shop search with the wholesale flag of the
        // current screen (1 after the wholesale item), the source "categ", the position and the
        // category name.
        list.performItemClick(row, 3, 3);
        assertFalse(dialog.isShowing());
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("wholesale", -1));
        assertEquals("categ", search.getStringExtra("from"));
        assertEquals(3, search.getIntExtra("position", -1));
        assertEquals(names[3], search.getStringExtra("categ"));
    }

    @Test
    public void failedAnswersShowNetworkError() throws Exception {
        // Every request routed through it gets a 500, so each banner call the app makes fails.
        HttpServer failing = TestSupport.failing(500);
        TestSupport.viaProxy(failing.getAddress(), () -> { // every request goes to the failing server
            MainActivity2 home = start().get();
            idleUntil(() -> ShadowToast.shownToastCount() > 0);
            assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((ViewGroup) home.findViewById(R.id.news_flipper)).getChildCount());
            // The count is taken before MainActivity starts, so the wait below is for its own
            // toast and not the one already shown.
            int toasts = ShadowToast.shownToastCount();
            MainActivity classic = Robolectric.buildActivity(MainActivity.class).setup().get();
            idleUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((ViewPager) classic.findViewById(R.id.banner_pager)).getAdapter().getCount());
        });
        failing.stop(0);

        // the user leaves the home screen before its banners answer: the late answer is dropped
        CountDownLatch left = new CountDownLatch(1);
        // Incremented only after the 500 has been sent, so the test can tell that the late answer
        // has gone out.
        AtomicInteger answered = new AtomicInteger();
        HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        late.createContext("/", exchange -> {
            try {
                // Holds every request until the test has destroyed the home activity.
                left.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            answered.incrementAndGet();
        });
        // A cached pool gives each held request its own thread, so waiting requests do not block
        // one another.
        late.setExecutor(Executors.newCachedThreadPool());
        late.start();
        TestSupport.viaProxy(late.getAddress(), () -> {
            // The home activity goes through pause, stop and destroy while its requests are still
            // held.
            start().pause().stop().destroy();
            int toasts = ShadowToast.shownToastCount();
            // Releasing the latch lets the 500 go out only after the activity is gone.
            left.countDown();
            idleUntil(() -> answered.get() > 0);
            // Gives the client time to receive the 500 and post its callback before the looper
            // runs. The toast count must stay unchanged, so the failure for the destroyed screen
            // shows no toast.
            Thread.sleep(500);
            idle();
            assertEquals(toasts, ShadowToast.shownToastCount());
        });
        late.stop(0);
    }
}
