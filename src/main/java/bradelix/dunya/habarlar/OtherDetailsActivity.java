/*
 * Shows one publication received as the "pub" Parcelable extra: text fields, photos, price,
 * category and place, with buttons to call, share and mark it as a favourite. Favourites live in
 * the last FavoritesPublication record stored through Sugar ORM. isFavorite, removeFromFavorite
 * and createFavorite each reload that record and match entries by publication id. init() fills the
 * views and wires the buttons, then view() asks the API for the view count and writes it into the
 * views text when the reply arrives. If the extra is missing, the layout stays unfilled and no
 * request is sent.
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
import bradelix.dunya.habarlar.constants.Categories;
import bradelix.dunya.habarlar.constants.Locations;
import bradelix.dunya.habarlar.models.Publication;
import bradelix.dunya.habarlar.response.ViewsResponse;
import bradelix.dunya.habarlar.sugarmodel.FavoritesPublication;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherDetailsActivity extends AppCompatActivity {
    private Publication publication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_details);
        // Sugar ORM is ended and then started again on the application context before any
        // SugarRecord lookup below; the favourite helpers depend on it.
        SugarContext.terminate();
        SugarContext.init(getApplicationContext());
        publication = getIntent().getParcelableExtra("pub");
        if (publication == null) {
            return;
        }
        init();
        view();
    }

    /**
     * Scans the stored list for an entry with the same id. If no record is stored, the publication
     * counts as not a favourite.
     */
    private boolean isFavorite() {
        FavoritesPublication favs = SugarRecord.last(FavoritesPublication.class);
        if (favs == null) {
            return false;
        }
        for (Publication model: favs.getFavorites()) {
            if (model.getId() == publication.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the list without any entry that has this id, then saves it. For example, with
     * current id 7, stored ids 3, 7, 7 become 3.
     */
    private void removeFromFavorite() {
        FavoritesPublication favs = SugarRecord.last(FavoritesPublication.class);
        if (favs == null) {
            return;
        }
        ArrayList<Publication> pubs = new ArrayList<>();
        for (Publication model: favs.getFavorites()) {
            if (model.getId() != publication.getId()) {
                pubs.add(model);
            }
        }
        favs.setData(pubs);
        favs.save();
    }

    /**
     * Appends without checking for an existing entry; the button handler calls this only when
     * isFavorite() is false. A new record is created when none is stored, and a null list is
     * replaced with an empty one.
     */
    private void createFavorite() {
        FavoritesPublication favs = SugarRecord.last(FavoritesPublication.class);
        if (favs == null) {
            favs = new FavoritesPublication();
        }
        ArrayList<Publication> pubs = favs.getFavorites();
        if (pubs == null) {
            pubs = new ArrayList<>();
        }
        pubs.add(publication);
        favs.setData(pubs);
        favs.save();
    }
    private void init() {
        AppCompatTextView title = findViewById(R.id.title);
        AppCompatTextView category = findViewById(R.id.category);
        AppCompatTextView location = findViewById(R.id.location);
        AppCompatTextView description = findViewById(R.id.description);
        AppCompatTextView phone = findViewById(R.id.phone);
        AppCompatTextView date = findViewById(R.id.date);
        AppCompatTextView price = findViewById(R.id.price);

        date.setText(Controller.dateTime(publication.getDate()));

        FloatingActionButton fab = findViewById(R.id.favorite);
        // The star icon shows the stored state on open. The handler flips it right after each
        // save, so the icon matches the record without reading it again.
        fab.setImageResource(isFavorite() ? R.drawable.star_fill : R.drawable.star);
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
            // Controller captures the card view as a bitmap and turns it into a Uri. The
            // read-permission flag lets the receiving app open that Uri.
            Uri uri = Controller.getBitmapUri(this, Controller.getScreenshot(findViewById(R.id.card)));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType("image/png");
            startActivity(share);
        });

        // The sticker is shown only when vip equals 1; any other value hides it.
        findViewById(R.id.sticker).setVisibility(publication.getVip() == 1 ? View.VISIBLE : View.GONE);
        title.setText(publication.getTitle());
        phone.setText(publication.getPhone());
        // Groups digits in threes. For example, a price of 1500000 shows as 1,500,000TMT when the
        // default locale uses a comma as the grouping separator.
        price.setText(String.format("%sTMT", new DecimalFormat("###,###,###").format(publication.getPrice())));
        description.setText(publication.getDescription());
        category.setText(Categories.find(this, publication.getCategory()));
        Locations.findRegion(publication.getLocation());
        // The place's name is a string resource id, which getString resolves to text.
        location.setText(getString(Locations.findPlace(publication.getLocation()).getName()));
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(this, publication.getPhotos()));

        // call
        findViewById(R.id.call).setOnClickListener(v -> {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + publication.getPhone()));
            startActivity(intent);
        });
    }

    private void view() {
        // Failures are only logged, so the views text keeps whatever the layout already shows.
        Controller.getApi().pubViews("", publication.getId()).enqueue(new Callback<ViewsResponse>() {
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
