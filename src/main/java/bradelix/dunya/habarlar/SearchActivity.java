/*
 * Runs a live search whose category comes from the "type" intent extra. Each edit that leaves the
 * query longer than two characters calls the backend search. The response is routed by type to one
 * of three renderings that share one RecyclerView. Publications go into a two-column grid, while
 * parts and cars go into a vertical list. Cars are further filtered on the device by a name built
 * from brand resources, model and year.
 */
package bradelix.dunya.habarlar;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.adapters.recycler.CarsAdapter;
import bradelix.dunya.habarlar.adapters.recycler.PartsAdapter;
import bradelix.dunya.habarlar.adapters.recycler.PublicationAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.constants.Brands;
import bradelix.dunya.habarlar.models.Brand;
import bradelix.dunya.habarlar.models.Car;
import bradelix.dunya.habarlar.models.Part;
import bradelix.dunya.habarlar.models.Publication;
import bradelix.dunya.habarlar.response.FilterResponse;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {

    /**
     * Category string from the launching intent. load switches on it, and any value other than
     * profession, other, cars or parts leaves the list as it was.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        type = getIntent().getStringExtra("type");
        Log.e("DUNYAHABAR", String.format("url: http://news.example/app/public/%s/search", type));

        init();
    }

    private void init() {
        AppCompatEditText editText = findViewById(R.id.search_edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Queries of one or two characters send nothing. Each edit past that sends a new
                // request, and each response rebuilds the list.
                if (s.length() > 2)
                    load(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void load(String word) {
        Controller.getApi().search(type, word).enqueue(new Callback<FilterResponse>() {
            @Override
            public void onResponse(@NonNull Call<FilterResponse> call, @NonNull Response<FilterResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                Log.e("DUNYAHABAR", "response url: " + call.request().url().toString());
                if (response.isSuccessful() && response.body() != null) {
                    switch (type) {
                        // profession and other share the publication layout, so they fall through
                        // to the same case.
                        case "profession":
                        case "other":
                            setPublicationsView(response.body().getPubs());
                            break;
                        case "cars":
                            setCarsView(response.body().getCars(), word);
                            break;
                        case "parts":
                            setPartsView(response.body().getParts());
                            break;
                    }
                } else {
                    Toast.makeText(SearchActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<FilterResponse> call, @NonNull Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(SearchActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Works on a copy of the server result and removes every car whose composed name lacks the
     * query. A car whose mark matches no known brand is kept without checking.
     */
    private void setCarsView(ArrayList<Car> response, String word) {
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ArrayList<Car> cars = new ArrayList<>();
        cars.addAll(response);
        Log.e("sizee1", "" + cars.size());

        // Drop cars whose "brand , model , year" name does not contain the query
        for (int i = 0; i < response.size(); i++) {
            Car car = response.get(i);
            Brand brand = Brands.findBrand(car.getMark());
            if (brand != null) {
                int id = response.get(i).getId();
                String[] models = getResources().getStringArray(brand.getModels());


                String fullName = "" + getString(brand.getName());
                // A positive model value is read as a one-based index into the brand's model
                // array, so model 3 reads models[2]; a zero value reads models[0].
                if (car.getModel() > 0) {
                    fullName = fullName + " , " + models[car.getModel() - 1];
                } else {
                    fullName = fullName + " , " + models[car.getModel()];
                }
                fullName = fullName + " , " + car.getYear();
                // Both sides are upper-cased with Locale.ROOT, so matching ignores case the same
                // way on every device locale. The query "od" matches a name such as "X , MODEL ,
                // 2015" because "MODEL" contains "OD".
                fullName = fullName.toUpperCase(Locale.ROOT);
                word = word.toUpperCase(Locale.ROOT);
                if (!fullName.contains(word)) {
                    Log.e("fullname", "" + fullName);
                    // Removes entries from the copy by id rather than by position, since earlier
                    // removals shift positions in the copy away from those in response.
                    for (int j = 0; j < cars.size(); j++) {
                        if (cars.get(j).getId() == id) {
                            cars.remove(j);
                        }
                    }
                }
            }
        }
        Log.e("sizee2", "" + cars.size());
        CarsAdapter adapter = new CarsAdapter(this, cars);
        adapter.notifyDataSetChanged();

        recyclerView.setAdapter(adapter);
    }

    private void setPublicationsView(ArrayList<Publication> response) {
        RecyclerView recyclerView = findViewById(R.id.recycler);
        // Publications are laid out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new PublicationAdapter(this, response));
    }

    private void setPartsView(ArrayList<Part> response) {
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PartsAdapter(this, response));
    }
}
