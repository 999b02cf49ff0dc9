/*
 * Collects a listing with a name, mark, model, location, price, description, phone, a vip flag and
 * photos, and uploads it as one multipart request. init seeds a Part with -1 for mark and location
 * and wires the mark, model and location buttons to selection screens by request code;
 * onActivityResult copies each returned choice into the form field and the Part. Pressing create
 * runs isValid, which reports every problem at once, then create sends the text parts from getData
 * and image parts from getImages. A successful reply opens the success screen and closes this one.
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
import bradelix.dunya.habarlar.models.Part;
import bradelix.dunya.habarlar.response.StandardResponse;
import bradelix.dunya.habarlar.select_activities.LocationSelectActivity;
import bradelix.dunya.habarlar.select_activities.MarkSelectActivity;
import bradelix.dunya.habarlar.select_activities.ModelSelectActivity;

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

public class CreatePartActivity extends AppCompatActivity {
    /**
     * Built in init for up to five photos with a camera option; its results are recognised by
     * ImagePicker.shouldHandle in onActivityResult.
     */
    private ImagePicker picker;
    /**
     * Holds the selections; -1 marks an unchosen mark or location, and picking a mark sets the
     * model to -1 until a model is picked.
     */
    private Part part;
    /**
     * Non-cancellable dialog that covers the form during the upload; both callbacks in create
     * dismiss it.
     */
    private ProgressDialog dialog;
    /**
     * Holds the compressed image files; isValid needs at least one and getImages sends each as its
     * own part.
     */
    private ImageSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_part);
        init();
    }

    private void init() {
        // Only mark and location are seeded with -1 here; model gets -1 only when a mark is picked
        // in onActivityResult.
        part = new Part();
        part.setMark(-1);
        part.setLocation(-1);

        // Prefills the phone field from stored data when present; otherwise isValid will demand a
        // 12-character entry.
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

        // The upload starts only after every check in isValid passes.
        findViewById(R.id.create_card).setOnClickListener(v -> {
            if (isValid()) create();
        });
        findViewById(R.id.fab_images).setOnClickListener(v -> picker.start());
        // Request codes 100, 200 and 700 must match the cases in onActivityResult.
        findViewById(R.id.mark).setOnClickListener(v -> startActivityForResult(new Intent(this, MarkSelectActivity.class), 100));
        findViewById(R.id.model).setOnClickListener(v -> {
            // no mark chosen yet: pick the mark first
            if (part.getMark() <= 0)
                startActivityForResult(new Intent(this, MarkSelectActivity.class), 100);
            else {
                Intent intent = new Intent(this, ModelSelectActivity.class);
                intent.putExtra("mark", part.getMark());
                startActivityForResult(intent, 200);
            }
        });
        findViewById(R.id.location).setOnClickListener(v -> startActivityForResult(new Intent(this, LocationSelectActivity.class), 700));
        // Starts empty, so the image check fails until the picker returns a file.
        adapter = new ImageSelectAdapter(this, new ArrayList<>());
        RecyclerView recyclerView = findViewById(R.id.image_recycler);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.chat_title).setOnClickListener(v -> startActivity(new Intent(this, ChatActivity.class)));
    }

    /**
     * Runs every check without stopping early, so each failing field shows its own toast. Name,
     * price and description need at least two characters and the phone exactly 12, so a
     * 10-character phone fails.
     */
    private boolean isValid() {
        boolean isValid = true;
        AppCompatEditText price_tv = findViewById(R.id.price);
        AppCompatEditText phone_tv = findViewById(R.id.phone);
        AppCompatEditText name_tv = findViewById(R.id.name);
        AppCompatEditText description_tv = findViewById(R.id.description);

        if (adapter.getData().size() < 1) {
            Toast.makeText(this, R.string.wrong_image_count, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (part.getMark() == -1) {
            Toast.makeText(this, R.string.wrong_mark, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (part.getModel() == -1) {
            Toast.makeText(this, R.string.wrong_model, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        if (part.getLocation() == -1) {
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
        if (name_tv.length() < 2) {
            Toast.makeText(this, R.string.wrong_name, Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        return isValid;
    }

    /**
     * Builds the text fields as strings keyed by field name, e.g. mark 7 becomes "7". Beside mark,
     * model and location it sends the vip box as "1" or "0", the typed name, price, description
     * and phone.
     */
    private HashMap<String, RequestBody> getData() {
        HashMap<String, RequestBody> data = new HashMap<>();
        CheckBox cb_vip = findViewById(R.id.vip);
        AppCompatEditText description_tv = findViewById(R.id.description);
        AppCompatEditText price_tv = findViewById(R.id.price);
        AppCompatEditText phone_tv = findViewById(R.id.phone);
        AppCompatEditText name_tv = findViewById(R.id.name);
        SPManager spManager = SPManager.getInstance(this);
        // The poster's id is read from stored preferences at send time, not from the form.
        int id = spManager.getIntData(SPManager.ID);

        data.put("mark", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(part.getMark())));
        data.put("model", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(part.getModel())));
        data.put("location", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(part.getLocation())));
        data.put("vip", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(cb_vip.isChecked() ? 1 : 0)));
        data.put("id", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(id)));
        data.put("description", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(description_tv.getText())));
        data.put("name", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(name_tv.getText())));
        data.put("price", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(price_tv.getText())));
        data.put("phone", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(phone_tv.getText())));
        data.put("code", RequestBody.create(Controller.TEXT_TYPE, ""));

        return data;
    }

    /**
     * Names each image part by its position in the adapter's list, so two files yield image0 and
     * image1; inside the loop the local part hides the Part field of the same name.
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
     * Shows the dialog, then sends fields and images in one asynchronous call whose callbacks
     * Retrofit runs on the main thread on Android.
     */
    private void create() {
        dialog.show();
        Controller.getApi().partCreate(getData(), getImages()).enqueue(new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                // Success needs a 2xx status and a parsed body; anything else shows the network
                // error toast.
                if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(CreatePartActivity.this, R.string.success_created, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(CreatePartActivity.this, SuccessCreateActivity.class);
                    startActivity(intent);
                    // Finishing removes the filled form from the back stack, so back from the
                    // success screen does not land here.
                    finish();
                } else {
                    Toast.makeText(CreatePartActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                // Dismissed after both branches so the form can be resubmitted after an error.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                if (t.getMessage() != null) Log.e("DUNYAHABAR", t.getMessage());
                Toast.makeText(CreatePartActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photo picks are checked first; other results go by request code, and a null Intent (or,
        // for location, any result but RESULT_OK) is taken as cancel.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            List<Image> images = ImagePicker.getImages(data);
            ArrayList<File> files = new ArrayList<>();
            for (Image image : images) {
                try {
                    File file = new File(image.getPath());
                    // Each photo is shrunk to fit within Controller.MAX_WIDTH by
                    // Controller.MAX_HEIGHT; one whose compression throws is dropped, so the
                    // adapter can get fewer files than were picked.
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
                    // A new mark clears the model text and resets the model to -1, so the old
                    // mark's model is not sent and a model must be picked.
                    model_tv.setText("");
                    mark_tv.setText(brand.getName());
                    part.setMark(brand.getId());
                    part.setModel(-1);
                    break;
                case 200:
                    if (data == null) return;
                    int model = data.getIntExtra("model", 0);
                    String model_name = data.getStringExtra("name");
                    if (model_name == null) return;

                    AppCompatEditText model_tv2 = findViewById(R.id.model);
                    model_tv2.setText(model_name);
                    // Stored one higher than the extra, so 0 becomes 1 and a picked model differs
                    // from the -1 set on a mark change.
                    part.setModel(model + 1);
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
                    part.setLocation(location_id);
                    break;
            }
        }
    }
}
