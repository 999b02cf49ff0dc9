/*
 * Lists the regions from Locations and returns a chosen city, with details of its region, to the
 * caller. select receives the city id, its Region and the city name, and a null region cancels. On
 * success the result also carries the region's lowest and highest city ids and its display name.
 */
package bradelix.dunya.habarlar.select_activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import bradelix.dunya.habarlar.R;
import bradelix.dunya.habarlar.adapters.selects.LocationSelectAdapter;
import bradelix.dunya.habarlar.constants.Locations;
import bradelix.dunya.habarlar.models.Region;

import java.util.ArrayList;

public class LocationSelectActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_select);

        RecyclerView location_list = findViewById(R.id.recycler);

        ArrayList<Region> locations = Locations.getAllStates();

        location_list.setAdapter(new LocationSelectAdapter(this, locations));

    }



    public void select(int cityId, Region region, String city) {

        // Returning here keeps the Region getters below from being called on null.
        if(region == null) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return;
        }


        Intent intent = new Intent();
        // "location" holds the picked city's id, not the Region itself.
        intent.putExtra("location", cityId);
        intent.putExtra("city", city);

        // The region's city id bounds go back alongside the city, under "cities_max" and
        // "cities_min".
        intent.putExtra("cities_max", region.getMaxCityId());
        intent.putExtra("cities_min", region.getMinCityId());

        // getResName gives a string resource id, so the caller receives the resolved text rather
        // than the id.
        intent.putExtra("region", getResources().getString(region.getResName()));

        setResult(RESULT_OK, intent);

        finish();
    }

}
