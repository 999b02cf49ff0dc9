/*
 * Collects a car listing through a form and uploads it as one multipart request. init seeds a Car
 * with -1 in each picker-backed number field and wires each button to a selection screen opened
 * under its own request code. onActivityResult writes the returned choice into both the visible
 * field and the Car. Pressing create runs isValid, which reports every missing field at once, and
 * only then create, which sends text parts from getData and image parts from getImages. A
 * successful reply opens the success screen and closes this one; otherwise the filled form stays
 * for another try.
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
import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import bradelix.dunya.habarlar.adapters.selects.ImageSelectAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Brand;
import bradelix.dunya.habarlar.models.Car;
import bradelix.dunya.habarlar.models.CarBody;
import bradelix.dunya.habarlar.response.StandardResponse;
import bradelix.dunya.habarlar.select_activities.BodySelectActivity;
import bradelix.dunya.habarlar.select_activities.ColorSelectActivity;
import bradelix.dunya.habarlar.select_activities.EngineSelectActivity;
import bradelix.dunya.habarlar.select_activities.GearboxSelectActivity;
import bradelix.dunya.habarlar.select_activities.LocationSelectActivity;
import bradelix.dunya.habarlar.select_activities.MarkSelectActivity;
import bradelix.dunya.habarlar.select_activities.ModelSelectActivity;
import bradelix.dunya.habarlar.select_activities.YearSelectActivity;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateCarActivity extends AppCompatActivity {
    /**
     * Configured once in init for up to five photos with a camera option; its results come back
     * through onActivityResult and are recognised by ImagePicker.shouldHandle before any
     * request-code case is tried.
     */
    private ImagePicker picker;
    /**
     * Holds the current selections; -1 in a number field means nothing has been chosen yet, which
     * is what isValid tests, and getData sends these values as they stand.
     */
    private Car car;
    /**
     * Non-cancellable progress dialog that covers the form while an upload is in flight; both
     * callbacks in create dismiss it.
     */
    private ProgressDialog dialog;
    /**
     * Owns the list of compressed image files; isValid needs it non-empty and getImages turns each
     * entry into one upload part.
     */
    private ImageSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_car);
        // init must run after setContentView, since every findViewById in it reads the inflated
        // layout.
        init();
    }

    private void init() {
        // Mark, year, body, color, location and gearbox start at -1 so isValid can tell an
        // untouched picker from a chosen value; engine is a String and is left for the null check
        // instead.
        car = new Car();
        car.setMark(-1);
        car.setYear(-1);
        car.setBody(-1);
        car.setColor(-1);
        car.setLocation(-1);
        car.setGearbox(-1);

        // Prefills the phone field with the stored number when one exists; with none the field
        // stays empty and isValid will demand 12 characters.
        String phone = SPManager.getInstance(this).getData(SPManager.PHONE);
        AppCompatEditText phone_tv = findViewById(R.id.phone);
        if (phone != null) phone_tv.setText(phone);

        picker = ImagePicker.create(this)
                .limit(5)
                .multi()
                .showCamera(true);

        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.wait));
        dialog.setCancelable(false);

        // Validation runs first, so create is never reached while any check fails.
        findViewById(R.id.create_card).setOnClickListener(v -> {
            if (isValid()) create();
        });
        findViewById(R.id.fab_images).setOnClickListener(v -> picker.start());
        // Each picker opens with a distinct request code that must match a case in
        // onActivityResult: mark 100, model 200, year 300, body 400, engine 500, color 600,
        // location 700, gearbox 800.
        findViewById(R.id.mark).setOnClickListener(v -> startActivityForResult(new Intent(this, MarkSelectActivity.class), 100));
        findViewById(R.id.model).setOnClickListener(v -> {
            // no mark chosen yet: pick the mark first
            if (car.getMark() <= 0)
                startActivityForResult(new Intent(this, MarkSelectActivity.class), 100);
            else {
                Intent intent = new Intent(this, ModelSelectActivity.class);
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
        // Starts with an empty list, so the image check in isValid fails until the picker returns
        // at least one file.
        adapter = new ImageSelectAdapter(this, new ArrayList<>());
        RecyclerView recyclerView = findViewById(R.id.image_recycler);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.chat_title).setOnClickListener(v -> startActivity(new Intent(this, ChatActivity.class)));
    }

    /**
     * Runs every check without stopping at the first failure, so one tap can queue several toasts,
     * and returns true only if all pass. Price and description need at least two characters and
     * the phone exactly 12, so an 11-character number fails.
     */
    private boolean isValid() {
        boolean isValid = true;
        AppCompatEditText price_tv = findViewById(R.id.price);
        AppCompatEditText phone_tv = findViewById(R.id.phone);
        AppCompatEditText description_tv = findViewById(R.id.description);

        if (adapter.getData().size() < 1) {
            Toast.makeText(this, R.string.wrong_image_count, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (car.getGearbox() == -1) {
            Toast.makeText(this, R.string.wrong_gearbox, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (car.getMark() == -1) {
            Toast.makeText(this, R.string.wrong_mark, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (car.getModel() == -1) {
            Toast.makeText(this, R.string.wrong_model, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (car.getYear() == -1) {
            Toast.makeText(this, R.string.wrong_year, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (car.getBody() == -1) {
            Toast.makeText(this, R.string.wrong_body, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        // Engine is stored as text from its picker, so its unset state is null rather than -1.
        if (car.getEngine() == null) {
            Toast.makeText(this, R.string.wrong_engine, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (car.getColor() == -1) {
            Toast.makeText(this, R.string.wrong_color, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (car.getLocation() == -1) {
            Toast.makeText(this, R.string.wrong_location, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (price_tv.length() < 2) {
            Toast.makeText(this, R.string.wrong_price, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (description_tv.length() < 2) {
            Toast.makeText(this, R.string.wrong_description, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (phone_tv.length() != 12) {
            Toast.makeText(this, R.string.wrong_phone, Toast.LENGTH_SHORT).show();
            isValid = false;
        }


        return isValid;
    }

    /**
     * Builds the text form fields keyed by field name, each value sent as a string: mark 7 becomes
     * "7". Checkboxes become "1" when checked and "0" otherwise.
     */
    private HashMap<String, RequestBody> getData() {
        HashMap<String, RequestBody> data = new HashMap<>();
        CheckBox cb_credit = findViewById(R.id.credit);
        CheckBox cb_obmen = findViewById(R.id.obmen);
        CheckBox cb_vip = findViewById(R.id.vip);
        AppCompatEditText description_tv = findViewById(R.id.description);
        AppCompatEditText price_tv = findViewById(R.id.price);
        AppCompatEditText phone_tv = findViewById(R.id.phone);
        SPManager spManager = SPManager.getInstance(this);
        // The poster's id comes from stored preferences at send time, not from the form.
        int id = spManager.getIntData(SPManager.ID);

        data.put("mark", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(car.getMark())));
        data.put("model", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(car.getModel())));
        data.put("year", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(car.getYear())));
        data.put("body", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(car.getBody())));
        data.put("engine", RequestBody.create(Controller.TEXT_TYPE, car.getEngine()));
        data.put("color", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(car.getColor())));
        data.put("gearbox", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(car.getGearbox())));
        data.put("location", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(car.getLocation())));
        data.put("credit", RequestBody.create(Controller.TEXT_TYPE, String.valueOf((cb_credit.isChecked()) ? 1 : 0)));
        data.put("obmen", RequestBody.create(Controller.TEXT_TYPE, String.valueOf((cb_obmen.isChecked()) ? 1 : 0)));
        data.put("vip", RequestBody.create(Controller.TEXT_TYPE, String.valueOf((cb_vip.isChecked()) ? 1 : 0)));
        data.put("id", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(id)));
        data.put("description", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(description_tv.getText())));
        data.put("price", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(price_tv.getText())));
        data.put("phone", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(phone_tv.getText())));
        data.put("code", RequestBody.create(Controller.TEXT_TYPE, ""));

        return data;
    }

    /**
     * Wraps each selected file as an image body and names its part by position in the adapter's
     * list, so three files yield image0, image1 and image2.
     */
    private List<MultipartBody.Part> getImages() {
        List<MultipartBody.Part> images = new ArrayList<>();
        ArrayList<File> files = adapter.getData();
        for (int i = 0; i < files.size(); i++) {
            RequestBody image = RequestBody.create(Controller.IMAGE_TYPE, files.get(i));
            MultipartBody.Part part = Controller.partGenerate(image, "image" + i);
            images.add(part);
        }
        return images;
    }

    /**
     * Shows the blocking dialog, then sends fields and images in one asynchronous call; on
     * Android, Retrofit delivers the callbacks on the main thread, so they may touch views
     * directly.
     */
    private void create() {
        dialog.show();
        Controller.getApi().carCreate(getData(), getImages()).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                // Success needs both a 2xx status and a parsed body; a 2xx reply with no body
                // takes the error branch.
                if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(CreateCarActivity.this, R.string.success_created, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(CreateCarActivity.this, SuccessCreateActivity.class);
                    startActivity(intent);
                    // Finishing removes the filled form from the back stack, so back from the
                    // success screen does not land here.
                    finish();
                } else {
                    Toast.makeText(CreateCarActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                // Dismissed after both branches so the form is usable again after an error.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                if (t.getMessage() != null) Log.e("DUNYAHABAR", t.getMessage());
                Toast.makeText(CreateCarActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Photo picks are handled first; every other result is routed by request code. A null Intent
     * is taken as cancel, location and gearbox also need RESULT_OK, and most cases also return
     * when their main extra is missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tested before the switch because the picker returns its own request code, which must not
        // fall into a selection case.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            List<Image> images = ImagePicker.getImages(data);
            ArrayList<File> files = new ArrayList<>();
            for (Image image : images) {
                try {
                    File file = new File(image.getPath());
                    // Each photo is shrunk to fit within Controller.MAX_WIDTH by
                    // Controller.MAX_HEIGHT; a photo whose compression throws is dropped, so fewer
                    // files than picked can reach the adapter.
                    File compressedImage = new Compressor(this)
                            .setMaxHeight(Controller.MAX_HEIGHT)
                            .setMaxWidth(Controller.MAX_WIDTH)
                            .compressToFile(file);
                    files.add(compressedImage);
                } catch (IOException ignored) {
                }
            }
            // The adapter is handed a list built only from this pick.
            adapter.setData(files);
        } else {
            switch (requestCode) {
                case 100:
                    if (data == null) return;
                    Brand brand = data.getParcelableExtra("brand");
                    if (brand == null) return;

                    AppCompatEditText mark_tv = findViewById(R.id.mark);
                    AppCompatEditText model_tv = findViewById(R.id.model);
                    // A new mark clears the model text and sets the model to -1, so a model of the
                    // previous mark is not sent with the new one and a model must be picked.
                    model_tv.setText("");
                    mark_tv.setText(brand.getName());
                    car.setMark(brand.getId());
                    car.setModel(-1);
                    break;
                case 200:
                    if (data == null) return;
                    int model = data.getIntExtra("model", 0);
                    String model_name = data.getStringExtra("name");
                    if (model_name == null) return;

                    AppCompatEditText model_tv2 = findViewById(R.id.model);
                    model_tv2.setText(model_name);
                    // The extra is shifted up by one before storing: 0 becomes 1, 4 becomes 5. A
                    // picked model with a non-negative extra therefore never equals the -1 set on a
                    // mark change.
                    car.setModel(model + 1);
                    break;
                case 300:
                    if (data == null) return;
                    String year = data.getStringExtra("name");
                    if (year == null) return;

                    AppCompatEditText year_tv = findViewById(R.id.year);
                    year_tv.setText(year);
                    // The year arrives as its display text and is parsed to an int, so a picked
                    // "2015" stores 2015.
                    car.setYear(Integer.parseInt(year));
                    break;
                case 400:
                    if (data == null) return;
                    CarBody body = data.getParcelableExtra("body");
                    if (body == null) return;

                    AppCompatEditText body_tv = findViewById(R.id.body);
                    body_tv.setText(body.getName());
                    car.setBody(body.getId());
                    break;
                case 500:
                    if (data == null) return;
                    String engine = data.getStringExtra("name");
                    if (engine == null) return;

                    AppCompatEditText engine_tv = findViewById(R.id.engine);
                    engine_tv.setText(engine);
                    car.setEngine(engine);
                    break;
                case 600:
                    if (data == null) return;
                    String color = data.getStringExtra("name");
                    // The color id is read separately from its label and is 0 when the extra is
                    // absent.
                    int color_id = data.getIntExtra("color", 0);
                    if (color == null) return;

                    AppCompatEditText color_tv = findViewById(R.id.color);
                    color_tv.setText(color);
                    car.setColor(color_id);
                    break;
                case 700:
                    if (data == null || resultCode != RESULT_OK) return;
                    String city = data.getStringExtra("city");
                    String region = data.getStringExtra("region");
                    // The location id is 0 when the extra is absent.
                    int location_id = data.getIntExtra("location", 0);

                    AppCompatEditText location_tv = findViewById(R.id.location);
                    // The label puts region before city, so region "A" and city "B" show as "A/B".
                    location_tv.setText(String.format("%s/%s", region, city));
                    car.setLocation(location_id);
                    break;
                case 800:
                    if (data == null || resultCode != RESULT_OK) return;
                    String gearbox = data.getStringExtra("name");
                    // The gearbox id is 0 when the extra is absent.
                    int id = data.getIntExtra("id", 0);

                    AppCompatEditText gearbox_tv = findViewById(R.id.gearbox);
                    gearbox_tv.setText(gearbox);
                    car.setGearbox(id);
                    break;
            }
        }
    }
}
