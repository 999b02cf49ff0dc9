/*
 * Lists cars in a recycler with pull-to-refresh, plus buttons that open the filter, search and
 * publication screens. The no-argument load fetches the first page and replaces the adapter's
 * data, while load(int) fetches a given page and appends it. Both share the loadMore flag: any
 * page with fewer than 20 cars marks the end, and load(int) does nothing until a refresh sets the
 * flag true again.
 */
package bradelix.dunya.habarlar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bradelix.dunya.habarlar.adapters.recycler.CarsAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.response.CarsResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarsActivity extends AppCompatActivity {

    private SwipeRefreshLayout refreshLayout;
    private CarsAdapter carsAdapter;

    /**
     * True while more pages may exist; it starts true so the first paged request is allowed.
     */
    private boolean loadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cars);

        init();
        load();
    }

    private void init() {
        final RecyclerView recyclerView = findViewById(R.id.recycler);
        carsAdapter = new CarsAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(carsAdapter);

        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.primary));
        // The method reference resolves to the no-argument load, so a pull always restarts from
        // the first page.
        refreshLayout.setOnRefreshListener(this::load);

        findViewById(R.id.filter).setOnClickListener(view -> {
            final Intent intent = new Intent(CarsActivity.this, FilterCarActivity.class);
            startActivity(intent);
        });

        findViewById(R.id.search).setOnClickListener(view -> {
            final Intent intent = new Intent(CarsActivity.this, SearchActivity.class);
            intent.putExtra("type", "cars");
            startActivity(intent);
        });

        findViewById(R.id.fab_create).setOnClickListener(view -> {
            final Intent intent = new Intent(CarsActivity.this, ProfilePublicationActivity.class);
            startActivity(intent);
        });
    }

    private void load() {
        refreshLayout.setRefreshing(true);
        Call<CarsResponse> call = Controller.getApi().cars("");

        call.enqueue(new Callback<CarsResponse>() {
            @Override
            public void onResponse(Call<CarsResponse> call, Response<CarsResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    // Recomputed from scratch on each first-page load: 25 cars sets it true and 12
                    // cars sets it false, so a refresh can re-enable paging.
                    loadMore = response.body().getCars().size() >= 20;
                    carsAdapter.setData(response.body().getCars());
                } else {
                    Toast.makeText(CarsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                // Placed after both branches so the indicator stops whether or not the response
                // succeeded; onFailure stops it too.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<CarsResponse> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(CarsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public void load(int page) {
        // Once a short page has been seen, further page requests are dropped before any network
        // call or spinner.
        if (!loadMore) {
            return;
        }
        refreshLayout.setRefreshing(true);

        Call<CarsResponse> call = Controller.getApi().cars("", page);

        call.enqueue(new Callback<CarsResponse>() {
            @Override
            public void onResponse(Call<CarsResponse> call, Response<CarsResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    // A page with fewer than 20 cars ends paging; this branch only ever clears the
                    // flag and never sets it.
                    if (response.body().getCars().size() < 20) {
                        loadMore = false;
                    }
                    // Appends rather than replaces, so earlier pages stay in the list; an error
                    // answer adds nothing and leaves loadMore unchanged.
                    carsAdapter.add(response.body().getCars());
                } else {
                    Toast.makeText(CarsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<CarsResponse> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(CarsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
