/*
 * Shows one spare-part listing received as the "part" Parcelable extra: brand and model, price,
 * region and place, description, photos, and buttons to call, share and mark it as a favourite.
 * Favourites are the list inside the last FavoritesParts record stored through Sugar ORM, which
 * the three favourite helpers reload on every call and match by part id. init() fills the views
 * and wires the buttons, then view() fetches the view count from the API into the views text. If
 * the extra is missing, nothing is filled and no request goes out.
 */
package bradelix.dunya.habarlar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import bradelix.dunya.habarlar.adapters.ImagePagerAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.constants.Brands;
import bradelix.dunya.habarlar.constants.Locations;
import bradelix.dunya.habarlar.models.Brand;
import bradelix.dunya.habarlar.models.City;
import bradelix.dunya.habarlar.models.Part;
import bradelix.dunya.habarlar.response.ViewsResponse;
import bradelix.dunya.habarlar.sugarmodel.FavoritesParts;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartDetailsActivity extends AppCompatActivity {
    private Part part;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_details);
        // Sugar ORM is restarted on the application context before isFavorite() and the other
        // SugarRecord calls in init().
        SugarContext.terminate();
        SugarContext.init(getApplicationContext());
        part = getIntent().getParcelableExtra("part");
        if (part == null) {
            return;
        }
        init();
        view();
    }

    /**
     * A missing record means not a favourite; otherwise the method returns true on the first entry
     * with a matching id.
     */
    private boolean isFavorite() {
        FavoritesParts favs = SugarRecord.last(FavoritesParts.class);
        if (favs == null) {
            return false;
        }
        for (Part model: favs.getFavorites()) {
            if (model.getId() == part.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps every entry whose id differs and saves the filtered list. For example, with current id
     * 4, stored ids 2, 4 become 2.
     */
    private void removeFromFavorite() {
        FavoritesParts favs = SugarRecord.last(FavoritesParts.class);
        if (favs == null) {
            return;
        }
        ArrayList<Part> parts = new ArrayList<>();
        for (Part model: favs.getFavorites()) {
            if (model.getId() != part.getId()) {
                parts.add(model);
            }
        }
        favs.setData(parts);
        favs.save();
    }


    /**
     * Adds the part without checking for duplicates, so it relies on the click handler calling it
     * only when isFavorite() is false. It creates the record and the list when either is missing.
     */
    private void createFavorite() {
        FavoritesParts favs = SugarRecord.last(FavoritesParts.class);
        if (favs == null) {
            favs = new FavoritesParts();
        }
        ArrayList<Part> parts = favs.getFavorites();
        if (parts == null) {
            parts = new ArrayList<>();
        }
        parts.add(part);
        favs.setData(parts);
        favs.save();
    }

    private void init() {
        AppCompatTextView name = findViewById(R.id.name);
        AppCompatTextView price = findViewById(R.id.price);
        AppCompatTextView location = findViewById(R.id.location);
        AppCompatTextView partName = findViewById(R.id.part_name);
        AppCompatTextView description = findViewById(R.id.description);

        AppCompatTextView date = findViewById(R.id.date);
        findViewById(R.id.sticker).setVisibility(part.getVip() == 1 ? View.VISIBLE : View.GONE);
        date.setText(Controller.dateTime(part.getDate()));

        FloatingActionButton fab = findViewById(R.id.favorite);
        fab.setImageResource(isFavorite() ? R.drawable.star_fill : R.drawable.star);
        // Each tap re-reads the stored state, so the toggle stays correct even if the record
        // changed while this screen was open.
        fab.setOnClickListener(v -> {
            if (isFavorite()) {
                removeFromFavorite();
                fab.setImageResource(R.drawable.star);
            } else {
                createFavorite();
                fab.setImageResource(R.drawable.star_fill);
            }
        });

        findViewById(R.id.share).setOnClickListener(v -> {
            // The card is captured as a PNG bitmap and shared through a Uri, with read permission
            // granted to the app that receives it.
            Uri uri = Controller.getBitmapUri(this, Controller.getScreenshot(findViewById(R.id.card)));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType("image/png");
            startActivity(share);
        });

        // When no brand matches, the name view keeps its layout text.
        Brand brand = Brands.findBrand(part.getMark());
        if (brand != null) {
            String[] models = getResources().getStringArray(brand.getModels());
            // The model number is 1-based: a model of 1 selects models[0]. The text reads as the
            // brand name, a comma, then the model, as in "Brand , Model".
            name.setText(String.format("%s , %s", getString(brand.getName()), models[part.getModel() - 1]));
        }
        // Plain concatenation with no digit grouping, so a price of 1500000 shows as 1500000TMT.
        price.setText(part.getPrice() + "TMT");
        int regionStringId = Locations.findRegion(part.getLocation());
        City place = Locations.findPlace(part.getLocation());
        // Combines two string resources as "Region/Place".
        location.setText(String.format("%s/%s", getResources().getString(regionStringId), getResources().getString(place.getName())));
        partName.setText(part.getName());
        description.setText(part.getDescription());
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(this, part.getPhotos()));
        // call
        findViewById(R.id.call).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The dialer opens with the number filled in; the user still has to start the call.
            intent.setData(Uri.parse("tel:" + part.getPhone()));
            startActivity(intent);
        });
    }

    private void view() {
        // Only a successful reply with a body updates the views count; failures are logged and
        // leave the text unchanged.
        Controller.getApi().partsView("", part.getId()).enqueue(new Callback<ViewsResponse>() {
            @Override
            public void onResponse(Call<ViewsResponse> call, Response<ViewsResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    int views = response.body().getViews();
                    AppCompatTextView text = findViewById(R.id.views);
                    text.setText(String.valueOf(views));
                }
            }

            @Override
            public void onFailure(Call<ViewsResponse> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("DUNYAHABAR", t.getMessage());
                }
            }
        });
    }
}
