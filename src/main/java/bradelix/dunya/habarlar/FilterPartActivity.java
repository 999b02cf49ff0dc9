/*
 * Collects spare-part search criteria (mark, model, location with its city bounds, and a price
 * range), posts them to the parts filter endpoint and opens the results screen. init wires each
 * picker to a request code. onActivityResult stores the chosen ids in the shared Part and shows
 * their labels. getData builds the request map from that state plus the price fields. search sends
 * the map asynchronously behind a non-cancelable progress dialog and routes the outcome to the
 * results screen or a toast.
 */
package bradelix.dunya.habarlar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.models.Brand;
import bradelix.dunya.habarlar.models.Part;
import bradelix.dunya.habarlar.response.FilterResponse;
import bradelix.dunya.habarlar.select_activities.LocationSelectActivity;
import bradelix.dunya.habarlar.select_activities.MarkSelectActivity;
import bradelix.dunya.habarlar.select_activities.ModelSelectActivity;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterPartActivity extends AppCompatActivity {

    private ProgressDialog dialog;
    /**
     * Stores only the chosen mark, model and location ids. Zero means unset and keeps that key out
     * of the request.
     */
    private Part part;
    /**
     * Set from an OK location result and reset to zero when the location picker is cancelled. Zero
     * bounds are omitted from the request.
     */
    private int citiesMax = 0;
    private int citiesMin = 0;
    /**
     * Turned true by onActivityResult after any handled result and never reset.
     */
    private boolean selected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_part);
        init();
    }

    private void init() {
        part = new Part();

        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.wait));

        findViewById(R.id.search_card).setOnClickListener(v -> search());
        findViewById(R.id.mark).setOnClickListener(v -> startActivityForResult(new Intent(this, MarkSelectActivity.class), 100));
        // Without a mark there is nothing to pick models from, so the mark picker opens instead
        // under request 100.
        findViewById(R.id.model).setOnClickListener(v -> {
            if (part.getMark() == 0) {
                startActivityForResult(new Intent(this, MarkSelectActivity.class), 100);
            } else {
                Intent intent = new Intent(this, ModelSelectActivity.class);
                intent.putExtra("mark", part.getMark());
                startActivityForResult(intent, 200);
            }
        });
        findViewById(R.id.location).setOnClickListener(v -> startActivityForResult(new Intent(this, LocationSelectActivity.class), 700));
    }

    /**
     * Only non-zero ids, non-zero city bounds and non-empty price text are added, so an untouched
     * form sends an empty map.
     */
    private HashMap<String, String> getData() {
        HashMap<String, String> map = new HashMap<>();
        AppCompatEditText price_min = findViewById(R.id.price_min);
        AppCompatEditText price_max = findViewById(R.id.price_max);
        if (part.getMark() != 0) {
            map.put("mark", String.valueOf(part.getMark()));
        }
        if (part.getModel() != 0) {
            map.put("model", String.valueOf(part.getModel()));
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
        if (part.getLocation() != 0) {
            map.put("location", String.valueOf(part.getLocation()));
        }
        printHashMap(map);
        return map;
    }

    private void printHashMap(HashMap<String, String> map) {
        for (String key : map.keySet()) {
            Log.e("DUNYAHABAR", key + " " + map.get(key));
        }
    }

    /**
     * The dialog is shown first and dismissed on every callback path. The callbacks run on the
     * main thread, which the toasts and startActivity need.
     */
    private void search() {
        dialog.show();
        Controller.getApi().partsFilter(getData()).enqueue(new Callback<FilterResponse>() {
            @Override
            public void onResponse(Call<FilterResponse> call, Response<FilterResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                // Any non-success status or missing body gets the network error message.
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<Part> parts = response.body().getParts();
                    // A null list counts as empty and produces the empty-result toast.
                    if (parts == null) {
                        parts = new ArrayList<>();
                    }
                    if (parts.size() != 0) {
                        Intent intent = new Intent(FilterPartActivity.this, FilterViewActivity.class);
                        // Results go to the shared results screen under the "parts" extra.
                        intent.putExtra("parts", parts);
                        startActivity(intent);
                    } else {
                        Toast.makeText(FilterPartActivity.this, R.string.filter_empty_response, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(FilterPartActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<FilterResponse> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(FilterPartActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A branch runs only when the picker returned an Intent. A result without data changes
        // nothing here except the flag at the end.
        if (requestCode == 100 && data != null) {
            if (resultCode == RESULT_OK) {
                Brand brand = data.getParcelableExtra("brand");
                if (brand == null) return;
                AppCompatEditText mark = findViewById(R.id.mark);
                AppCompatEditText model = findViewById(R.id.model);
                model.setText("");
                mark.setText(brand.getName());
                part.setMark(brand.getId());
            } else {
                AppCompatEditText mark = findViewById(R.id.mark);
                AppCompatEditText model = findViewById(R.id.model);
                model.setText("");
                mark.setText("");
                part.setMark(0);
            }
            // A mark change resets the model id on both success and cancel, unless an OK result
            // carried no brand and returned early.
            part.setModel(0);
        } else if (requestCode == 200 && data != null) {
            if (resultCode == RESULT_OK) {
                int model_id = data.getIntExtra("model", 0);
                String model_name = data.getStringExtra("name");
                if (model_name == null) return;
                AppCompatEditText model = findViewById(R.id.model);
                model.setText(model_name);
                // Stored as the picker index plus one, which keeps index 0 apart from the unset 0.
                // For example, index 2 is stored and sent as "3".
                part.setModel(model_id + 1);
            } else {
                AppCompatEditText model = findViewById(R.id.model);
                model.setText("");
                part.setModel(0);
            }
        } else if (requestCode == 700 && data != null) {
            if (resultCode == RESULT_OK) {
                String city_name = data.getStringExtra("city");
                String region_name = data.getStringExtra("region");
                int location = data.getIntExtra("location", 0);
                // The city bounds are set by an OK location result and cleared with the location.
                citiesMax = data.getIntExtra("cities_max", 0);
                citiesMin = data.getIntExtra("cities_min", 0);
                AppCompatEditText city = findViewById(R.id.location);
                city.setText(String.format("%s/%s", region_name, city_name));
                part.setLocation(location);
            } else {
                AppCompatEditText city = findViewById(R.id.location);
                city.setText("");
                part.setLocation(0);
                citiesMax = 0;
                citiesMin = 0;
            }
        }


        // Reached by every path that doesn't return early, including request codes this activity
        // doesn't handle.
        selected = true;
    }
}
