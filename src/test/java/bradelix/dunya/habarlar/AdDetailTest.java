/*
 * Robolectric tests open each kind of ad detail screen by tapping the first row of its list screen
 * and check its fields, its view count and its actions. open() reuses AdsListTest.rows to lay the
 * list out and AdsListTest.start to build whichever activity the tap started. views() compares the
 * shown count with a fresh call to the matching view endpoint. actions() checks the photo pager
 * and zoom screen, the dial and share intents, and that the favorites star keeps its state when
 * the screen is built again from the same intent.
 */
package bradelix.dunya.habarlar;

import static bradelix.dunya.habarlar.AdsListTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.response.ViewsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Call;

/**
 * A fixed screen size and density keep the measured layouts, and so the bound rows, the same on
 * every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdDetailTest {

    /** Taps the row of the list screen and starts the detail screen it asks for. */
    private static Activity open(Class<? extends Activity> list, int row) throws Exception {
        Activity activity = Robolectric.buildActivity(list).setup().get();
        // 1200 px binds enough rows for the first one to be tapped.
        AdsListTest.rows(activity, 1200).get(row).performClick();
        return start(shadowOf(activity).getNextStartedActivity());
    }

    private static int image(View view, int id) {
        // The shadow gives the resource id the drawable was made from, so tests can tell which
        // icon is shown.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The count shown is the server's: asking it once more gives one more. */
    private static void views(Activity detail, Call<ViewsResponse> again) throws Exception {
        // The count arrives asynchronously, so the field is empty until the answer comes.
        TestSupport.idleUntil(() -> text(detail, R.id.views).length() > 0);
        // Opening the screen already counted one view, so the extra call returns one more than
        // shown: a screen showing 41 means the call returns 42.
        assertEquals(again.execute().body().getViews() - 1, Integer.parseInt(text(detail, R.id.views)));
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view finds views anywhere in the window, not just in the
        // content.
        return AdsListTest.text(activity.getWindow().getDecorView(), id);
    }

    /** Photo pager and zoom screen, dial, share, and the favorites star (kept when the screen is opened again). */
    private static void actions(Activity detail, int photos, String phone) throws Exception {
        ViewPager pager = detail.findViewById(R.id.pager);
        // The pager holds one page per photo of the ad.
        assertEquals(photos, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        // The first page's indicator shows its position over the total, as "1 / n".
        assertEquals("1 / " + photos, AdsListTest.text(page, R.id.page_indication));
        page.performClick();
        // Tapping a page starts the zoom screen, which must hold the same number of photos.
        Activity zoom = start(shadowOf(detail).getNextStartedActivity());
        assertEquals(ImageZoomableActivity.class, zoom.getClass());
        assertEquals(photos, ((ViewPager) zoom.findViewById(R.id.touch_pager)).getAdapter().getCount());

        detail.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the ad's phone as a tel: URI, so nothing is called without the
        // user.
        assertEquals("tel:" + phone, dial.getDataString());

        detail.findViewById(R.id.share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // Sharing sends a PNG image as a stream extra.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        View root = detail.getWindow().getDecorView();
        assertEquals(R.drawable.star, image(root, R.id.favorite));
        root.findViewById(R.id.favorite).performClick();
        assertEquals(R.drawable.star_fill, image(root, R.id.favorite));
        // Building a new screen from the same intent shows that the star's state was stored, not
        // just held by the old screen.
        root = start(detail.getIntent()).getWindow().getDecorView();
        assertEquals(R.drawable.star_fill, image(root, R.id.favorite));
        root.findViewById(R.id.favorite).performClick();
        assertEquals(R.drawable.star, image(root, R.id.favorite));
        // Turning the star off is stored as well: a third build shows the empty star again.
        assertEquals(R.drawable.star, image(start(detail.getIntent()).getWindow().getDecorView(), R.id.favorite));
    }

    @Test
    public void carDetailShowsEveryFieldInWordsAndItsActionsWork() throws Exception {
        Activity car = open(CarsActivity.class, 0);
        // The detail name is brand and model only, while the list row in AdsListTest also adds the
        // year.
        assertEquals("Lexus , GS", text(car, R.id.name));
        // The price shows no digit grouping here, unlike the list row, which shows it with a
        // comma.
        assertEquals("560000TMT", text(car, R.id.price));
        assertEquals("Ýolsuzlyk ulagy", text(car, R.id.body));
        assertEquals("3.5", text(car, R.id.engine));
        assertEquals("2020", text(car, R.id.year));
        assertEquals("Çal", text(car, R.id.color));
        assertEquals("Wariator", text(car, R.id.gearbox));
        assertEquals("Balkan/Gyzyletrek", text(car, R.id.location));
        assertEquals("Lexus, doly enjamlaşdyrylan", text(car, R.id.description));
        assertEquals("02.03.2024 17:30:00", text(car, R.id.date));
        assertEquals(View.VISIBLE, car.findViewById(R.id.sticker).getVisibility());
        // Credit and obmen are shown as icons rather than text, one for each state.
        assertEquals(R.drawable.clear, image(car.getWindow().getDecorView(), R.id.credit));
        assertEquals(R.drawable.done, image(car.getWindow().getDecorView(), R.id.obmen));
        // The call is only built here; views() executes it after the screen has shown its count.
        views(car, Controller.getApi().carsView("", 5));
        actions(car, 1, "+99362000005");
    }

    @Test
    public void partOtherAndJobDetailsShowTheirFieldsInWordsAndTheirActionsWork() throws Exception {
        Activity part = open(PartsActivity.class, 0);
        assertEquals("BMW , 5 Series", text(part, R.id.name));
        assertEquals("Tigir", text(part, R.id.part_name));
        assertEquals("2400TMT", text(part, R.id.price));
        assertEquals("Aşgabat/Aşgabat", text(part, R.id.location));
        // Parts use their own view endpoint, keyed by the part's id.
        views(part, Controller.getApi().partsView("", 2));
        actions(part, 2, "+99362222223");

        Activity other = open(OtherActivity.class, 0);
        assertEquals("Jaý kärendesine", text(other, R.id.title));
        assertEquals("Gozgalmaýan emläk", text(other, R.id.category));
        assertEquals("Tagtabazar", text(other, R.id.location));
        // Other ads group their price digits on the detail screen, unlike cars and parts.
        assertEquals("2,500TMT", text(other, R.id.price));
        assertEquals("Üç otagly jaý, merkezde", text(other, R.id.description));
        // Other ads and jobs both count views through pubViews.
        views(other, Controller.getApi().pubViews("", 2));
        actions(other, 2, "+99363000002");

        Activity job = open(ProfessionsActivity.class, 0);
        assertEquals("Programmist işe alynýar", text(job, R.id.name));
        assertEquals("Programmist", text(job, R.id.category));
        assertEquals("Aşgabat/Aşgabat", text(job, R.id.location));
        assertEquals("8000TMT", text(job, R.id.price));
        assertEquals(View.VISIBLE, job.findViewById(R.id.sticker).getVisibility());
        // The job is publication 6, counted through the same endpoint as other ads.
        views(job, Controller.getApi().pubViews("", 6));
        actions(job, 1, "+99363333334");
    }
}
