/*
 * Collects a listing form (images, category or profession, location, title, price, description and
 * phone), checks it, and uploads it as a multipart request. init() wires the buttons. The image
 * picker and the three selector screens are started for a result, and onActivityResult writes
 * their choices into the shared publication object and the adapter's file list. The create card
 * runs isValid() and, only if it passes, create(), which sends the text parts from getData() and
 * the image parts from getImages() through pubCreate. A successful response opens
 * SuccessCreateActivity and closes this screen; any other outcome shows a network error toast.
 */
package bradelix.dunya.habarlar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import bradelix.dunya.habarlar.adapters.selects.ImageSelectAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Publication;
import bradelix.dunya.habarlar.response.StandardResponse;
import bradelix.dunya.habarlar.select_activities.CategorySelectActivity;
import bradelix.dunya.habarlar.select_activities.LocationSelectActivity;
import bradelix.dunya.habarlar.select_activities.ProfessionSelectActivity;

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

public class CreatePublicationActivity extends AppCompatActivity {

  /**
   * Holds the compressed image files; both the image-count check and the upload parts read from
   * it.
   */
  private ImageSelectAdapter adapter;
  /**
   * Only category and location are used here, with -1 meaning that nothing has been chosen yet.
   */
  private Publication publication;
  private ProgressDialog dialog;
  private ImagePicker picker;

