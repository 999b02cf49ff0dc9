/*
 * Lists publications in a swipe-to-refresh RecyclerView, loaded from the API through
 * Controller.getApi(). load() fetches the first page and replaces the adapter's data, while
 * load(int) fetches the page at an offset and appends it. Both share the loadMore flag: load()
 * sets it from the first page's size, and load(int) can only clear it. Each request turns the
 * refresh spinner on and each callback turns it off, showing a network-error toast when the call
 * fails or returns no body. The filter, search and create buttons open other activities, each
 * passing a "type" extra.
 */
package bradelix.dunya.habarlar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bradelix.dunya.habarlar.adapters.recycler.PublicationAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.response.PublicationsResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherActivity extends AppCompatActivity {
    private PublicationAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Cleared once a page returns fewer than 20 items, after which load(int) does nothing; the
     * first page of a refresh sets it again.
     */
    private boolean loadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        // init() has to run first, because load() uses refreshLayout and its results go to the
        // adapter that init() creates.
        init();
        load();
    }

    private void init() {
        refreshLayout = findViewById(R.id.refresh_layout);
        // A pull-to-refresh calls the no-argument load(), so the list is replaced with the first
        // page rather than added to.
        refreshLayout.setOnRefreshListener(this::load);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.primary));
        RecyclerView recyclerView = findViewById(R.id.recycler);
        // The list starts empty and gets rows only through setData and add in the request
        // callbacks.
        adapter = new PublicationAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        findViewById(R.id.filter).setOnClickListener(v -> {
            Intent intent = new Intent(this, FilterPublicationActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        });
        findViewById(R.id.search).setOnClickListener(v -> {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("type", "other");
            startActivity(intent);
        });
        findViewById(R.id.fab_create).setOnClickListener(v -> {
            Intent intent = new Intent(this, ProfilePublicationActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        });
    }

    private void load() {
        refreshLayout.setRefreshing(true);
        Controller.getApi().publications("", 1, 0).enqueue(new Callback<PublicationsResponse>() {
            @Override
            public void onResponse(Call<PublicationsResponse> call, Response<PublicationsResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    // A page of 20 or more items means another page may exist. For example, 20
                    // items keep paging on, while 12 items turn it off.
                    loadMore = response.body().getPublications().size() >= 20;
                    adapter.setData(response.body().getPublications());
                } else {
                    Toast.makeText(OtherActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<PublicationsResponse> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(OtherActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Returns at once when loadMore is false. Otherwise it sends the same first three arguments as
     * load() plus offset, and appends the returned items to the adapter.
     */
    public void load(int offset) {
        if (!loadMore) {
            return;
        }
        refreshLayout.setRefreshing(true);
        Controller.getApi().publications("", 1, 0, offset).enqueue(new Callback<PublicationsResponse>() {
            @Override
            public void onResponse(Call<PublicationsResponse> call, Response<PublicationsResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    // Unlike load(), this can only clear the flag. A short page stops further
                    // paging until the next refresh sets it again.
                    if (response.body().getPublications().size() < 20) {
                        loadMore = false;
                    }
                    adapter.add(response.body().getPublications());
                } else {
                    Toast.makeText(OtherActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<PublicationsResponse> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(OtherActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
