/*
 * Shows the image URLs from the "urls" Intent extra as swipeable pages on a ViewPager through
 * ZoomablePagerAdapter.
 */
package bradelix.dunya.habarlar;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import bradelix.dunya.habarlar.adapters.ZoomablePagerAdapter;

import java.util.ArrayList;

public class ImageZoomableActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoomable);
        ArrayList<String>urls=getIntent().getStringArrayListExtra("urls");
        // A missing extra becomes an empty list, so the adapter is never built with null and the
        // pager simply has no pages.
        if (urls==null)urls=new ArrayList<>();
        ViewPager viewPager=findViewById(R.id.touch_pager);
        ZoomablePagerAdapter adapter=new ZoomablePagerAdapter(this,urls);
        viewPager.setAdapter(adapter);
    }
}
