/*
 * Collects car search criteria from several picker screens, two price fields and two checkboxes,
 * posts them to the car filter endpoint and opens the results screen. init wires each picker to
 * its own request code from 100 to 800. onActivityResult writes the chosen id into the shared Car
 * and shows the chosen label in the matching field. getData turns that Car, the city bounds, the
 * checkboxes and the price text into a map, leaving out every criterion that still holds its unset
 * value. search sends the map asynchronously behind a blocking progress dialog until a response or
 * failure arrives.
 */
package bradelix.dunya.habarlar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.models.Brand;
import bradelix.dunya.habarlar.models.Car;
import bradelix.dunya.habarlar.models.CarBody;
import bradelix.dunya.habarlar.response.FilterResponse;
import bradelix.dunya.habarlar.select_activities.BodySelectActivity;
import bradelix.dunya.habarlar.select_activities.ColorSelectActivity;
import bradelix.dunya.habarlar.select_activities.EngineSelectActivity;
import bradelix.dunya.habarlar.select_activities.GearboxSelectActivity;
import bradelix.dunya.habarlar.select_activities.LocationSelectActivity;
import bradelix.dunya.habarlar.select_activities.MarkSelectActivity;
import bradelix.dunya.habarlar.select_activities.ModelSelectActivity;
import bradelix.dunya.habarlar.select_activities.YearSelectActivity;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterCarActivity extends AppCompatActivity {

    /**
     * Holds the current selections only. Zero (null for engine, -1 for gearbox) means no choice
     * and keeps that key out of the request.
     */
    private Car car;
    private ProgressDialog dialog;
    /**
     * Bounds delivered by the location picker together with the location id. Zero means not set
     * and omits the key.
     */
    private int citiesMax = 0;
    private int citiesMin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_car);
        init();
    }

    private void init() {
        car = new Car();
        // Gearbox uses -1 as its unset value so that id 0 can be a real selection. Both getData
        // and the cancel branch of request 800 rely on this sentinel.
        car.setGearbox(-1);
        car.setLocation(0);

        dialog = new ProgressDialog(this);
        // Not cancelable, so the user waits until one of the search callbacks dismisses it.
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.wait));

        findViewById(R.id.search_card).setOnClickListener(v -> search());
        findViewById(R.id.mark).setOnClickListener(v -> startActivityForResult(new Intent(this, MarkSelectActivity.class), 100));
        // Choosing a model needs a mark first. Without one, the mark picker opens instead under
        // request 100, so its result is handled as a mark choice.
        findViewById(R.id.model).setOnClickListener(v -> {
            if (car.getMark() == 0) {
                startActivityForResult(new Intent(this, MarkSelectActivity.class), 100);
            } else {
                Intent intent = new Intent(this, ModelSelectActivity.class);
                // The chosen mark id is handed to the model picker so it can work from that mark.
                intent.putExtra("mark", car.getMark());
                startActivityForResult(intent, 200);
            }
        });
        findViewById(R.id.year).setOnClickListener(v -> startActivityForResult(new Intent(this, YearSelectActivity.class), 300));
        findViewById(R.id.body).setOnClickListener(v -> startActivityForResult(new Intent(this, BodySelectActivity.class), 400));
        findViewById(R.id.engine).setOnClickListener(v -> startActivityForResult(new Intent(this, EngineSelectActivity.class), 500));
        findViewById(R.id.color).setOnClickListener(v -> startActivityForResult(new Intent(this, ColorSelectActivity.class), 600));
        findViewById(R.id.location).setOnClickListener(v -> startActivityForResult(new Intent(this, LocationSelectActivity.class), 700));
        findViewById(R.id.gearbox).setOnClickListener(v -> startActivityForResult(new Intent(this, GearboxSelectActivity.class), 800));
    }

    /**
     * Reads the price fields and checkboxes at call time, while every other criterion comes from
     * car and the city bounds left by earlier picker results. Each key is added only when its
     * value differs from its unset sentinel, so an untouched form yields an empty map.
     */
    private HashMap<String, String> getData() {
        HashMap<String, String> map = new HashMap<>();
        AppCompatEditText price_min = findViewById(R.id.price_min);
        AppCompatEditText price_max = findViewById(R.id.price_max);
        CheckBox credit = findViewById(R.id.credit);
        CheckBox obmen = findViewById(R.id.obmen);
        if (car.getMark() != 0) {
            map.put("mark", String.valueOf(car.getMark()));
        }
        if (car.getModel() != 0) {
            map.put("model", String.valueOf(car.getModel()));
        }
        if (car.getYear() != 0) {
            map.put("year", String.valueOf(car.getYear()));
        }
        if (car.getBody() != 0) {
            map.put("body", String.valueOf(car.getBody()));
        }
        if (car.getEngine() != null) {
            map.put("engine", car.getEngine());
        }
        if (car.getColor() != 0) {
            map.put("color", String.valueOf(car.getColor()));
        }
        if (car.getGearbox() != -1) {
            map.put("gearbox", String.valueOf(car.getGearbox()));
        }
        if (car.getLocation() != 0) {
            map.put("location", String.valueOf(car.getLocation()));
        }
        if (citiesMax != 0) {
            map.put("cities_max", String.valueOf(citiesMax));
        }
        if (citiesMin != 0) {
            map.put("cities_min", String.valueOf(citiesMin));
        }
        if (credit.isChecked()) {
            map.put("credit", "1");
        }
        if (obmen.isChecked()) {
            map.put("obmen", "1");
        }
        // Prices are sent as the raw field text without parsing, and an empty field omits the key.
        if (price_min.length() > 0) {
            map.put("price_min", String.valueOf(price_min.getText()));
        }
        if (price_max.length() > 0) {
            map.put("price_max", String.valueOf(price_max.getText()));
        }

        printHashMap(map);
        return map;
    }

    /**
     * Logs each key and value at error level under the DUNYAHABAR tag and leaves the map
     * unchanged.
     */
    private void printHashMap(HashMap<String, String> map) {
        for (String key : map.keySet()) {
            Log.e("DUNYAHABAR", key + " " + map.get(key));
        }
    }

    /**
     * The dialog is shown before the call is queued, and every callback path ends by dismissing
     * it.
     */
    private void search() {
        dialog.show();
        // enqueue runs the request off the main thread. Retrofit on Android delivers these
        // callbacks on the main thread, so the toasts and startActivity below touch the UI
        // directly.
        Controller.getApi().carsFilter(getData()).enqueue(new Callback<FilterResponse>() {
            @Override
            public void onResponse(Call<FilterResponse> call, Response<FilterResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                // A non-2xx status or a missing body is reported with the same message as a
                // transport failure.
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<Car> cars = response.body().getCars();
                    // A missing list is treated as empty, so the user gets the empty-result
                    // message rather than an empty results screen.
                    if (cars == null) {
                        cars = new ArrayList<>();
                    }
                    if (cars.size() != 0) {
                        Intent intent = new Intent(FilterCarActivity.this, FilterViewActivity.class);
                        // The results screen receives the list under the "cars" extra.
                        intent.putExtra("cars", cars);
                        startActivity(intent);
                    } else {
                        Toast.makeText(FilterCarActivity.this, R.string.filter_empty_response, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(FilterCarActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<FilterResponse> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
                Toast.makeText(FilterCarActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs a non-null Intent, so a picker that finishes without returning data
        // leaves its field and stored value untouched, even when cancelled.
        if (requestCode == 100 && data != null) {
            if (resultCode == RESULT_OK) {
                Brand brand = data.getParcelableExtra("brand");
                // An OK result without a brand returns here, before the model reset below runs.
                if (brand == null) return;
                AppCompatEditText mark = findViewById(R.id.mark);
                AppCompatEditText model = findViewById(R.id.model);
                model.setText("");
                mark.setText(brand.getName());
                car.setMark(brand.getId());
            } else {
                AppCompatEditText mark = findViewById(R.id.mark);
                AppCompatEditText model = findViewById(R.id.model);
                model.setText("");
                mark.setText("");
                car.setMark(0);
            }
            // Any new or cleared mark invalidates the model, so the stored model id is reset along
            // with the model field.
            car.setModel(0);
        } else if (requestCode == 200 && data != null) {
            if (resultCode == RESULT_OK) {
                int model_id = data.getIntExtra("model", 0);
                String model_name = data.getStringExtra("name");
                if (model_name == null) return;
                AppCompatEditText model = findViewById(R.id.model);
                model.setText(model_name);
                // The picker index is stored plus one so that index 0 stays distinct from the
                // unset value 0. For example, index 0 is stored and sent as "1", and index 4 as
                // "5".
                car.setModel(model_id + 1);
            } else {
                AppCompatEditText model = findViewById(R.id.model);
                model.setText("");
                car.setModel(0);
            }
        } else if (requestCode == 300 && data != null) {
            if (resultCode == RESULT_OK) {
                String year = data.getStringExtra("name");
                if (year == null) return;
                AppCompatEditText year_v = findViewById(R.id.year);
                year_v.setText(year);
                // The year picker returns its choice as the name text, which is parsed here into
                // the numeric year sent to the server.
                car.setYear(Integer.parseInt(year));
            } else {
                AppCompatEditText year = findViewById(R.id.year);
                year.setText("");
                car.setYear(0);
            }
        } else if (requestCode == 400 && data != null) {
            if (resultCode == RESULT_OK) {
                CarBody body = data.getParcelableExtra("body");
                if (body == null) return;
                AppCompatEditText body_v = findViewById(R.id.body);
                body_v.setText(body.getName());
                car.setBody(body.getId());
            } else {
                AppCompatEditText body = findViewById(R.id.body);
                body.setText("");
                car.setBody(0);
            }
        } else if (requestCode == 500 && data != null) {
            if (resultCode == RESULT_OK) {
                String engine = data.getStringExtra("name");
                if (engine == null) return;
                AppCompatEditText engine_v = findViewById(R.id.engine);
                engine_v.setText(engine);
                // Engine is kept as text and cleared to null, which is the unset value getData
                // checks for.
                car.setEngine(engine);
            } else {
                AppCompatEditText engine = findViewById(R.id.engine);
                engine.setText("");
                car.setEngine(null);
            }
        } else if (requestCode == 600 && data != null) {
            if (resultCode == RESULT_OK) {
                String color = data.getStringExtra("name");
                // The id is read before the name check, but a null name still returns without
                // touching the field or the stored color.
                int color_id = data.getIntExtra("color", 0);
                if (color == null) return;
                AppCompatEditText color_v = findViewById(R.id.color);
                color_v.setText(color);
                car.setColor(color_id);
            } else {
                AppCompatEditText color = findViewById(R.id.color);
                color.setText("");
                car.setColor(0);
            }
        } else if (requestCode == 700 && data != null) {
            if (resultCode == RESULT_OK) {
                String city_name = data.getStringExtra("city");
                String region_name = data.getStringExtra("region");
                AppCompatEditText city = findViewById(R.id.location);
                // The city bounds come from an OK location result and are cleared with the
                // location. They are sent as separate cities_min and cities_max keys when non-zero.
                citiesMax = data.getIntExtra("cities_max", 0);
                citiesMin = data.getIntExtra("cities_min", 0);
                int id = data.getIntExtra("location", 0);
                // The label is shown as region/city, and only the location id is sent.
                city.setText(String.format("%s/%s", region_name, city_name));
                car.setLocation(id);
            } else {
                AppCompatEditText city = findViewById(R.id.location);
                city.setText("");
                car.setLocation(0);
                citiesMax = 0;
                citiesMin = 0;
            }
        } else if (requestCode == 800 && data != null) {
            // The name is shown as returned. Cancel restores -1 rather than zero, matching the
            // sentinel set in init.
            AppCompatEditText gearbox_v = findViewById(R.id.gearbox);
            if (resultCode == RESULT_OK) {
                String gearbox = data.getStringExtra("name");
                int id = data.getIntExtra("id", 0);
                gearbox_v.setText(gearbox);
                car.setGearbox(id);
            } else {
                gearbox_v.setText("");
                car.setGearbox(-1);
            }
        }
    }
}
