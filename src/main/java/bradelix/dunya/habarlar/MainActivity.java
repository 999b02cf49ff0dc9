/*
 * Home screen with a toolbar holding chat and language menu items, an auto-scrolling banner pager
 * and a tabbed main ViewPager, both filled from one server call. load fetches a MainResponse,
 * hands its banners to bannerAdapter, and rebuilds the main adapter and tabs from the whole
 * response. It runs once at startup with the progress dialog and again through refresh with a
 * swipe spinner. Public navigation methods switch tabs or open other activities, and a Timer
 * drives the banner slider until the activity is destroyed.
 */
package bradelix.dunya.habarlar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import bradelix.dunya.habarlar.adapters.BannerAdapter;
import bradelix.dunya.habarlar.adapters.MainAdapter;
import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.app.SliderTask;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.response.MainResponse;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    private ViewPager mainPager;
    private ProgressDialog dialog;
    private BannerAdapter bannerAdapter;
    private Timer sliderTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        // init must run before load, because load(null) shows the dialog that init creates.
        init();
        load(null);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.main,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.chat)goToChat();
        else if (item.getItemId()==R.id.lang) selectLanguage();
        return true;
    }

    /**
     * Passes a non-null layout, so the reload shows that layout's spinner instead of the dialog.
     */
    public void refresh(SwipeRefreshLayout swipeRefreshLayout){load(swipeRefreshLayout);}

    private void setLanguage(String lang){
        Locale locale=new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration=new Configuration();
        configuration.locale=locale;
        // Applies the locale to this activity's resources; selectLanguage calls it after saving
        // the code and before restarting.
        getResources().updateConfiguration(configuration,null);
    }

    private void load(SwipeRefreshLayout swipeRefreshLayout){
        if (swipeRefreshLayout!=null)swipeRefreshLayout.setRefreshing(true);
        else dialog.show();
        Controller.getApi().main("").enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(@NonNull Call<MainResponse> call, @NonNull Response<MainResponse> response) {
                Log.e("DUNYAHABAR","code: "+response.code());
                // On an error status or an empty body, only a toast appears and the previous data
                // stays.
                if (response.body()==null || !response.isSuccessful())Toast.makeText(MainActivity.this,R.string.network_error,Toast.LENGTH_SHORT).show();
                else {
                    bannerAdapter.setData(response.body().getBanners());
                    setMainAdapter(response.body());
                }
                // The indicator is cleared on every outcome, matching whichever one was started
                // above.
                if (swipeRefreshLayout!=null)swipeRefreshLayout.setRefreshing(false);
                else dialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<MainResponse> call, @NonNull Throwable t) {
                // Failures are only logged here, with no toast.
                if (t.getMessage()!=null)Log.e("DUNYAHABAR",t.getMessage());
                if (swipeRefreshLayout!=null)swipeRefreshLayout.setRefreshing(false);
                else dialog.dismiss();
            }
        });

    }

    private void init(){
        mainPager=findViewById(R.id.pager);
        ViewPager banner_pager=findViewById(R.id.banner_pager);
        AppBarLayout appBarLayout=findViewById(R.id.app_bar);

        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        dialog=new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.wait));

        bannerAdapter=new BannerAdapter(this,new ArrayList<>());

        banner_pager.setAdapter(bannerAdapter);

        // An empty MainResponse gives the pager and tabs an adapter before any data arrives.
        setMainAdapter(null);

        sliderTimer=new Timer();
        // The first slide runs after 4 seconds and then every 5 seconds, on the Timer's own
        // thread; SliderTask gets the activity and pager along with the adapter.
        sliderTimer.scheduleAtFixedRate(new SliderTask(bannerAdapter,this,banner_pager), 4000,5000);

    }

    private void setMainAdapter(MainResponse mainResponse){
        if (mainResponse==null)mainResponse=new MainResponse();
        TabLayout mainTabs=findViewById(R.id.main_tabs);
        // A new adapter is built on each call rather than updating the old one, and
        // setupWithViewPager rebuilds the tabs from it.
        MainAdapter mainAdapter=new MainAdapter(this,mainResponse);
        mainPager.setAdapter(mainAdapter);
        mainTabs.setupWithViewPager(mainPager);
    }

    public void goToFavorites(){
        startActivity(new Intent(this,FavoriteActivity.class));
    }

    public void selectLanguage(){
        new AlertDialog.Builder(this).setItems(R.array.languages, (dialog, which) -> {
            Intent i=new Intent(this,StartActivity.class);
            // The first list item maps to "tk" and any other item to "ru"; the code is saved under
            // SPManager.LANG before the restart.
            String lang=which==0?"tk":"ru";
            SPManager.getInstance(this).setdata(SPManager.LANG,lang);
            setLanguage(lang);
            startActivity(i); finish();
        }).setCancelable(false).show();
    }

    public void login(){startActivity(new Intent(this,LoginActivity.class));
    }

    public void regist(){startActivity(new Intent(this,RegistrationActivity.class));}

    public void goToList(){
        // Selects tab index 3 of MainAdapter; goToShop uses index 1.
        mainPager.setCurrentItem(3,true);
    }

    public void goToShop(){
        mainPager.setCurrentItem(1,true);
    }

    public void goToChat(){
        startActivity(new Intent(this,ChatActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Stops the slider so its task does not keep running after the activity is gone.
        sliderTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first returns the pager to its first tab, and only closes the activity from there.
        if (mainPager.getCurrentItem()!=0)mainPager.setCurrentItem(0); else super.onBackPressed();
    }
}
