/*
 * Shows one publication passed in as the "pub" extra, lets the user toggle it in a favorites list
 * stored through Sugar ORM, and fetches its view count from the server. onCreate must set the
 * publication before init() and view(), because both read it; without the extra, the layout is
 * shown but never filled. The favorite helpers share one rule: only the newest FavoritesJobs row
 * is read and written, and its list is replaced as a whole on every change. Sharing sends a
 * screenshot of the card view, and calling opens the dialer with the publication's phone number.
 */
package bradelix.dunya.habarlar;

import android.content.Intent;
import android.graphics.Bitmap;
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
import bradelix.dunya.habarlar.constants.Locations;
import bradelix.dunya.habarlar.constants.Professions;
import bradelix.dunya.habarlar.models.City;
import bradelix.dunya.habarlar.models.Publication;
import bradelix.dunya.habarlar.response.ViewsResponse;
import bradelix.dunya.habarlar.sugarmodel.FavoritesJobs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfessionDetailActivity extends AppCompatActivity {

    //Variables
    private Publication publication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_detail);

        // Restarts Sugar ORM on the application context here because init() queries the favorites
        // table straight away through isFavorite().
        SugarContext.terminate();
        SugarContext.init(getApplicationContext());

        publication = getIntent().getParcelableExtra("pub");
        // Returning early keeps init() and view() from dereferencing a null publication; the
        // screen then stays as the bare layout.
        if (publication == null)
            return;

        init();
        view();
    }

    /**
     * Reads the last FavoritesJobs record and matches by id only, so a stored copy with older
     * field values still counts as this publication. It returns false when no record exists yet.
     */
    private boolean isFavorite() {
        FavoritesJobs favoritesJobs = SugarRecord.last(FavoritesJobs.class);
        if (favoritesJobs == null)
            return false;

        List<Publication> pubs = favoritesJobs.getFavorites();
        for (Publication pub : pubs) {
            if (pub.getId() == publication.getId())
                return true;
        }

        return false;
    }

    /**
     * Builds a new list that keeps every entry whose id differs, so any duplicate entries for this
     * publication all go. It saves into the same last record, and does nothing when no record
     * exists.
     */
    private void removeFromFavorite() {
        FavoritesJobs favoritesJobs = SugarRecord.last(FavoritesJobs.class);
        if (favoritesJobs == null)
            return;

        List<Publication> pubs = favoritesJobs.getFavorites();
        ArrayList<Publication> newPubs = new ArrayList<>();
        for (Publication pub : pubs) {
            if (pub.getId() != publication.getId())
                newPubs.add(pub);
        }

        favoritesJobs.setData(newPubs);
        favoritesJobs.save();
    }

    /**
     * Appends without a duplicate check, which relies on the click handler calling it only when
     * isFavorite() is false. It creates the first record on the first favorite and starts a fresh
     * list when the stored one is null.
     */
    private void createFavorite() {
        FavoritesJobs favoritesJobs = SugarRecord.last(FavoritesJobs.class);
        if (favoritesJobs == null)
            favoritesJobs = new FavoritesJobs();

        ArrayList<Publication> pubs = favoritesJobs.getFavorites();
        if (pubs == null)
            pubs = new ArrayList<>();

        pubs.add(publication);
        favoritesJobs.setData(pubs);
        favoritesJobs.save();
    }

    private void init() {
        AppCompatTextView name = findViewById(R.id.name);
        AppCompatTextView category = findViewById(R.id.category);
        AppCompatTextView location = findViewById(R.id.location);
        AppCompatTextView description = findViewById(R.id.description);
        AppCompatTextView phone = findViewById(R.id.phone);
        AppCompatTextView date = findViewById(R.id.date);
        AppCompatTextView price = findViewById(R.id.price);

        date.setText(Controller.dateTime(publication.getDate()));

        FloatingActionButton favorite = findViewById(R.id.favorite);
        // The star is drawn from the stored state. The click handler below queries storage again
        // on each tap rather than keeping a local flag, so the icon follows the database.
        favorite.setImageResource(isFavorite() ? R.drawable.star_fill : R.drawable.star);
        favorite.setOnClickListener(v -> {
            if (isFavorite()) {
                removeFromFavorite();
                favorite.setImageResource(R.drawable.star);
            } else {
                createFavorite();
                favorite.setImageResource(R.drawable.star_fill);
            }
        });

        // Only a vip value of exactly 1 shows the sticker; any other value hides it without
        // reserving space.
        findViewById(R.id.sticker).setVisibility(publication.getVip() == 1 ? View.VISIBLE : View.GONE);

        findViewById(R.id.share).setOnClickListener(v -> {
            // Captures the card view as a bitmap and turns it into a content Uri. The
            // read-permission flag lets the receiving app open that Uri.
            Bitmap bitmap = Controller.getScreenshot(findViewById(R.id.card));
            Uri uri = Controller.getBitmapUri(ProfessionDetailActivity.this, bitmap);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/png");
            startActivity(intent);
        });

        // Appends the currency with no space, e.g. a price of 150 displays as "150TMT".
        price.setText(String.format("%sTMT", publication.getPrice()));
        name.setText(publication.getTitle());
        phone.setText(publication.getPhone());
        description.setText(publication.getDescription());
        category.setText(Professions.find(this, publication.getCategory()));

        // Region and city both come from the same location value. The region lookup yields a
        // string resource id, and the city carries its own name resource, joined as "Region/City".
        int regionIndex = Locations.findRegion(publication.getLocation());
        City city = Locations.findPlace(publication.getLocation());
        location.setText(String.format("%s/%s", getString(regionIndex), getString(city.getName())));

        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new ImagePagerAdapter(this, publication.getPhotos()));

        findViewById(R.id.call).setOnClickListener(v -> {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + publication.getPhone()));
            startActivity(intent);
        });
    }

    /**
     * Requests the view count for this publication's id. On success the count fills the views
     * text; a failed response or a network error leaves that text unchanged, and only the error is
     * logged.
     */
    private void view() {
        Call<ViewsResponse> call = Controller.getApi().pubViews("", publication.getId());
        call.enqueue(new Callback<ViewsResponse>() {
            @Override
            public void onResponse(Call<ViewsResponse> call, Response<ViewsResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    int viewCount = response.body().getViews();
                    AppCompatTextView tv = findViewById(R.id.views);
                    tv.setText(String.valueOf(viewCount));
                }
            }

            @Override
            public void onFailure(Call<ViewsResponse> call, Throwable t) {
                if (t.getMessage() != null)
                    Log.e("DUNYAHABAR", t.getMessage());
            }
        });
    }
}
