/*
 * Robolectric tests for SearchActivity opened from the cars, parts, other and professions list
 * screens. openSearch taps a list screen's search button and builds SearchActivity from the Intent
 * it started; search types a word and waits for the server's results; rows reads the name shown in
 * each row on screen.
 */
package bradelix.dunya.habarlar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Opens SearchActivity with the Intent the list screen's search button starts. */
    private static SearchActivity openSearch(Class<? extends Activity> list) {
        Activity activity = Robolectric.buildActivity(list).setup().get();
        activity.findViewById(R.id.search).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Types the word and waits for the list the server's answer puts on screen. */
    private static List<String> search(SearchActivity activity, String word) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        RecyclerView.Adapter<?> before = recycler.getAdapter();
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText(word);
        // The screen sets a new adapter for each answer, so a changed reference means the answer
        // to this word has arrived.
        TestSupport.idleUntil(() -> recycler.getAdapter() != before);
        return rows(recycler);
    }

    /**
     * Measuring and laying out at a fixed 720 by 20000 px makes the RecyclerView create views for
     * every row that fits; rows beyond that height would not be counted.
     */
    static List<String> rows(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++)
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    @Test
    public void carsSearchShowsCarsWhoseNameHasTheWord() {
        SearchActivity search = openSearch(CarsActivity.class);
        // The expected text is the name as the row shows it.
        assertEquals(Arrays.asList("Toyota , Corolla , 2015"), search(search, "toyota"));
        // the server finds "gowy" in that car's description, but "TOYOTA , COROLLA , 2015" lacks it
        assertEquals(Arrays.asList(), search(search, "gowy"));
    }

    @Test
    public void partsOtherAndJobsSearchShowMatches() {
        assertEquals(Arrays.asList("Tigir"), search(openSearch(PartsActivity.class), "tigir"));
        assertEquals(Arrays.asList("Jaý kärendesine"), search(openSearch(OtherActivity.class), "jaý"));
        // job rows show their profession, newest first
        assertEquals(Arrays.asList("Sürüji", "Mugallym"), search(openSearch(ProfessionsActivity.class), "gerek"));
    }

    @Test
    public void shortWordSearchesNothingAndUnknownBrandShowsNothing() throws Exception {
        SearchActivity search = openSearch(CarsActivity.class);
        RecyclerView recycler = search.findViewById(R.id.recycler);
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("to");
        // Waits in real time, then runs everything due on the main looper, so any delayed work has
        // already run; an adapter that is still null shows no search was made.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recycler.getAdapter());
        // An unknown word still gets an answer, shown as an empty list.
        assertEquals(Arrays.asList(), search(search, "Ferrari"));
    }
}
