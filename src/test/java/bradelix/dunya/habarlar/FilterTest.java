/*
 * Tests the car, part, other-ad and job filter screens. Each test opens a list screen and taps its
 * filter button to get the filter screen. It fills fields through the select screens those fields
 * start for a result, then taps search and reads the rows FilterViewActivity shows. One test also
 * covers price ranges, clearing fields by picking row 0, and the toast shown when nothing matches.
 */
package bradelix.dunya.habarlar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /** Opens the filter screen with the Intent the list screen's filter button starts. */
    private static Activity openFilter(Class<? extends Activity> list) throws Exception {
        Activity activity = Robolectric.buildActivity(list).setup().get();
        activity.findViewById(R.id.filter).performClick();
        // The filter screen is built from the exact Intent the list screen started.
        return start(shadowOf(activity).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The activity class is resolved from the Intent's component by reflection, so one helper
        // opens any screen.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the field, taps the row (and the city) in the select screen it opens, feeds the result back. */
    private static String pick(Activity filter, int field, int row, int city) throws Exception {
        filter.findViewById(field).performClick();
        // The filter starts select screens for a result, so the request is taken with
        // getNextStartedActivityForResult.
        IntentForResult started = shadowOf(filter).getNextStartedActivityForResult();
        Activity select = start(started.intent);
        RecyclerView recycler = select.findViewById(R.id.recycler);
        // Laying out the rows is needed first, or the view holder lookup below returns null.
        SearchTest.rows(recycler);
        recycler.findViewHolderForAdapterPosition(row).itemView.performClick();
        if (city >= 0) {
            ListView cities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // The click passes the row view the adapter builds for that position.
            cities.performItemClick(cities.getAdapter().getView(city, null, cities), city, city);
        }
        shadowOf(filter).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Returns the field's text after the result is delivered, which shows how the filter took
        // the pick.
        return ((TextView) filter.findViewById(field)).getText().toString();
    }

    /** Taps the search button; returns the rows FilterViewActivity shows, or null when it was not started. */
    private static List<String> search(Activity filter) throws Exception {
        ShadowToast.reset();
        while (shadowOf(filter).getNextStartedActivity() != null) ;
        filter.findViewById(R.id.search_card).performClick();
        // Search answers asynchronously; the loop waits until the no-match toast or the results
        // screen appears.
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0 || shadowOf(filter).peekNextStartedActivity() != null);
        Intent next = shadowOf(filter).getNextStartedActivity();
        // Returns null when the search only toasted and started no screen.
        return next == null ? null : SearchTest.rows(start(next).findViewById(R.id.recycler));
    }

    @Test
    public void carFilterWithEverySelectScreenListsTheMatchingCar() throws Exception {
        Activity filter = openFilter(CarsActivity.class);
        assertEquals("Toyota", pick(filter, R.id.mark, 1, -1));
        assertEquals("Corolla", pick(filter, R.id.model, 2, -1));
        // Year rows follow year - 1980 + 1, so 2015 is row 36.
        assertEquals("2015", pick(filter, R.id.year, 2015 - 1980 + 1, -1));
        assertEquals("Sedan", pick(filter, R.id.body, 1, -1));
        assertEquals("2.5", pick(filter, R.id.engine, 16, -1));
        assertEquals("Gara", pick(filter, R.id.color, 5, -1));
        assertEquals("Awtomat", pick(filter, R.id.gearbox, 2, -1));
        assertEquals("Aşgabat/Aşgabat", pick(filter, R.id.location, 1, 0));
        assertEquals(Arrays.asList("Toyota , Corolla , 2015"), search(filter));
    }

    @Test
    public void partAndPublicationFiltersListTheMatchingAds() throws Exception {
        Activity parts = openFilter(PartsActivity.class);
        assertEquals("BMW", pick(parts, R.id.mark, 2, -1));
        assertEquals("5 Series", pick(parts, R.id.model, 2, -1));
        assertEquals(Arrays.asList("Tigir"), search(parts));

        Activity other = openFilter(OtherActivity.class);
        assertEquals(View.GONE, other.findViewById(R.id.profession).getVisibility());
        assertEquals("Gozgalmaýan emläk", pick(other, R.id.category, 4, -1));
        assertEquals(Arrays.asList("Jaý kärendesine"), search(other));

        Activity jobs = openFilter(ProfessionsActivity.class);
        assertEquals(View.GONE, jobs.findViewById(R.id.category).getVisibility());
        assertEquals("Mugallym", pick(jobs, R.id.profession, 3, -1));
        assertEquals(Arrays.asList("Mugallym"), search(jobs));
    }

    @Test
    public void priceAndRegionRangeFilterClearedFieldIsNotSentAndNoMatchToasts() throws Exception {
        Activity filter = openFilter(CarsActivity.class);
        ((EditText) filter.findViewById(R.id.price_min)).setText("100000");
        ((EditText) filter.findViewById(R.id.price_max)).setText("300000");
        // Only the price range is set, and two cars fall inside it.
        assertEquals(Arrays.asList("Toyota , Corolla , 2015", "BMW , 3 Series , 2012"), search(filter));
        assertEquals("Mary/Saýlanmadyk", pick(filter, R.id.location, 3, 0));
        // Picking body row 3 and then row 0 leaves the body field empty, so only the price range
        // and region row 3 narrow the list to the BMW.
        pick(filter, R.id.body, 3, -1);
        assertEquals("", pick(filter, R.id.body, 0, -1));
        assertEquals(Arrays.asList("BMW , 3 Series , 2012"), search(filter));
        assertEquals("", pick(filter, R.id.location, 0, -1)); // the unselected row clears the region's cities too
        assertEquals(Arrays.asList("Toyota , Corolla , 2015", "BMW , 3 Series , 2012"), search(filter));

        // No car of mark row 11 is in the price range, so search starts no screen and toasts
        // filter_empty_response.
        assertEquals("Kia", pick(filter, R.id.mark, 11, -1));
        assertNull(search(filter));
        assertEquals(filter.getString(R.string.filter_empty_response), ShadowToast.getTextOfLatestToast());
    }
}