  /**
   * Decides which selector is hidden and which error message is shown, and is sent to the server
   * as the "type" field.
   */
  private int type;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_publication);
    // Falls back to 1 when the extra is missing.
    type = getIntent().getIntExtra("type", 1);
    init();
  }

  private void init() {
    publication = new Publication();
    // These -1 markers make isValid reject the form until a selector returns a choice.
    publication.setCategory(-1);
    publication.setLocation(-1);

    SPManager manager = SPManager.getInstance(this);
    String phone = manager.getData(SPManager.PHONE);

    AppCompatEditText et = findViewById(R.id.phone);
    // Prefills the phone field only when a stored value exists.
    if (phone != null) et.setText(phone);

    // Allows up to 5 images, multiple selection and the camera; the result comes back through
    // ImagePicker.shouldHandle in onActivityResult.
    picker = ImagePicker.create(this).limit(5).multi().showCamera(true);

    dialog = new ProgressDialog(this);
    dialog.setMessage(getString(R.string.wait));
    // Not cancelable, so the form stays blocked while the request runs; both callbacks dismiss it.
    dialog.setCancelable(false);

    // Type 1 hides the profession button and other types hide the category button, but both
    // selections are stored as the publication's category.
    findViewById(type == 1 ? R.id.profession : R.id.category).setVisibility(View.GONE);

    findViewById(R.id.create_card).setOnClickListener(view -> {
      if (isValid()) create();
    });

    findViewById(R.id.fab_images).setOnClickListener(view -> {
      picker.start();
    });

    findViewById(R.id.location).setOnClickListener(view -> {
      Intent intent = new Intent(this, LocationSelectActivity.class);
      // Request codes 300, 100 and 200 are matched in onActivityResult.
      startActivityForResult(intent, 300);
    });

    findViewById(R.id.category).setOnClickListener(view -> {
      Intent intent = new Intent(this, CategorySelectActivity.class);
      startActivityForResult(intent, 100);
    });

    findViewById(R.id.profession).setOnClickListener(view -> {
      Intent intent = new Intent(this, ProfessionSelectActivity.class);
      startActivityForResult(intent, 200);
    });

    // Starts empty, so validation fails until images are picked.
    adapter = new ImageSelectAdapter(this, new ArrayList<>());
    ((RecyclerView) findViewById(R.id.image_recycler)).setAdapter(adapter);

    findViewById(R.id.chat_title).setOnClickListener(view -> startActivity(new Intent(this, ChatActivity.class)));

  }

  private HashMap<String, RequestBody> getData() {
    HashMap<String, RequestBody> items = new HashMap<>();

    CheckBox vip = findViewById(R.id.vip);
    AppCompatEditText title = findViewById(R.id.title);
    AppCompatEditText price = findViewById(R.id.price);
    AppCompatEditText description = findViewById(R.id.description);
    AppCompatEditText phone = findViewById(R.id.phone);

    SPManager manager = SPManager.getInstance(this);
    int id = manager.getIntData(SPManager.ID);

    // Validation has already ensured that neither id is still -1.
    items.put("location", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(publication.getLocation())));
    items.put("category", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(publication.getCategory())));
    // The checkbox is encoded as 1 or 0.
    items.put("vip", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(vip.isChecked() ? 1 : 0)));
    items.put("id", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(id)));
    items.put("title", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(title.getText())));
    items.put("description", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(description.getText())));
    items.put("price", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(price.getText())));
    items.put("phone", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(phone.getText())));
    items.put("type", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(type)));
    // Carries the same stored ID as the "id" field, read again from SPManager.
    items.put("userid", RequestBody.create(Controller.TEXT_TYPE, String.valueOf(SPManager.getInstance(this).getIntData(SPManager.ID))));
    items.put("code", RequestBody.create(Controller.TEXT_TYPE, ""));

    return items;
  }

  private List<MultipartBody.Part> getImages() {
    List<MultipartBody.Part> parts = new ArrayList<>();

    // Each file becomes a part named by its position in the adapter, so three files give image0,
    // image1 and image2.
    ArrayList<File> files = adapter.getData();
    for (int i = 0; i < files.size(); i++) {
      RequestBody body = RequestBody.create(Controller.IMAGE_TYPE, files.get(i));
      parts.add(Controller.partGenerate(body, "image" + i));
    }

    return parts;
  }

  private void create() {
    // Shown before the request is queued; onResponse and onFailure both dismiss it.
    dialog.show();

    Controller.getApi().pubCreate(getData(), getImages()).enqueue(new Callback<StandardResponse>() {
      @Override
      public void onResponse(@NonNull Call<StandardResponse> call, @NonNull Response<StandardResponse> response) {
        Log.e("DUNYAHABAR", "code: " + response.code());

        // Success needs both a 2xx code and a parsed body; a 2xx reply with no body still counts
        // as a network error.
        if (response.isSuccessful() && response.body() != null) {
          Toast.makeText(CreatePublicationActivity.this, R.string.success_created, Toast.LENGTH_SHORT).show();
          Intent intent = new Intent(CreatePublicationActivity.this, SuccessCreateActivity.class);
          startActivity(intent);
          // Finishing means that going back from the success screen does not return to the filled
          // form.
          finish();
        } else
          Toast.makeText(CreatePublicationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();

        // Runs after either branch, so the dialog never stays open after a response.
        dialog.dismiss();
      }

      @Override
      public void onFailure(@NonNull Call<StandardResponse> call, @NonNull Throwable t) {

        if (t != null && t.getMessage() != null)
          Log.e("DUNYAHABAR", t.getMessage());

        Toast.makeText(CreatePublicationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
      }
    });

  }

  /**
   * Every rule is checked without stopping at the first failure, so each problem shows its own
   * toast, and false is returned if any rule failed.
   */
  private boolean isValid() {

    boolean res = true;

    AppCompatEditText title = findViewById(R.id.title);
    AppCompatEditText price = findViewById(R.id.price);
    AppCompatEditText description = findViewById(R.id.description);
    AppCompatEditText phone = findViewById(R.id.phone);

    if (adapter.getData().size() < 1) {
      Toast.makeText(this, R.string.wrong_image_count, Toast.LENGTH_SHORT).show();
      res = false;
    }

    if (publication.getCategory() == -1) {
      // The message matches the selector that init left visible for this type.
      int message = type == 1 ? R.string.wrong_category : R.string.wrong_profession;
      Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
      res = false;
    }

    if (publication.getLocation() == -1) {
      Toast.makeText(this, R.string.wrong_location, Toast.LENGTH_SHORT).show();
      res = false;
    }

    // Each text field needs at least 2 characters, so a one-digit price such as "5" is rejected.
    if (title.length() < 2) {
      Toast.makeText(this, R.string.wrong_title, Toast.LENGTH_SHORT).show();
      res = false;
    }

    if (price.length() < 2) {
      Toast.makeText(this, R.string.wrong_price, Toast.LENGTH_SHORT).show();
      res = false;
    }

    if (description.length() < 2) {
      Toast.makeText(this, R.string.wrong_description, Toast.LENGTH_SHORT).show();
      res = false;
    }

    if (phone.length() < 2) {
      Toast.makeText(this, R.string.wrong_phone, Toast.LENGTH_SHORT).show();
      res = false;
    }


    return res;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // The picker's result is checked first because the library chooses its own request code.
    if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
      List<Image> images = ImagePicker.getImages(data);

      ArrayList<File> files = new ArrayList<>();

      for (Image image : images) {

        // Each picked image is compressed to fit Controller's maximum size, and images that throw
        // are dropped, so the list can be shorter than the selection.
        try {
          File file = new File(image.getPath());
          File selected = new Compressor(this).setMaxHeight(Controller.MAX_HEIGHT).setMaxWidth(Controller.MAX_WIDTH).compressToFile(file);
          files.add(selected);
        } catch (IOException e) {
          // images that fail to compress are skipped
        }

      }

      // getImages and the image-count check both read this list.
      adapter.setData(files);
    } else if (requestCode == 100 && data != null) {
      String name = data.getStringExtra("name");
      int id = data.getIntExtra("id", 0);

      // A result with no name leaves the category unset, so validation keeps failing.
      if (name == null) return;

      AppCompatEditText category = findViewById(R.id.category);
      category.setText(name);
      // The returned id is shifted by one before it is stored, so an id of 0 is stored as 1.
      publication.setCategory(id + 1);

    } else if (requestCode == 200 && data != null) {
      String name = data.getStringExtra("name");
      int id = data.getIntExtra("id", 0);

      if (name == null) return;

      AppCompatEditText category = findViewById(R.id.profession);
      category.setText(name);
      // A profession is stored in the same category slot that getData sends as "category".
      publication.setCategory(id + 1);

    } else if (requestCode == 300 && resultCode == RESULT_OK && data != null) {
      String city = data.getStringExtra("city");
      String region = data.getStringExtra("region");
      int id = data.getIntExtra("location", 0);

      AppCompatEditText location = findViewById(R.id.location);
      // The location is shown as region, then city, so region "A" and city "B" display as "A/B";
      // the id is stored unchanged.
      location.setText(String.format("%s/%s", region, city));

      publication.setLocation(id);
    }
  }
}
