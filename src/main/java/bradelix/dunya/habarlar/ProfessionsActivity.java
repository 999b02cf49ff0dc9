/*
 * Lists publications for the value 2, which is the same value the filter and create screens
 * receive, in a pull-to-refresh list. load() fetches the first page and replaces the adapter's
 * data, and load(int skip) appends a further page. The loadMore flag links the two: a page of
 * fewer than 20 items marks the end, after which load(int skip) does nothing until a refresh
 * recomputes the flag. Filter, search and create open other screens, each with the type marker it
 * expects.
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

public class ProfessionsActivity extends AppCompatActivity {

    //Variables
    private boolean loadMore = true;
    private SwipeRefreshLayout refreshLayout;
    private PublicationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_professions);

        init();
        load();
    }

    private void init() {
        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh calls the no-argument load(), so it always restarts from the first page
        // rather than fetching more.
        refreshLayout.setOnRefreshListener(this::load);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.primary));

        RecyclerView recyclerView = findViewById(R.id.recycler);
        // The adapter starts empty and is filled by the first load() response.
        adapter = new PublicationAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        findViewById(R.id.filter).setOnClickListener(view -> {
            Intent i = new Intent(this, FilterPublicationActivity.class);
            i.putExtra("type", 2);
            startActivity(i);
        });

        findViewById(R.id.search).setOnClickListener(view -> {
            Intent i = new Intent(this, SearchActivity.class);
            i.putExtra("type", "profession");
            startActivity(i);
        });

        findViewById(R.id.fab_create).setOnClickListener(view -> {
            Intent i = new Intent(this, ProfilePublicationActivity.class);
            i.putExtra("type", 2);
            startActivity(i);
        });
    }

    private void load() {
        refreshLayout.setRefreshing(true);
        // The first-page call passes no skip argument, unlike load(int skip).
        Call<PublicationsResponse> call = Controller.getApi().publications("", 2, 0);
        call.enqueue(new Callback<PublicationsResponse>() {
            @Override
            public void onResponse(Call<PublicationsResponse> call, Response<PublicationsResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    // The flag is recomputed from scratch on each refresh. For example, 20 items
                    // set it to true and 19 set it to false, so a refresh can turn paging back on
                    // after the list had ended.
                    loadMore = response.body().getPublications().size() >= 20;

                    // setData replaces the existing items, so a refresh never duplicates rows.
                    adapter.setData(response.body().getPublications());
                } else
                    Toast.makeText(ProfessionsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();

                // The spinner is stopped on every path of both callbacks, including error
                // responses.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<PublicationsResponse> call, Throwable t) {
                if (t.getMessage() != null)
                    Log.e("DUNYAHABAR", t.getMessage());
                Toast.makeText(ProfessionsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public void load(int skip) {
        // Once a short page has been seen, this returns before showing the spinner or sending any
        // request.
        if (!loadMore)
            return;

        refreshLayout.setRefreshing(true);
        // Sends the same arguments as the first-page call plus skip, and appends the results.
        Call<PublicationsResponse> call = Controller.getApi().publications("", 2, 0, skip);
        call.enqueue(new Callback<PublicationsResponse>() {
            @Override
            public void onResponse(Call<PublicationsResponse> call, Response<PublicationsResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    // This path only ever turns paging off; only load() can turn it back on.
                    if (response.body().getPublications().size() < 20)
                        loadMore = false;

                    adapter.add(response.body().getPublications());
                } else
                    Toast.makeText(ProfessionsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();

                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<PublicationsResponse> call, Throwable t) {
                if (t.getMessage() != null)
                    Log.e("DUNYAHABAR", t.getMessage());
                // A failure leaves loadMore unchanged, so a later call with the same skip can
                // retry.
                Toast.makeText(ProfessionsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
