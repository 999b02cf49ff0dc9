/*
 * Shows one product with its shop, fetched or refreshed from the API, and lets the user favorite,
 * like, share, dial the shop and comment. onCreate takes the "product" and "shop" extras. With a
 * product, it draws at once and refreshes; without one, it waits for load() using the "id" extra.
 * Each successful load runs init(), which binds all views from product and, when no shop came in
 * the intent, asks loadShop() for it. Favorites are kept in the last FavoritesProducts record, and
 * likes and comments show before the server answers, with failed comments taken back from the
 * adapter.
 */
package bradelix.dunya.habarlar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import bradelix.dunya.habarlar.adapters.ImagePagerAdapter;
import bradelix.dunya.habarlar.adapters.recycler.CommentsAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Comment;
import bradelix.dunya.habarlar.models.Product;
import bradelix.dunya.habarlar.models.Shop;
import bradelix.dunya.habarlar.models.User;
import bradelix.dunya.habarlar.response.ProductResponse;
import bradelix.dunya.habarlar.response.ShopResponse;
import bradelix.dunya.habarlar.response.StandardResponse;
import bradelix.dunya.habarlar.sugarmodel.FavoritesProducts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductDetailActivity extends AppCompatActivity {

    private Product product;
    /**
     * Comes from the intent; when null, loadedShop from loadShop() supplies the phone and category
     * instead.
     */
    private Shop shop;
    private Shop loadedShop;
    private User user;
    /**
     * Set by commentWrite only for a user whose stored id is nonzero; commentSend does nothing
     * while it is false.
     */
    private boolean writeComment = false;
    private boolean liked = false;
    private CommentsAdapter commentsAdapter;
    private NestedScrollView nestedScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // Sugar is restarted with the application context before init() looks up any favorite.
        SugarContext.terminate();
        SugarContext.init(getApplicationContext());
        shop = getIntent().getParcelableExtra("shop");
        product = getIntent().getParcelableExtra("product");
        // Without a product extra, nothing is drawn until load() returns, and the id falls back to
        // 0 when that extra is missing as well.
        if (product == null) {
            load(getIntent().getIntExtra("id", 0));
        } else {
            // A passed product is drawn at once from the intent copy; load() then refreshes it and
            // draws again.
            init();
            load(product.getId());
        }

    }

    private boolean isFavorite() {
        // The last FavoritesProducts row is the single favorites store; with no row, nothing
        // counts as a favorite.
        FavoritesProducts favorites = SugarRecord.last(FavoritesProducts.class);
        if (favorites == null) return false;
        List<Product> products = favorites.getFavorites();

        for (Product p : products) {
            // Compared by id, so both the intent copy and the loaded copy of a product match a
            // stored entry.
            if (p.getId() == product.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps every entry whose id differs and saves the result over the same row. For example, ids
     * 4, 8, 8, 15 with current 8 become 4, 15.
     */
    private void removeFromFavorite() {
        FavoritesProducts favorites = SugarRecord.last(FavoritesProducts.class);
        if (favorites == null) return;
        List<Product> oldProducts = favorites.getFavorites();
        ArrayList<Product> newProducts = new ArrayList<>();
        for (Product p : oldProducts) {
            if (p.getId() != product.getId()) {
                newProducts.add(p);
            }
        }
        favorites.setData(newProducts);
        favorites.save();
    }

    private void createFavorite() {
        FavoritesProducts favorites = SugarRecord.last(FavoritesProducts.class);
        // The first favorite creates the row that later lookups read.
        if (favorites == null) favorites = new FavoritesProducts();
        ArrayList<Product> list = favorites.getFavorites();
        if (list == null) list = new ArrayList<>();
        // No duplicate check here; the click handler calls this only after isFavorite returned
        // false.
        list.add(product);
        favorites.setData(list);
        favorites.save();
    }

    /**
     * Used both for the first fetch and for the refresh. init() runs after a successful response
     * once there is a product, from it or from the intent.
     */
    private void load(int id) {
        Controller.getApi().product(id, 1, "")
                .enqueue(new Callback<ProductResponse>() {
                    @Override
                    public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                        Log.e("DUNYAHABAR", String.valueOf(response.code()));
                        if (response.isSuccessful() && response.body() != null) {
                            // A body without a product keeps any earlier product, so a refresh
                            // that brings none leaves the intent copy on screen.
                            if (response.body().getProduct() != null) {
                                product = response.body().getProduct();
                            }
                            // With no product from either the intent or the response, there is
                            // nothing to draw, so only the network error shows.
                            if (product != null) init();
                            else Toast.makeText(ProductDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ProductDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductResponse> call, Throwable t) {
                        if (t.getMessage() != null) Log.e("DUNYAHABAR", t.getMessage());
                        Toast.makeText(ProductDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void init() {

        ViewPager pager = findViewById(R.id.product_image);
        AppCompatTextView text = findViewById(R.id.product_text);
        AppCompatTextView date = findViewById(R.id.date);
        SparkButton button = findViewById(R.id.like);
        AppCompatTextView title = findViewById(R.id.product_title);
        AppCompatTextView price = findViewById(R.id.product_price);
        AppCompatTextView phone = findViewById(R.id.phone_number);
        AppCompatTextView category = findViewById(R.id.product_category);

        // init() may run twice, once from onCreate and once after load(), so every text, adapter
        // and listener is set again from the newest product.
        date.setText(Controller.dateTime(product.getDate()));

        if (shop != null) {
            phone.setText(shop.getPhone());
            category.setText(Controller.getShopCategory(getApplicationContext(), shop.getCategory()));
        } else {
            // Each init() without an intent shop starts a new shop request for the product's shop
            // id.
            loadShop(product.getShopid());
            // loadedShop is filled by a callback, which shows it too; here it shows a request
            // that finished before this call, such as one started by the first init().
            if (loadedShop != null) {
                phone.setText(loadedShop.getPhone());
                category.setText(Controller.getShopCategory(getApplicationContext(), loadedShop.getCategory()));
            }
        }

        pager.setAdapter(new ImagePagerAdapter(this, product.getPhotos()));

        AppCompatImageView favorite = findViewById(R.id.favorite_button);

        favorite.setImageResource(isFavorite() ? R.drawable.star_fill : R.drawable.star);
        // isFavorite() is read again at tap time, so the toggle follows the stored list rather
        // than the icon.
        favorite.setOnClickListener(v -> {
            boolean isFav = isFavorite();
            if (isFav) {
                removeFromFavorite();
                favorite.setImageResource(R.drawable.star);
            } else {
                createFavorite();
                favorite.setImageResource(R.drawable.star_fill);
            }
        });

        if (product.getTitle() != null) {
            // Locale.ROOT keeps the upper-casing the same whatever the device locale, so "i"
            // always becomes "I".
            title.setText(product.getTitle().toUpperCase(Locale.ROOT));
        }

        if (product.getText() != null) {
            text.setText(product.getText());
        }
        // The price gets the TMT suffix, so 150 is shown as "150 TMT".
        price.setText(product.getPrice() + " TMT");
        // commentWrite and commentSend need nestedScrollView; it is set here, before any tap can
        // reach their listeners.
        nestedScrollView = findViewById(R.id.nested);

        View share = findViewById(R.id.share);

        share.setOnClickListener(v -> {
            // A screenshot of the card view becomes a Uri and is offered as a PNG stream, with a
            // read grant for the receiving app.
            Uri bmpUri = Controller.getBitmapUri(this, Controller.getScreenshot(findViewById(R.id.card)));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/png");
            startActivity(shareIntent);
        });

        AppCompatTextView like = findViewById(R.id.like_value);
        AppCompatTextView views = findViewById(R.id.views_value);

        like.setText(String.valueOf(product.getLikes()));
        views.setText(String.valueOf(product.getView()));

        // Dials the shown shop: the intent's, else loadedShop. Without either the tap does
        // nothing.
        findViewById(R.id.call).setOnClickListener(v -> {
            Shop shown = shop != null ? shop : loadedShop;
            if (shown != null) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                intent.setData(Uri.parse("tel: " + shown.getPhone()));
                startActivity(intent);
            }
        });

        // Comments show only when commented == 1 and a phone number is stored; otherwise both
        // areas are GONE and no comment listener is attached.
        if (product.getCommented() != 1 || SPManager.getInstance(this).getData(SPManager.PHONE) == null) {
            findViewById(R.id.comment_content).setVisibility(View.GONE);
            findViewById(R.id.comment_add_content).setVisibility(View.GONE);
        } else {
            RecyclerView recyclerView = findViewById(R.id.comment_recycler);
            commentsAdapter = new CommentsAdapter(this, product.getComments());
            recyclerView.setAdapter(commentsAdapter);
            findViewById(R.id.comment_add).setOnClickListener(v -> commentWrite());
            findViewById(R.id.comment_send).setOnClickListener(v -> commentSend());
            // The input panel starts 150 pixels down; commentWrite slides it to 0 and commentSend
            // pushes it back.
            findViewById(R.id.comment_add_content).animate().translationY(150).setDuration(500).start();
        }

        // Both images are set to heart_fill; only the animation end calls like().
        button.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView img, boolean state) {
                button.setActiveImage(R.drawable.heart_fill);
                button.setInactiveImage(R.drawable.heart_fill);
            }

            @Override
            public void onEventAnimationEnd(ImageView img, boolean buttonState) {
                button.setActiveImage(R.drawable.heart_fill);
                button.setInactiveImage(R.drawable.heart_fill);
                like();
            }

            @Override
            public void onEventAnimationStart(ImageView img, boolean buttonState) {

            }
        });

        // The author for new comments is rebuilt from preferences at every init(); send() posts
        // its id.
        user = new User();
        user.setId(SPManager.getInstance(this).getIntData(SPManager.ID));
        user.setName(SPManager.getInstance(this).getData(SPManager.USERNAME));
        user.setPhone(SPManager.getInstance(this).getData(SPManager.PHONE));
    }

    /**
     * Stores the shop in loadedShop and shows its phone and category.
     */
    private void loadShop(int id) {
        // Only the shop id and a fixed empty string are sent. A transport failure shows a network
        // error, while an unsuccessful or empty response is ignored and leaves the current texts.
        Controller.getApi().shop(id, "")
                .enqueue(new Callback<ShopResponse>() {
                    @Override
                    public void onResponse(Call<ShopResponse> call, Response<ShopResponse> response) {
                        Log.e("DUNYAHABAR", "code: " + response.code());
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().getShop() != null) {
                                loadedShop = response.body().getShop();
                                ((AppCompatTextView) findViewById(R.id.phone_number)).setText(loadedShop.getPhone());
                                ((AppCompatTextView) findViewById(R.id.product_category)).setText(Controller.getShopCategory(getApplicationContext(), loadedShop.getCategory()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ShopResponse> call, Throwable t) {
                        if (t.getMessage() != null) Log.e("DUNYAHABAR", t.getMessage());
                        Toast.makeText(ProductDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * liked is never reset, so at most one like is sent per activity instance. The count rises
     * with it.
     */
    private void like() {
        if (product != null && !liked) {
            liked = true;
            AppCompatTextView like = findViewById(R.id.like_value);
            product.setLikes(product.getLikes() + 1);
            like.setText(String.valueOf(product.getLikes()));
            // The server's answer is only logged, so the shown count is not lowered if the request
            // fails.
            Controller.getApi().productLike("", product.getId())
                    .enqueue(new Callback<StandardResponse>() {
                        @Override
                        public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                            Log.e("DUNYAHABAR", String.valueOf(response.code()));
                        }

                        @Override
                        public void onFailure(Call<StandardResponse> call, Throwable t) {
                            if (t.getMessage() != null) Log.e("DUNYAHABAR", t.getMessage());
                        }
                    });
        }
    }

    private void commentWrite() {
        // A stored id of 0 means no registered user: a toast asks the user to register and
        // writeComment stays false, so commentSend ignores any send.
        if (SPManager.getInstance(this).getIntData(SPManager.ID) == 0) {
            Toast.makeText(this, R.string.regist_before, Toast.LENGTH_SHORT).show();
            return;
        }
        findViewById(R.id.comment_add).animate().alpha(0f).setDuration(500).start();
        findViewById(R.id.comment_add_content).animate().translationY(0).setDuration(500).start();
        // Posted so the scroll runs after the pending layout and reaches the new bottom.
        nestedScrollView.post(() -> nestedScrollView.fullScroll(View.FOCUS_DOWN));
        writeComment = true;
    }

    private void commentSend() {
        AppCompatEditText text = findViewById(R.id.comment_edit_text);
        // Needs the opened panel and at least two characters; a one-character text leaves the
        // panel and the list as they are.
        if (writeComment && text.getText() != null && text.getText().length() >= 2) {
            findViewById(R.id.comment_add).animate().alpha(1f).setDuration(500).start();
            findViewById(R.id.comment_add_content).animate().translationY(150).setDuration(500).start();
            nestedScrollView.post(() -> nestedScrollView.fullScroll(View.FOCUS_DOWN));
            Comment comment = new Comment();
            // Shown on screen with id 0 and the user from init() before the server accepts it.
            comment.setId(0);
            comment.setText(String.valueOf(text.getText()));
            comment.setUser(user);
            if (commentsAdapter != null) {
                commentsAdapter.add(comment);
                // The field is cleared only when the adapter exists, though send() runs in both
                // cases.
                text.setText("");
            }
            writeComment = false;
            send(comment.getText());
        }
    }

    private void send(String text) {
        // Uses the same comment call as posts, with the product id and the constant 2 in place of
        // 1.
        Controller.getApi().addCommentPost(text, 0, user.getId(), product.getId(), 2, "")
                .enqueue(new Callback<StandardResponse>() {
                    @Override
                    public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                        Log.e("DUNYAHABAR", String.valueOf(response.code()));
                        // A response that is not 2xx or has no body counts as failed: removeLast()
                        // on the adapter takes back the comment just appended, and a network error
                        // shows.
                        if (!response.isSuccessful() || response.body() == null) {
                            commentsAdapter.removeLast();
                            Toast.makeText(ProductDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<StandardResponse> call, Throwable t) {
                        if (t.getMessage() != null) Log.e("DUNYAHABAR", t.getMessage());
                        // A transport failure is handled the same way as a rejected response.
                        commentsAdapter.removeLast();
                        Toast.makeText(ProductDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
