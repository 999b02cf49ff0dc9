/*
 * Shows the full details of one car received as the "car" intent extra, and lets the user mark it
 * as a favorite, call the seller, share a screenshot and see its view count. Favorites live in the
 * most recent FavoritesCars row of the Sugar ORM store. isFavorite, createFavorite and
 * removeFromFavorite each read that row again, so the star button follows what was last saved.
 * init fills the views and wires the buttons, then view asks the server for the view count and
 * writes it when the answer arrives.
 */
package bradelix.dunya.habarlar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import bradelix.dunya.habarlar.adapters.ImagePagerAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.constants.Bodies;
import bradelix.dunya.habarlar.constants.Brands;
import bradelix.dunya.habarlar.constants.Colors;
import bradelix.dunya.habarlar.constants.Locations;
import bradelix.dunya.habarlar.models.Brand;
import bradelix.dunya.habarlar.models.Car;
import bradelix.dunya.habarlar.models.CarBody;
import bradelix.dunya.habarlar.models.City;
import bradelix.dunya.habarlar.response.ViewsResponse;
import bradelix.dunya.habarlar.sugarmodel.FavoritesCars;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarDetailsActivity extends AppCompatActivity {

    /**
     * The car being shown; set once in onCreate and read by the favorite helpers, which match
     * entries by id.
     */
    private Car car;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_details);

        // The Sugar context is shut down and started again on the application context before any
        // SugarRecord query below runs.
        SugarContext.terminate();
        SugarContext.init(getApplicationContext());

        car = getIntent().getParcelableExtra("car");
        // With no car, neither init nor view runs, so the screen stays unfilled.
        if (car == null) {
            return;
        }
        init();
        view();
    }

    private boolean isFavorite() {
        // Only the last saved FavoritesCars row is consulted; an empty store means nothing is a
        // favorite.
        final FavoritesCars carsDB = SugarRecord.last(FavoritesCars.class);

        if (carsDB == null) {
            return false;
        }

        final ArrayList<Car> favorites = carsDB.getFavorites();
        for (Car car : favorites) {
            if (car.getId() == this.car.getId()) {
                return true;
            }
        }
        return false;
    }

    private void removeFromFavorite() {
        final FavoritesCars carsDB = SugarRecord.last(FavoritesCars.class);

        if (carsDB == null) {
            return;
        }

        // Rebuilds the list without every entry whose id equals this car's, so all duplicates of
        // it are dropped, then saves the same row back.
        final ArrayList<Car> carsList = new ArrayList<>();
        final ArrayList<Car> favorites = carsDB.getFavorites();
        for (Car car : favorites) {
            if (car.getId() != this.car.getId()) {
                carsList.add(car);
            }
        }
        carsDB.setData(carsList);
        carsDB.save();
    }

    private void createFavorite() {
        // Creates the row on first use and starts an empty list if the row holds none; the car is
        // appended without checking for an existing copy.
        FavoritesCars carsDB = SugarRecord.last(FavoritesCars.class);
        if (carsDB == null) {
            carsDB = new FavoritesCars();
        }
        ArrayList<Car> favorites = carsDB.getFavorites();
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        favorites.add(car);
        carsDB.setData(favorites);
        carsDB.save();
    }

    private void init() {
        final AppCompatTextView name = findViewById(R.id.name);
        final AppCompatTextView price = findViewById(R.id.price);
        final AppCompatTextView body = findViewById(R.id.body);
        final AppCompatTextView engine = findViewById(R.id.engine);
        final AppCompatTextView year = findViewById(R.id.year);
        final AppCompatTextView color = findViewById(R.id.color);
        final AppCompatTextView location = findViewById(R.id.location);

        final AppCompatImageView credit = findViewById(R.id.credit);
        final AppCompatImageView obmen = findViewById(R.id.obmen);

        final AppCompatTextView description = findViewById(R.id.description);
        final AppCompatTextView date = findViewById(R.id.date);
        final AppCompatTextView phoneNumber = findViewById(R.id.phone_number);

        final FloatingActionButton favoriteFab = findViewById(R.id.favorite);
        favoriteFab.setImageResource(isFavorite() ? R.drawable.star_fill : R.drawable.star);
        // The state is read from the store again on each tap rather than cached, so the toggle
        // follows the saved list.
        favoriteFab.setOnClickListener(l -> {
            if (isFavorite()) {
                removeFromFavorite();
                favoriteFab.setImageResource(R.drawable.star);
            } else {
                createFavorite();
                favoriteFab.setImageResource(R.drawable.star_fill);
            }
        });

        date.setText(Controller.dateTime(car.getDate()));

        final AppCompatTextView gearbox = findViewById(R.id.gearbox);

        String[] cars_gearbox_types = getResources().getStringArray(R.array.gearbox_types);
        // The gearbox code is used directly as a 0-based index into the gearbox_types array, while
        // the model code below is 1-based: model 1 reads carModels[0].
        gearbox.setText(cars_gearbox_types[car.getGearbox()]);

        findViewById(R.id.sticker).setVisibility(car.getVip() == 1 ? View.VISIBLE : View.GONE);

        final Brand brand = Brands.findBrand(car.getMark());
        // An unknown brand code leaves the name view empty.
        if (brand != null) {
            final String[] carModels = getResources().getStringArray(brand.getModels());
            name.setText(String.format("%s , %s", getString(brand.getName()), carModels[car.getModel() - 1]));
        }
        // The price is shown with the currency joined without a space, e.g. 15000 becomes
        // "15000TMT".
        price.setText(car.getPrice() + "TMT");

        final CarBody carBody = Bodies.find(car.getBody(), this);
        if (carBody != null) {
            body.setText(carBody.getName());
        }
        engine.setText(String.valueOf(car.getEngine()));
        year.setText(String.valueOf(car.getYear()));

        final String colorAsString = Colors.find(car.getColor(), this);
        color.setText(colorAsString);
        Log.e("DUNYAHABAR", "color: " + colorAsString);

        credit.setImageResource(car.getCredit() == 1 ? R.drawable.done : R.drawable.clear);
        obmen.setImageResource(car.getObmen() == 1 ? R.drawable.done : R.drawable.clear);

        // The location code yields a region string resource and a City whose name is also a
        // resource id; both are looked up here and joined as "region/place".
        final int locationName = Locations.findRegion(car.getLocation());
        final City place = Locations.findPlace(car.getLocation());

        location.setText(String.format("%s/%s", getResources().getString(locationName), getResources().getString(place.getName())));

        description.setText(car.getDescription());

        final ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(this, car.getPhotos()));

        phoneNumber.setText(car.getPhone());
        findViewById(R.id.call).setOnClickListener(l -> {

            Intent i = new Intent(Intent.ACTION_DIAL);
            i.setData(Uri.parse("tel:" + car.getPhone()));
            startActivity(i);
        });

        findViewById(R.id.share).setOnClickListener(l -> {
            // Captures the card view as a bitmap and turns it into a content Uri; the
            // read-permission flag lets the app that receives the share open that Uri.
            final Bitmap screenshot = Controller.getScreenshot(findViewById(R.id.card));
            final Uri bitmapUri = Controller.getBitmapUri(CarDetailsActivity.this, screenshot);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/png");
            startActivity(shareIntent);
        });
    }

    private void view() {
        // Requests the view count for this car; only a successful response with a body updates the
        // views label, and a failure is only logged.
        Call<ViewsResponse> call = Controller.getApi().carsView("", this.car.getId());
        call.enqueue(new Callback<ViewsResponse>() {
            @Override
            public void onResponse(Call<ViewsResponse> call, Response<ViewsResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {

                    int views = response.body().getViews();
                    final AppCompatTextView textView = findViewById(R.id.views);
                    textView.setText(String.valueOf(views));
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
