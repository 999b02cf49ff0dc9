/*
 * Builds a filter for publications of one type: a category or profession, a location and a price
 * range. It then posts the filter and opens the results screen. The type from the launching Intent
 * decides which of the category and profession pickers is visible, and both pickers write into the
 * same category slot of the shared Publication. onActivityResult fills that Publication and the
 * city bounds, and getData turns them into a request map that always carries the type. search
 * sends that map and routes the reply to the results screen or a toast.
 */
package bradelix.dunya.habarlar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.models.Publication;
import bradelix.dunya.habarlar.response.FilterResponse;
import bradelix.dunya.habarlar.select_activities.CategorySelectActivity;
import bradelix.dunya.habarlar.select_activities.LocationSelectActivity;
import bradelix.dunya.habarlar.select_activities.ProfessionSelectActivity;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterPublicationActivity extends AppCompatActivity {

    private Publication publication;
    /**
     * Taken from the "type" extra, defaulting to 1 when the extra is absent, and sent with every
     * request.
     */
    private int type;
    private int citiesMin = 0;
    private int citiesMax = 0;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_publication);
        type = getIntent().getIntExtra("type", 1);
        init();
    }

    private void init() {
        publication = new Publication();
        // -1 marks no category. Picker results store their id plus one, so any real selection is
        // at least 1.
        publication.setCategory(-1);

        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.wait));
        // Cancelable here, so the user can dismiss it with back. That doesn't cancel the queued
        // call, whose callbacks still run and dismiss it again.
        dialog.setCancelable(true);

        // Type 1 hides the profession picker and leaves category visible, and any other type hides
        // category and leaves profession visible.
        findViewById(type == 1 ? R.id.profession : R.id.category).setVisibility(View.GONE);
        findViewById(R.id.category).setOnClickListener(view -> startActivityForResult(new Intent(this, CategorySelectActivity.class), 100));
        findViewById(R.id.profession).setOnClickListener(view -> startActivityForResult(new Intent(this, ProfessionSelectActivity.class), 200));
        findViewById(R.id.location).setOnClickListener(view -> startActivityForResult(new Intent(this, LocationSelectActivity.class), 300));
        findViewById(R.id.search_card).setOnClickListener(view -> search());
    }

    private HashMap<String, String> getData() {
        HashMap<String, String> map = new HashMap<>();
        AppCompatEditText price_min = findViewById(R.id.price_min);
        AppCompatEditText price_max = findViewById(R.id.price_max);
        // The type is added unconditionally, so even an untouched form sends one key.
        map.put("type", String.valueOf(type));
        if(publication.getCategory() != -1){
            // The stored value is the picker id plus one, so subtracting one sends the picker id
            // back. For example, id 0 is stored as 1 and sent as "0". A cancelled picker stores -1,
            // so the key is left out.
            map.put("category", String.valueOf(publication.getCategory() - 1));
        }
        if (publication.getLocation() != 0) {
            map.put("location", String.valueOf(publication.getLocation()));
        }
        if (price_min.length() > 0) {
            map.put("price_min", String.valueOf(price_min.getText()));
        }
        if (price_max.length() > 0) {
            map.put("price_max", String.valueOf(price_max.getText()));
        }
        if (citiesMax != 0) {
            map.put("cities_max", String.valueOf(citiesMax));
        }
        if (citiesMin != 0) {
            map.put("cities_min", String.valueOf(citiesMin));
        }


        printHashMap(map);
        return map;
    }

    /**
     * The dialog is shown before the call is queued, and both callbacks dismiss it on the main
     * thread.
     */
    private void search() {
        dialog.show();
        Controller.getApi().pubFilter(getData()).enqueue(new Callback<FilterResponse>() {
            @Override
            public void onResponse(Call<FilterResponse> call, Response<FilterResponse> response) {
                Log.e("DUNYAHABAR", "code: "+response.code());
                // Any non-success status or missing body gets the network error toast.
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<Publication> list = response.body().getPubs();
                    // A null list is treated as empty and produces the empty-result toast.
                    if(list == null) list = new ArrayList<>();
                    if (list.size() > 0) {
                        Intent intent = new Intent(FilterPublicationActivity.this, FilterViewActivity.class);
                        // The results screen receives this list under the "pubs" extra.
                        intent.putExtra("pubs", list);
                        startActivity(intent);
                    } else {
                        Toast.makeText(FilterPublicationActivity.this, R.string.filter_empty_response, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(FilterPublicationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<FilterResponse> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(FilterPublicationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    private void printHashMap(HashMap<String, String> map) {
        for (String key : map.keySet()) {
            Log.e("DUNYAHABAR", key + " " + map.get(key));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled only when an Intent came back. A result without data leaves the stored values as
        // they were.
        if (requestCode == 100 && data != null) {
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra("name");
                int id = data.getIntExtra("id", 0);
                if (name == null) return;
                AppCompatEditText category = findViewById(R.id.category);
                category.setText(name);
                // Stored plus one, and getData subtracts one again. For example, id 3 is stored as
                // 4 and sent as "3".
                publication.setCategory(id + 1);
            } else {
                AppCompatEditText category = findViewById(R.id.category);
                category.setText("");
                publication.setCategory(-1);
            }
        } else if (requestCode == 200 && data != null){
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra("name");
                int id = data.getIntExtra("id", 0);
                if (name == null) return;
                AppCompatEditText category = findViewById(R.id.profession);
                category.setText(name);
                // Profession writes the same category field as request 100, so whichever picker
                // answered last decides the category that is sent.
                publication.setCategory(id + 1);
            } else {
                AppCompatEditText category = findViewById(R.id.profession);
                category.setText("");
                publication.setCategory(-1);
            }
        } else if (requestCode == 300 && data != null) {
            if (resultCode == RESULT_OK) {
                String city_name = data.getStringExtra("city");
                String region_name = data.getStringExtra("region");
                int location = data.getIntExtra("location", 0);
                // The city bounds are set by an OK location result and cleared with the location.
                // They are sent when non-zero.
                citiesMax = data.getIntExtra("cities_max", 0);
                citiesMin = data.getIntExtra("cities_min", 0);
                AppCompatEditText city = findViewById(R.id.location);
                // The label is shown as region/city, and only the location id and city bounds are
                // sent.
                city.setText(String.format("%s/%s", region_name, city_name));
                publication.setLocation(location);
            } else {
                AppCompatEditText city = findViewById(R.id.location);
                city.setText("");
                publication.setLocation(0);
                citiesMax = 0;
                citiesMin = 0;
            }
        }
    }
}
