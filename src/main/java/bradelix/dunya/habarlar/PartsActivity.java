/*
 * Lists spare parts in a swipe-to-refresh RecyclerView fed by the API through Controller.getApi().
 * load() requests the first page and replaces the adapter's data, while load(int) requests the
 * page at an offset and appends it. The loadMore flag links the two: each first-page reply sets it
 * from the page size, and short offset pages clear it. Every request shows the refresh spinner,
 * and both callbacks hide it, with a network-error toast when the call fails or the reply has no
 * body. The filter, search and create buttons open other activities.
 */
package bradelix.dunya.habarlar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bradelix.dunya.habarlar.adapters.recycler.PartsAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.response.PartsResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartsActivity extends AppCompatActivity {
    private PartsAdapter partsAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Cleared by a page shorter than 20 items, after which load(int) is a no-op; the first page of
     * a refresh sets it again.
     */
    private boolean loadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts);
        // init() must come before load(), since load() uses refreshLayout and fills the adapter
        // that init() creates.
        init();
        load();
    }

    private void init() {
        RecyclerView recyclerView = findViewById(R.id.recycler);
        partsAdapter = new PartsAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(partsAdapter);
        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.primary));
        // Pull-to-refresh calls the no-argument load(), which reloads the first page and resets
        // loadMore.
        refreshLayout.setOnRefreshListener(this::load);
        // Unlike the search button, the filter and create buttons start their activities without
        // extras.
        findViewById(R.id.filter).setOnClickListener(v -> startActivity(new Intent(this, FilterPartActivity.class)));
        findViewById(R.id.search).setOnClickListener(v -> {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("type", "parts");
            startActivity(intent);
        });
        findViewById(R.id.fab_create).setOnClickListener(v -> startActivity(new Intent(this, ProfilePublicationActivity.class)));
    }

    private void load() {
        refreshLayout.setRefreshing(true);
        // The first page is requested without an offset argument.
        Controller.getApi().parts("").enqueue(new Callback<PartsResponse>() {
            @Override
            public void onResponse(Call<PartsResponse> call, Response<PartsResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    // A first page of 20 or more items keeps paging on, for example 25 items. A
                    // page of 8 items turns it off.
                    loadMore = response.body().getParts().size() >= 20;
                    partsAdapter.setData(response.body().getParts());
                } else {
                    Toast.makeText(PartsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<PartsResponse> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(PartsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * Returns without a request when loadMore is false. Otherwise it asks for parts from offset
     * and appends them after the rows already shown.
     */
    public void load(int offset) {
        if (!loadMore) {
            return;
        }
        refreshLayout.setRefreshing(true);
        Controller.getApi().parts("", offset).enqueue(new Callback<PartsResponse>() {
            @Override
            public void onResponse(Call<PartsResponse> call, Response<PartsResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    // Only a page shorter than 20 items changes the flag here. A full page leaves
                    // it true for the next call.
                    if (response.body().getParts().size() < 20) {
                        loadMore = false;
                    }
                    partsAdapter.add(response.body().getParts());
                } else {
                    Toast.makeText(PartsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<PartsResponse> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(PartsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
