/*
 * Shows the signed-in user's own publications in tabs of cars, jobs, other and parts, all fetched
 * by one request. The screen requires a stored phone number, and the user id is read from the same
 * SPManager store. load() runs once at start and again on each pull-to-refresh, and each
 * successful response installs a new pager adapter.
 */
package bradelix.dunya.habarlar;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import bradelix.dunya.habarlar.adapters.ProfilePublicationsPagerAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Car;
import bradelix.dunya.habarlar.models.Part;
import bradelix.dunya.habarlar.models.Publication;
import bradelix.dunya.habarlar.response.ProfilePublicationResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfilePublicationActivity extends AppCompatActivity {

    //Variables
    private int userId;
    private SwipeRefreshLayout refreshLayout;
    private ProfilePublicationsPagerAdapter adapter;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_publication_acitivity);

        String phone = SPManager.getInstance(this).getData(SPManager.PHONE);
        // Without a stored phone, the screen shows the sign-in message and closes. The return is
        // needed because finish() does not stop the rest of onCreate from running.
        if (phone == null) {
            Toast.makeText(this, R.string.before_sign, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        userId = SPManager.getInstance(this).getIntData(SPManager.ID);
        Log.e("DUNYAHABAR", "log: " + userId);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources()
                .getColor(R.color.colorPrimary), getResources().getColor(R.color.primary));
        // Pull-to-refresh repeats the whole profile request; there is no paging here.
        refreshLayout.setOnRefreshListener(this::load);

        TabLayout tabLayout = findViewById(R.id.tabs);

        pager = findViewById(R.id.pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is allowed only while the pager is idle, so a drag or settle
                // between tabs is not taken as a refresh gesture.
                refreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });

        // An adapter built with no data is set up front so the tabs are linked to the pager before
        // any response arrives.
        adapter = new ProfilePublicationsPagerAdapter(this);
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);

        load();
    }

    private void load() {
        refreshLayout.setRefreshing(true);

        Call<ProfilePublicationResponse> call = Controller.getApi().profilePublication("", userId);
        call.enqueue(new Callback<ProfilePublicationResponse>() {
            @Override
            public void onResponse(Call<ProfilePublicationResponse> call, Response<ProfilePublicationResponse> response) {
                Log.e("DUNYAHABAR", "code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<Car> cars = response.body().getCars();
                    ArrayList<Publication> jobs = response.body().getJobs();
                    ArrayList<Publication> other = response.body().getOther();
                    ArrayList<Part> parts = response.body().getParts();

                    // A fresh adapter is built from the four lists on every success rather than
                    // updating the old one. The tabs pick it up because they were linked with
                    // setupWithViewPager, which follows adapter changes.
                    adapter = new ProfilePublicationsPagerAdapter(ProfilePublicationActivity.this, cars, jobs, other, parts);
                    pager.setAdapter(adapter);
                } else
                    Toast.makeText(ProfilePublicationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();

                // The spinner is cleared whether or not the response succeeded.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ProfilePublicationResponse> call, Throwable t) {
                if (t.getMessage() != null)
                    Log.e("DUNYAHABAR", t.getMessage());
                Toast.makeText(ProfilePublicationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
