/*
 * Shows a shop's products with pull-to-refresh and a follow button tied to a Firebase Messaging
 * topic. The shop arrives either as a parcelable extra, in which case products are paged through
 * load, or only as a "shopid" extra, in which case loadShop fetches the shop and its products in
 * one call. The shop field is shared by all methods and stays null until one of these supplies it.
 * The follow button checks the topic list stored through Controller to decide whether to subscribe
 * or unsubscribe.
 */
package bradelix.dunya.habarlar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;

import bradelix.dunya.habarlar.adapters.recycler.ProductsAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.models.Product;
import bradelix.dunya.habarlar.models.Shop;
import bradelix.dunya.habarlar.response.ProductsResponse;
import bradelix.dunya.habarlar.response.ShopResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopActivity extends AppCompatActivity {

    /**
     * Null until the intent or a successful loadShop supplies it; the subscribe click and
     * isSubscribe check for null before using it.
     */
    private Shop shop;
    private int shopid;
    /**
     * Cleared when a page returns fewer than 25 items and set again by refresh, so load does
     * nothing between those two events.
     */
    private boolean loadMore = true;
    private SwipeRefreshLayout refreshLayout;
    private ProductsAdapter adapter;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        shop = getIntent().getParcelableExtra("shop");
        shopid = getIntent().getIntExtra("shopid", 0);
        Log.e("DUNYAHABAR", "shopid: " + shopid);

        // init must run before either loader, because both use refreshLayout and the adapter that
        // init creates.
        init();

        if (shop == null) loadShop(shopid);
        else load(0);

        // Drawn from the stored topics now; while shop is null isSubscribe returns false, so the
        // loaders redraw it once data arrives.
        initSubscribeButton();
    }

    private void loadShop(int shopId) {
        refreshLayout.setRefreshing(true);
        Controller.getApi().shop(shopId, "").enqueue(new Callback<ShopResponse>() {
            @Override
            public void onResponse(@NonNull Call<ShopResponse> call, @NonNull Response<ShopResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                refreshLayout.setRefreshing(false);
                if (response.isSuccessful() && response.body() != null && response.body().getShop() != null) {
                    shop = response.body().getShop();
                    // Redrawn here because the earlier draw ran while shop was still null and
                    // could not match its topic.
                    initSubscribeButton();

                    AppCompatImageView image = findViewById(R.id.shop_image);
                    Glide.with(ShopActivity.this).load(Controller.getUrl(shop.getCover())).placeholder(R.drawable.placeholder).error(R.drawable.error).into(image);

                    // In this path the adapter was built while shop was still null; only its data
                    // is replaced here.
                    adapter.setData(response.body().getShop().getProducts());

                } else {
                    Toast.makeText(ShopActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<ShopResponse> call, @NonNull Throwable t) {
                refreshLayout.setRefreshing(false);
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(ShopActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Page 0 replaces the adapter data and later pages append to it. Each request asks for up to
     * 150 items of the loaded shop, so shop must be non-null before this is called.
     */
    public void load(int page) {
        if (!loadMore) return;
        refreshLayout.setRefreshing(true);
        Controller.getApi().products(shop.getId(), "", page, 150).enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(@NonNull Call<ProductsResponse> call, @NonNull Response<ProductsResponse> response) {
                refreshLayout.setRefreshing(false);
                initSubscribeButton();
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<Product> data = response.body().getProducts();
                    // A reply with fewer than 25 items is taken as the last page; 20 items stops
                    // further calls until refresh.
                    if (data.size() < 25) loadMore = false;
                    if (page == 0) adapter.setData(data);
                    else adapter.addAll(data);
                } else {
                    Toast.makeText(ShopActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ProductsResponse> call, @NonNull Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(ShopActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Compares the shop's topic with each stored topic; with no shop loaded the result is false.
     */
    private boolean isSubscribe() {
        for (String topic : Controller.getSubscribes(this).getScribes()) {
            Log.e("DUNYAHABAR", "topic: " + topic);
            if (topic != null && shop != null && topic.equals(shop.getTopic()))
                return true;
        }
        return false;
    }

    /**
     * Sets the label and color from the stored state. The click checks that state again, so it
     * toggles by the topics stored at click time rather than at drawing time.
     */
    private void initSubscribeButton() {
        AppCompatTextView text = findViewById(R.id.foll_text);
        CardView card = findViewById(R.id.foll_card);
        boolean subscribe = isSubscribe();
        text.setText(getResources().getString(subscribe ? R.string.unscribe : R.string.subscribe));
        card.setBackgroundColor(getResources().getColor(subscribe ? R.color.danger : R.color.success));
        card.setOnClickListener(v -> {
            // Without a loaded shop there is no topic to subscribe to.
            if (shop == null) return;
            // The non-cancelable dialog is dismissed in both completion branches, whether or not
            // the topic call succeeds.
            dialog.show();

            if (isSubscribe()) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(shop.getTopic()).addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        text.setText(getResources().getString(R.string.subscribe));
                        card.setBackgroundColor(getResources().getColor(R.color.success));
                        // The stored list and the button change only after Firebase reports
                        // success, so a failed call leaves both as they were.
                        Controller.removeSubscribes(this, shop.getTopic());
                        Toast.makeText(this, R.string.unscribed, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                });
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic(shop.getTopic()).addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        text.setText(getResources().getString(R.string.unscribe));
                        card.setBackgroundColor(getResources().getColor(R.color.danger));
                        Controller.addSubscribes(this, shop.getTopic());
                        Toast.makeText(this, R.string.subscribed, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                });
            }
        });
    }

    private void init() {
        AppCompatImageView image = findViewById(R.id.shop_image);
        RecyclerView recyclerView = findViewById(R.id.shop_recycler);
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.wait));
        dialog.setCancelable(false);

        image.setOnClickListener(v -> {
            Log.e("DUNYAHABAR", "subscribe: " + isSubscribe());
        });

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimaryDark));
        // Only a shop passed in the intent exists here; in the shopid path the cover is loaded
        // later by loadShop.
        if (shop != null) {
            Glide.with(this).load(Controller.getUrl(shop.getCover())).placeholder(R.drawable.placeholder).error(R.drawable.error).into(image);
        }
        adapter = new ProductsAdapter(this, new ArrayList<>(), shop);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Resets paging and reloads from the first page, or fetches the whole shop again if it never
     * loaded.
     */
    private void refresh() {
        loadMore = true;
        if (shop == null) loadShop(shopid);
        else load(0);
    }


}
