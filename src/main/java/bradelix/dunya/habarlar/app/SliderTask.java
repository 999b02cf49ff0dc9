/*
 * Advances a ViewPager one page per timer tick, posting the change to the activity's UI thread
 * because a TimerTask runs on the timer's own thread.
 */
package bradelix.dunya.habarlar.app;

import android.app.Activity;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.TimerTask;

public class SliderTask extends TimerTask
{
    private PagerAdapter adapter;
    private Activity activity;
    private ViewPager bannerPager;


    public SliderTask(PagerAdapter adapter, Activity activity, ViewPager pager)
    {
        this.adapter = adapter;
        this.activity = activity;
        this.bannerPager = pager;
    }

    @Override
    public void run()
    {
        if(activity != null)
            activity.runOnUiThread(() -> {
                // The pager wraps at the last page: with 3 pages, item 0 goes to 1, and item 2
                // goes back to 0.
                if(bannerPager.getCurrentItem() < adapter.getCount() - 1)
                    bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
                else
                    bannerPager.setCurrentItem(0, true);
            });
    }
}
