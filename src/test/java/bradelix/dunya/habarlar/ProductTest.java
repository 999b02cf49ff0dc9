/*
 * Robolectric tests for the product detail screen, product search and network-failure toasts, run
 * against the server reached through Controller.getApi(). Expected values are read from that same
 * API (server here, shop in ShopsTest), so the assertions follow the server's data rather than
 * fixed copies of it. Each test builds activities from the Intents the app itself starts, clicks
 * views, and waits for asynchronous loads with idleUntil before asserting. Preferences stored
 * through SPManager and toasts counted by ShadowToast build up over a test, so the order of steps
 * inside a test matters.
 */
package bradelix.dunya.habarlar;

import static bradelix.dunya.habarlar.ShopsTest.intent;
import static bradelix.dunya.habarlar.ShopsTest.shop;
import static bradelix.dunya.habarlar.ShopsTest.text;
import static bradelix.dunya.habarlar.ShopsTest.texts;
import static bradelix.dunya.habarlar.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Locale;

import bradelix.dunya.habarlar.adapters.recycler.ProductsAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Comment;
import bradelix.dunya.habarlar.models.Product;
import bradelix.dunya.habarlar.models.Shop;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductTest {

    /**
     * Runs the product request synchronously on the test thread to read the server's current
     * state. Going by the ShopsTest note that fetching a product counts a view, each call here
     * also adds a view on the server.
     */
    private static Product server(int id) {
        try {
            return Controller.getApi().product(id, 1, "").execute().body().getProduct();
        } catch (IOException e) {
            // Rethrown unchecked so server() can be called inside the idleUntil lambdas in this
            // file, which do not declare a checked exception.
            throw new UncheckedIOException(e);
        }
    }

    /** Opens ProductDetailActivity with the Intent ProductsAdapter sends for a tapped product of a shop. */
    private static ProductDetailActivity openProduct(Shop shop, Product product) {
        Intent intent = intent(ProductDetailActivity.class).putExtra("product", product).putExtra("shop", shop);
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // The activity starts with the view count carried in the Intent; the value changes only
        // once the server's answer arrives, because that answer counts this opening as a view. For
        // example, a product sent with 7 views is ready when the screen shows 8.
        idleUntil(() -> !text(activity, R.id.views_value).equals(String.valueOf(product.getView())));
        return activity;
    }

    /**
     * Gives the resource id the drawable was inflated from, so the star icon can be compared with
     * R.drawable ids instead of bitmaps.
     */
    private static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void productDetailShowsProductLikesFavoritesAndCalls() throws Exception {
        Shop shop = shop(0, 1);
        Product product = shop.getProducts().get(0);
        ProductDetailActivity activity = openProduct(shop, product);
        // One pager page per product photo.
        assertEquals(product.getPhotos().size(), ((ViewPager) activity.findViewById(R.id.product_image)).getAdapter().getCount());
        // Locale.ROOT keeps the expected upper case independent of the test machine's default
        // locale, whose casing rules for letters such as i can differ.
        assertEquals(product.getTitle().toUpperCase(Locale.ROOT), text(activity, R.id.product_title));
        assertEquals(product.getText(), text(activity, R.id.product_text));
        assertEquals(product.getPrice() + " TMT", text(activity, R.id.product_price));
        assertEquals("01.03.2024 12:00:00", text(activity, R.id.date));
        // One more than the Intent's count, since opening the screen registered a view (see
        // openProduct).
        assertEquals(String.valueOf(product.getView() + 1), text(activity, R.id.views_value));
        assertEquals(shop.getPhone(), text(activity, R.id.phone_number));
        // The category label comes from the shop, not the product: it is the shops_category entry
        // at the shop's category index.
        assertEquals(activity.getResources().getStringArray(R.array.shops_category)[shop.getCategory()], text(activity, R.id.product_category));

        int likes = product.getLikes();
        assertEquals(String.valueOf(likes), text(activity, R.id.like_value));
        activity.findViewById(R.id.like).performClick();
        assertEquals(String.valueOf(likes + 1), text(activity, R.id.like_value));
        activity.findViewById(R.id.like).performClick(); // one like per screen: the count stays
        assertEquals(String.valueOf(likes + 1), text(activity, R.id.like_value));
        // Waits until the server holds exactly the one like, so the like was sent and not lost.
        idleUntil(() -> server(product.getId()).getLikes() == likes + 1);

        activity.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The expected Uri is built from the same "tel: " string, with its space, so equality
        // checks the exact text the activity uses.
        assertEquals(Uri.parse("tel: " + shop.getPhone()), dial.getData());

        ImageView star = activity.findViewById(R.id.favorite_button);
        assertEquals(R.drawable.star, drawable(star));
        star.performClick();
        assertEquals(R.drawable.star_fill, drawable(star));
        // A newly built FavoriteActivity has to list the product, so the tap stored the favorite
        // beyond the detail activity.
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ViewPager pager = favorites.findViewById(R.id.pager);
        // Moving without smooth scrolling switches pages at once; the loop below then searches the
        // pages the pager currently holds for the one whose list uses a ProductsAdapter.
        pager.setCurrentItem(5, false);
        RecyclerView list = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView r = pager.getChildAt(i).findViewById(R.id.recycler);
            if (r.getAdapter() instanceof ProductsAdapter) list = r;
        }
        // If no page had a ProductsAdapter, list is still null and this call fails.
        assertEquals(List.of(product.getTitle().toUpperCase(Locale.ROOT)), texts(list, R.id.name));
        // A second tap removes the favorite and restores the empty star.
        star.performClick();
        assertEquals(R.drawable.star, drawable(star));
    }

    @Test
    public void openedByIdShowsItsShopAndAnUnknownIdFails() throws Exception {
        Shop shop = shop(0, 1);
        Product product = shop.getProducts().get(0);
        // Only the product id is passed, so the activity must load the product and its shop
        // itself; the phone number appearing shows the shop has arrived.
        ProductDetailActivity byId = Robolectric.buildActivity(ProductDetailActivity.class,
                intent(ProductDetailActivity.class).putExtra("id", product.getId())).setup().get();
        idleUntil(() -> text(byId, R.id.phone_number).equals(shop.getPhone()));
        assertEquals(byId.getResources().getStringArray(R.array.shops_category)[shop.getCategory()], text(byId, R.id.product_category));
        assertEquals(product.getTitle().toUpperCase(Locale.ROOT), text(byId, R.id.product_title));

        // An id the server does not know: the load fails, one network_error toast is shown, and
        // the title stays empty.
        ProductDetailActivity unknown = Robolectric.buildActivity(ProductDetailActivity.class,
                intent(ProductDetailActivity.class).putExtra("id", 999)).setup().get();
        networkError(1);
        assertEquals("", text(unknown, R.id.product_title));
    }

    @Test
    public void shareSendsAPictureOfTheProduct() throws Exception {
        Shop shop = shop(0, 1);
        ProductDetailActivity activity = openProduct(shop, shop.getProducts().get(0));
        activity.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Sharing sends an image: a PNG whose stream Uri belongs to MediaStore.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals(MediaStore.AUTHORITY, ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void commentsNeedAStoredUserAndReachTheServer() throws Exception {
        Shop shop = shop(0, 1);
        Product product = shop.getProducts().get(0);
        // With no stored user, the comment button is hidden.
        assertFalse(openProduct(shop, product).findViewById(R.id.comment_add).isShown()); // a guest has no comment button
        SPManager sp = SPManager.getInstance(RuntimeEnvironment.getApplication());
        // A stored phone alone is not enough: the button is shown, but a tap only shows the
        // regist_before toast.
        sp.setdata(SPManager.PHONE, "+99361234567");
        ProductDetailActivity activity = openProduct(shop, product);
        activity.findViewById(R.id.comment_add).performClick();
        assertEquals(activity.getString(R.string.regist_before), ShadowToast.getTextOfLatestToast());

        // With a user id and name also stored, a newly opened screen lets the comment be written
        // and sent.
        sp.setIntdata(SPManager.ID, 1);
        sp.setdata(SPManager.USERNAME, "Aman");
        ProductDetailActivity again = openProduct(shop, product);
        RecyclerView comments = again.findViewById(R.id.comment_recycler);
        int before = comments.getAdapter().getItemCount();
        again.findViewById(R.id.comment_add).performClick();
        ((EditText) again.findViewById(R.id.comment_edit_text)).setText("Gowy haryt");
        again.findViewById(R.id.comment_send).performClick();
        // The list grows by one as soon as send is tapped, before the server is checked below.
        assertEquals(before + 1, comments.getAdapter().getItemCount());
        idleUntil(() -> server(product.getId()).getComments().size() == before + 1);
        // The new comment sits at index before, so the server adds comments after the existing
        // ones.
        Comment stored = server(product.getId()).getComments().get(before);
        assertEquals("Gowy haryt", stored.getText());
        // The comment is tied to the user id stored in SPManager.ID above.
        assertEquals(1, stored.getUser().getId());
    }

    /**
     * Each search result installs a new adapter, so waiting for the adapter reference to change
     * waits for the answer to the typed word rather than an earlier one.
     */
    private static List<String> typed(ShopSearchActivity search, String word) {
        RecyclerView recycler = search.findViewById(R.id.recycler);
        RecyclerView.Adapter<?> before = recycler.getAdapter();
        ((EditText) search.findViewById(R.id.search_edit_text)).setText(word);
        idleUntil(() -> recycler.getAdapter() != before);
        return texts(recycler, R.id.name);
    }

    @Test
    public void productSearchFromToolbarAndFromCategory() throws Exception {
        // Picking the wholesale card first makes the toolbar search look only among wholesale
        // products, as the next assertion shows.
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.wholesale_card).performClick();
        main.findViewById(R.id.search_icon).performClick();
        ShopSearchActivity search = Robolectric.buildActivity(ShopSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // "ill" is in a retail ("Milli nagyşly don") and in a wholesale product: only the wholesale one is shown here
        assertEquals(List.of("UN 50 KG"), typed(search, "ill"));
        // the found product, opened without its shop, calls the shop phone it shows
        ShopsTest.rows(search.findViewById(R.id.recycler)).get(0).findViewById(R.id.info_layout).performClick();
        // The product Intent from search has no shop, so the phone is fetched separately from the
        // product's shop id to know what the call should dial.
        Intent found = shadowOf(search).getNextStartedActivity();
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, found).setup().get();
        String phone = Controller.getApi().shop(found.<Product>getParcelableExtra("product").getShopid(), "").execute().body().getShop().getPhone();
        // Until the activity has loaded the shop, a tap on call starts nothing, so the loop keeps
        // tapping; peek leaves the started Intent in place for the assertion below.
        idleUntil(() -> {
            product.findViewById(R.id.call).performClick();
            return shadowOf(product).peekNextStartedActivity() != null;
        });
        assertEquals(Uri.parse("tel: " + phone), shadowOf(product).getNextStartedActivity().getData());

        // The filter dialog lists categories; clicking position 3 opens a search limited to that
        // category, whose name is shown in category_view.
        main.findViewById(R.id.filter_icon).performClick();
        ListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog);
        categories.performItemClick(null, 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ShopSearchActivity category = Robolectric.buildActivity(ShopSearchActivity.class, intent).setup().get();
        assertEquals(main.getResources().getStringArray(R.array.shops_category)[3], text(category, R.id.category_view));
        RecyclerView grid = category.findViewById(R.id.recycler);
        // The grid has no adapter until the category's products arrive.
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals(List.of("ŞEKER 25 KG", "UN 50 KG"), texts(grid, R.id.name)); // the wholesale foodstuff shop's
    }

    /**
     * Waits until the total number of toasts shown so far in the test reaches the given count,
     * then checks that the latest one is the network error, so callers pass running totals such as
     * 1, 2, 3.
     */
    private static void networkError(int toasts) {
        idleUntil(() -> ShadowToast.shownToastCount() == toasts);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoCharactersShowAnEmptyGridAndFailedLoadsShowNetworkError() throws Exception {
        ShopSearchActivity search = Robolectric.buildActivity(ShopSearchActivity.class,
                intent(ShopSearchActivity.class).putExtra("wholesale", 0).putExtra("from", "search")).setup().get();
        assertEquals(List.of(), typed(search, "ak")); // the server finds "Jinsy balak"
        // a shop id the server does not know (a removed shop's banner)
        Intent unknown = intent(ShopActivity.class).putExtra("shopid", 999);
        Robolectric.buildActivity(ShopActivity.class, unknown).setup();
        networkError(1);

        // no answer at all: every request goes to a proxy port nobody listens on
        int port;
        // Binding port 0 makes the system pick a free loopback port; closing the socket when the
        // block ends leaves a port on which nothing accepts connections.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        TestSupport.viaProxy(new InetSocketAddress("127.0.0.1", port), () -> {
            ((EditText) search.findViewById(R.id.search_edit_text)).setText("köý");
            // The search is the second failed request, so two toasts in total.
            networkError(2);
            // Shop 1 exists, yet the load fails through the proxy, making the third toast.
            Robolectric.buildActivity(ShopActivity.class, unknown.putExtra("shopid", 1)).setup();
            networkError(3);
            Robolectric.buildActivity(MainActivity2.class).setup().get().findViewById(R.id.shop_card).performClick();
            networkError(5); // the home screen's banners fail too
        });
    }
}
