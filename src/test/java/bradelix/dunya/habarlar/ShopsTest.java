/*
 * Robolectric tests for the shop lists, the shop page with its products, and shop subscriptions,
 * along with static helpers that ProductTest also uses. Shops and products are fetched with
 * Controller.getApi() and compared with what the screens show. rows lays out a RecyclerView so
 * that texts can read one value per row; intent and openShop build activities from the same
 * Intents the app sends, and shop looks up a shop on the server by kind and id.
 */
package bradelix.dunya.habarlar;

import static bradelix.dunya.habarlar.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.models.Product;
import bradelix.dunya.habarlar.models.Shop;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopsTest {

    /**
     * Measuring and laying out at a fixed size makes rows exist as child views without a window;
     * only rows that fit in 20000 px are returned.
     */
    static List<View> rows(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) rows.add(recycler.getChildAt(i));
        return rows;
    }

    /**
     * One string per laid-out row, read from the TextView with the given id in each row.
     */
    static List<String> texts(RecyclerView recycler, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(recycler)) texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent intent(Class<?> activity) {
        // An explicit Intent for the given activity class, built from the application context so
        // no activity is needed.
        return new Intent(RuntimeEnvironment.getApplication(), activity);
    }

    /**
     * Fetches the whole list for the given kind (0 or 1 as passed by the tests) and scans it for
     * the id, failing the test with an AssertionError when the id is absent.
     */
    static Shop shop(int wholesale, int id) throws Exception {
        for (Shop shop : Controller.getApi().shops(wholesale).execute().body().getShops())
            if (shop.getId() == id) return shop;
        throw new AssertionError("no shop " + id);
    }

    /** Opens ShopActivity with the Intent ShopAdapter sends for a tapped shop. */
    static ShopActivity openShop(Shop shop) {
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class, intent(ShopActivity.class).putExtra("shop", shop)).setup().get();
        // The spinner stops when the shop's products have loaded.
        idleUntil(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout)).isRefreshing());
        return activity;
    }

    private static List<String> shopsOnScreen(MainActivity2 activity) {
        // The list's fragment may not be attached yet, so this waits both for the view to exist
        // and for at least one shop.
        idleUntil(() -> activity.findViewById(R.id.shops_recycler) != null
                && ((RecyclerView) activity.findViewById(R.id.shops_recycler)).getAdapter().getItemCount() > 0);
        return texts(activity.findViewById(R.id.shops_recycler), R.id.name);
    }

    @Test
    public void shopsListShowsEachKindAndOpensShop() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        activity.findViewById(R.id.wholesale_card).performClick();
        // The expected names keep the trailing space the rows display.
        assertEquals(List.of("Azyk Bazary ", "Tehnika Merkezi "), shopsOnScreen(activity));
        assertEquals(activity.getString(R.string.wholesale), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        View row = rows(activity.findViewById(R.id.shops_recycler)).get(0);
        assertEquals("2", text(row, R.id.items));
        String category = activity.getResources().getStringArray(R.array.shops_category)[3];
        // Compared ignoring case and surrounding spaces, because the row shows the category name
        // with different casing and padding.
        assertTrue(category.equalsIgnoreCase(text(row, R.id.category).trim()));
        // the cover arrives from the server cropped to the image view (placeholder and error keep their own size)
        ImageView cover = row.findViewById(R.id.image);
        // The cover counts as loaded once its bitmap is exactly as wide as the image view.
        idleUntil(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == cover.getWidth());

        row.findViewById(R.id.card).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
        // The first row's card opens shop 3.
        assertEquals(3, ((Shop) next.getParcelableExtra("shop")).getId());

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.market_fragment, 0);
        // The previous tab's list stays on screen until the retail shops arrive, so this waits for
        // a retail name first.
        idleUntil(() -> shopsOnScreen(activity).contains("Moda Dükany "));
        assertEquals(List.of("Moda Dükany ", "Gelin Dünýäsi ", "Awtoşaý "), shopsOnScreen(activity));
        assertEquals(activity.getString(R.string.shops), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    /** MainActivity's shops page: the pager page whose search view is shown, once the shops have arrived. */
    private static View shopsPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.search_view) != null && page.findViewById(R.id.search_view).getVisibility() == View.VISIBLE
                    && ((RecyclerView) page.findViewById(R.id.main_recycler)).getAdapter().getItemCount() > 0) return page;
        }
        return null;
    }

    @Test
    public void mainShopsTabFiltersShopsByTypedName() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        idleUntil(() -> shopsPage(pager) != null);
        View page = shopsPage(pager);
        RecyclerView recycler = page.findViewById(R.id.main_recycler);
        // 2 wholesale shops plus 3 retail ones, as listed in shopsListShowsEachKindAndOpensShop.
        assertEquals(5, texts(recycler, R.id.name).size()); // both kinds
        ((SearchView) page.findViewById(R.id.search_view)).setQuery("DÜNÝ", false);
        assertEquals(List.of("Gelin Dünýäsi "), texts(recycler, R.id.name));
    }

    @Test
    public void shopPageShowsProductsRefreshesAndOpensProduct() throws Exception {
        // opened with a shop from the list
        Shop shop = shop(0, 1);
        ShopActivity activity = openShop(shop);
        RecyclerView grid = activity.findViewById(R.id.shop_recycler);
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(List.of("JINSY BALAK", "KÖÝNEK"), texts(grid, R.id.name)); // newest first
        // Prices show the amount followed by " TMT".
        assertEquals("220 TMT", text(rows(grid).get(0), R.id.price));

        rows(grid).get(0).findViewById(R.id.info_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The first row opens product 2 and also passes its shop.
        assertEquals(2, ((Product) next.getParcelableExtra("product")).getId());
        assertEquals(shop.getId(), ((Shop) next.getParcelableExtra("shop")).getId());
        // a pull reloads the products once and ends the spinner
        TestSupport.pull(activity.findViewById(R.id.refresh_layout));
        idleUntil(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout)).isRefreshing());
        // After the pull the list is the same, with no rows doubled.
        assertEquals(List.of("JINSY BALAK", "KÖÝNEK"), texts(grid, R.id.name));

        // opened with a shop id (banner of type 2, shop post), then pulled to refresh
        Intent byId = intent(ShopActivity.class).putExtra("shopid", 3);
        ShopActivity second = Robolectric.buildActivity(ShopActivity.class, byId).setup().get();
        RecyclerView grid2 = second.findViewById(R.id.shop_recycler);
        idleUntil(() -> grid2.getAdapter().getItemCount() > 0);
        // Read from the server so the expected view count is current before the extra view below.
        Product first = shop(1, 3).getProducts().get(0);
        assertEquals(String.valueOf(first.getView()), text(rows(grid2).get(0), R.id.views));
        Controller.getApi().product(first.getId(), 1, "").execute(); // someone else views it: view + 1
        TestSupport.pull(second.findViewById(R.id.refresh_layout));
        // the reloaded product shows the new count, each product once
        String now = first.getTitle().toUpperCase(Locale.ROOT) + " " + (first.getView() + 1);
        idleUntil(() -> rows(grid2).stream().anyMatch(r -> now.equals(text(r, R.id.name) + " " + text(r, R.id.views))));
        // The reload replaces the rows instead of adding to them, so the count equals the server's
        // product count.
        assertEquals(shop(1, 3).getProducts().size(), grid2.getAdapter().getItemCount());
    }

    @Test
    public void subscribeCardSubscribesRemembersAndUnsubscribes() throws Exception {
        Shop shop = shop(0, 2);
        ShopActivity activity = openShop(shop);
        View card = activity.findViewById(R.id.foll_card);
        assertEquals(activity.getString(R.string.subscribe), text(activity, R.id.foll_text));

        card.performClick();
        // Subscribing shows the subscribed toast, switches the card to its unsubscribe text and
        // danger color, and adds the shop's topic.
        idleUntil(() -> activity.getString(R.string.subscribed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.unscribe), text(activity, R.id.foll_text));
        assertEquals(activity.getColor(R.color.danger), ((ColorDrawable) card.getBackground()).getColor());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains(shop.getTopic()));

        // remembered: the shop opened again, from the list or by id (a shop post), shows the subscribed state
        ShopActivity byId = Robolectric.buildActivity(ShopActivity.class, intent(ShopActivity.class).putExtra("shopid", shop.getId())).setup().get();
        idleUntil(() -> !((SwipeRefreshLayout) byId.findViewById(R.id.refresh_layout)).isRefreshing());
        assertEquals(activity.getString(R.string.unscribe), text(byId, R.id.foll_text));
        ShopActivity again = openShop(shop);
        assertEquals(activity.getString(R.string.unscribe), text(again, R.id.foll_text));
        again.findViewById(R.id.foll_card).performClick();
        idleUntil(() -> again.getString(R.string.unscribed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(again.getString(R.string.subscribe), text(again, R.id.foll_text));
        assertEquals(again.getColor(R.color.success), ((ColorDrawable) again.findViewById(R.id.foll_card).getBackground()).getColor());
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains(shop.getTopic()));
        // Unsubscribing also removes the shop from the stored subscriptions read through
        // Controller.getSubscribes.
        assertTrue(Controller.getSubscribes(again).getScribes().isEmpty());

        // a shop whose load failed has nothing to subscribe to: a tap does nothing
        ShopActivity unknown = Robolectric.buildActivity(ShopActivity.class, intent(ShopActivity.class).putExtra("shopid", 999)).setup().get();
        idleUntil(() -> !((SwipeRefreshLayout) unknown.findViewById(R.id.refresh_layout)).isRefreshing());
        unknown.findViewById(R.id.foll_card).performClick();
        assertEquals(unknown.getString(R.string.subscribe), text(unknown, R.id.foll_text));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
