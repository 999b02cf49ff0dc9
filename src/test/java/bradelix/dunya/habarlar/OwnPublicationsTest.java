/*
 * Tests ProfilePublicationActivity, which lists the signed-in user's own ads in four tabs. open
 * stores a phone and a user id in SPManager, starts the screen and waits for the cars tab to fill.
 * page selects a tab and returns the child scrolled into view, and rows reads each row as "text |
 * status". serverCar creates cars on the server through the same API, so a fresh user id starts
 * with known ads. The removal tests check both the list and the server. A signed-out launch must
 * finish the screen at once with a toast.
 */
package bradelix.dunya.habarlar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Car;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OwnPublicationsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void tabsListOwnAdsWithStatusAndOpenDetailsAndForms() {
        // User 1 is expected to own at least one ad in every tab.
        ViewPager pager = open(1).findViewById(R.id.pager);
        Activity a = (Activity) pager.getContext();
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        int[] titles = {R.string.cars, R.string.parts, R.string.jobs, R.string.other_pubs};
        // Per-tab expectations are parallel arrays indexed by tab: the ad's text, the detail
        // screen it opens and the form the create button opens.
        String[] own = {"Toyota, barlagda", "Yz aýnasy, barlagda", "Restoran üçin tejribeli aşpez", "Çaga welosipedi, barlagda"};
        String[] details = {"CarDetailsActivity", "PartDetailsActivity", "ProfessionDetailActivity", "OtherDetailsActivity"};
        String[] forms = {"CreateCarActivity", "CreatePartActivity", "CreatePublicationActivity", "CreatePublicationActivity"};
        String checked = ctx.getString(R.string.pub_status_be_checked);
        for (int tab = 0; tab < 4; tab++) {
            assertEquals(ctx.getString(titles[tab]), tabs.getTabAt(tab).getText());
            View page = page(pager, tab);
            List<String> rows = rows(page.findViewById(R.id.recycler));
            assertTrue(rows + "", rows.contains(own[tab] + " | " + checked));
            // In the cars, parts and other tabs the jobs ad must be absent; in the jobs tab the
            // other-tab ad must be absent, so each tab lists only its own kind.
            assertFalse(rows.contains(own[tab == 2 ? 3 : 2] + " | " + checked));
            row(page.findViewById(R.id.recycler), rows.indexOf(own[tab] + " | " + checked)).performClick();
            Intent detail = shadowOf(a).getNextStartedActivity();
            assertEquals("bradelix.dunya.habarlar." + details[tab], detail.getComponent().getClassName());
            // The extra key follows the tab: "car", "part", then "pub" for jobs and other.
            assertTrue(detail.getParcelableExtra(tab == 0 ? "car" : tab == 1 ? "part" : "pub") != null);
            page.findViewById(R.id.create).performClick();
            Intent form = shadowOf(a).getNextStartedActivity();
            assertEquals("bradelix.dunya.habarlar." + forms[tab], form.getComponent().getClassName());
            // Expected "type": 2 for jobs, 1 for other, 0 for cars and parts. Since getIntExtra
            // defaults to 0, the first two tabs also pass when no extra is set.
            assertEquals(tab == 2 ? 2 : tab == 3 ? 1 : 0, form.getIntExtra("type", 0));
        }
        assertTrue(rows(page(pager, 0).findViewById(R.id.recycler))
                .contains("Toyota, gowy ýagdaýda | " + ctx.getString(R.string.pub_status_success_confirmed)));
    }

    @Test
    public void removeAsksThenRemovesAdOnServerAndFromList() throws Exception {
        // User 8201 gets two cars, so the list starts with exactly these two rows, apart from user
        // 1's ads.
        serverCar(8201, "Birinji");
        serverCar(8201, "Ikinji");
        RecyclerView list = page(open(8201).findViewById(R.id.pager), 0).findViewById(R.id.recycler);
        assertEquals(2, rows(list).size());
        row(list, 0).findViewById(R.id.remove).performClick();
        // Cancelling the question must leave both rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, rows(list).size());
        row(list, 0).findViewById(R.id.remove).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes on the server first; the wait ends when the list is down to one row.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // "Birinji" remains after row 0 was removed, so row 0 held the later-created "Ikinji": the
        // newest ad is listed first.
        assertEquals("Birinji", rows(list).get(0).split(" \\| ")[0]);
        // Reading the server back proves the delete reached it, not just the list.
        List<Car> stored = Controller.getApi().profilePublication("", 8201).execute().body().getCars();
        assertEquals(1, stored.size());
        assertEquals("Birinji", stored.get(0).getDescription());
    }

    @Test
    public void failedRemoveKeepsRowAndNoSignInClosesScreen() throws Exception {
        serverCar(8202, "Eýýäm pozuldy");
        RecyclerView list = page(open(8202).findViewById(R.id.pager), 0).findViewById(R.id.recycler);
        int id = Controller.getApi().profilePublication("", 8202).execute().body().getCars().get(0).getId();
        // Deleting the car through the API, behind the screen's back, makes the screen's own
        // remove request fail.
        Controller.getApi().carRemove("", id).execute();
        row(list, 0).findViewById(R.id.remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String error = ctx.getString(R.string.network_error);
        // Waits for the network_error toast; the row must then still be listed.
        TestSupport.idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list).size());

        // Removing the phone signs the user out, so a fresh screen must finish during setup with
        // the before_sign toast.
        SPManager.getInstance(ctx).remove(SPManager.PHONE);
        Activity closed = Robolectric.buildActivity(ProfilePublicationActivity.class,
                new Intent(ctx, ProfilePublicationActivity.class)).setup().get();
        assertTrue(closed.isFinishing());
        assertEquals(ctx.getString(R.string.before_sign), ShadowToast.getTextOfLatestToast());
    }

    /** Signs the user in and opens the screen as the list screens do; waits until the cars tab has its rows. */
    private Activity open(int user) {
        SPManager.getInstance(ctx).setdata(SPManager.PHONE, "+99361234567");
        // The phone marks the user as signed in; the id chooses whose ads are loaded.
        SPManager.getInstance(ctx).setIntdata(SPManager.ID, user);
        Activity a = Robolectric.buildActivity(ProfilePublicationActivity.class,
                new Intent(ctx, ProfilePublicationActivity.class)).setup().get();
        ViewPager pager = a.findViewById(R.id.pager);
        TestSupport.idleUntil(() -> ((RecyclerView) page(pager, 0).findViewById(R.id.recycler)).getAdapter().getItemCount() > 0);
        return a;
    }

    /** The page the user sees after choosing the tab. */
    private static View page(ViewPager pager, int tab) {
        // Jumps without animation, and idling lets the pager create and position the page at once.
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        throw new AssertionError("no page shown");
    }

    private static View row(RecyclerView list, int position) {
        // Idling first lets pending adapter changes bind, so the holder at this position can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each row as "text | status". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            rows.add(((TextView) row.findViewById(R.id.text)).getText() + " | " + ((TextView) row.findViewById(R.id.status)).getText());
        }
        return rows;
    }

    private static void serverCar(int user, String description) throws Exception {
        HashMap<String, RequestBody> data = new HashMap<>();
        // Each field is "key=value"; the part before the "=" becomes the form key and the rest is
        // sent as a text part.
        String[] fields = {"mark=1", "model=1", "year=2010", "body=1", "engine=2.0", "color=1", "gearbox=0", "location=1",
                "credit=0", "obmen=0", "vip=0", "price=90000", "phone=+99361234567", "id=" + user, "description=" + description};
        for (String field : fields)
            data.put(field.split("=")[0], RequestBody.create(Controller.TEXT_TYPE, field.split("=")[1]));
        // The image is read from a path relative to the working directory and sent as "image0";
        // creation must answer HTTP 200.
        RequestBody image = RequestBody.create(Controller.IMAGE_TYPE, Files.readAllBytes(Paths.get("stubs/server/data/images/car.png")));
        List<MultipartBody.Part> images = new ArrayList<>();
        images.add(Controller.partGenerate(image, "image0"));
        assertEquals(200, Controller.getApi().carCreate(data, images).execute().code());
    }
}
