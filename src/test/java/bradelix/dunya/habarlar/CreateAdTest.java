/*
 * Runs the car, part, other-ad and job-ad forms end to end under Robolectric. Each test stores a
 * phone and user id, opens a form and fills its choices through the select screens it launches. It
 * answers the image picker with generated PNG files, taps create, then reads the user's own ads
 * back through the API to check what was stored. The validation tests leave fields empty and check
 * which error toasts appear and that nothing was saved. The helpers expect this order: form, then
 * pick and photos, then create; each test uses a distinct user id, from 8101 to 8106.
 */
package bradelix.dunya.habarlar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import bradelix.dunya.habarlar.app.Controller;
import bradelix.dunya.habarlar.data.SPManager;
import bradelix.dunya.habarlar.models.Car;
import bradelix.dunya.habarlar.models.Image;
import bradelix.dunya.habarlar.models.Part;
import bradelix.dunya.habarlar.models.Publication;
import bradelix.dunya.habarlar.response.ProfilePublicationResponse;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateAdTest {
    /**
     * form() writes this number to the shared preferences; the forms are expected to prefill their
     * phone field with it, and the created car carries it.
     */
    private static final String PHONE = "+99361230000";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void createsCarWithPhotos() throws Exception {
        // A pubType of 0 adds no "type" extra, which only CreatePublicationActivity reads.
        Activity a = form(CreateCarActivity.class, 8101, 0);
        assertEquals(PHONE, text(a, R.id.phone));
        pick(a, R.id.mark, 1, -1);
        pick(a, R.id.model, 2, -1);
        pick(a, R.id.year, 3, -1);
        pick(a, R.id.body, 1, -1);
        pick(a, R.id.engine, 6, -1);
        pick(a, R.id.color, 2, -1);
        pick(a, R.id.gearbox, 2, -1);
        // The location field also needs a city from the region dialog, so it gets city index 1
        // where the other fields pass -1.
        pick(a, R.id.location, 3, 1);
        // The form shows labels, not indices: mark row 1 reads "Toyota", year row 3 reads "1982",
        // engine row 6 reads "1.5" and gearbox row 2 reads "Awtomat".
        assertEquals("Toyota Corolla 1982 1.5 Awtomat", text(a, R.id.mark) + " " + text(a, R.id.model) + " "
                + text(a, R.id.year) + " " + text(a, R.id.engine) + " " + text(a, R.id.gearbox));
        // Passing true sends both files as ClipData items, the multiple-selection path of the
        // picker result.
        photos(a, true, "car1", "car2");
        RecyclerView shown = a.findViewById(R.id.image_recycler);
        assertEquals(2, shown.getAdapter().getItemCount());
        // The picker files are 600x600, yet the thumbnail bitmap must be 300 wide, so the form
        // scales picked images before showing them.
        Bitmap first = ((BitmapDrawable) ((ImageView) shown.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(300, first.getWidth());
        create(a, "125000", "Corolla satylýar");

        Car car = own(8101).getCars().get(0);
        // The stored car holds row indices for mark, model, body, color and gearbox, the label
        // values for year and engine, and 10 for region row 3 with city 1. A new ad comes back
        // with active 0.
        assertEquals("1 2 1982 1 1.5 2 1 10 125000 0 " + PHONE, car.getMark() + " " + car.getModel() + " " + car.getYear()
                + " " + car.getBody() + " " + car.getEngine() + " " + car.getColor() + " " + car.getGearbox() + " "
                + car.getLocation() + " " + car.getPrice() + " " + car.getActive() + " " + car.getPhone());
        assertEquals("Corolla satylýar", car.getDescription());
        // Both photos must be stored, and the cover must download as a 300x300 image.
        assertStored(car.getCover(), 2, car.getPhotos().size());
    }

    @Test
    public void createsPartWithPhoto() throws Exception {
        Activity a = form(CreatePartActivity.class, 8102, 0);
        assertEquals(PHONE, text(a, R.id.phone));
        // The model is picked twice; the stored model 1 matches the second pick.
        pick(a, R.id.model, 2, -1);
        pick(a, R.id.model, 1, -1);
        // Region row 1 with city 0 is expected to be stored as location 1.
        pick(a, R.id.location, 1, 0);
        ((TextView) a.findViewById(R.id.name)).setText("Öň çyra");
        // Passing false delivers the single file through setData instead of ClipData.
        photos(a, false, "part1");
        create(a, "450", "Täze çyra");

        Part part = own(8102).getParts().get(0);
        assertEquals("Öň çyra 2 1 1 450 Täze çyra", part.getName() + " " + part.getMark() + " " + part.getModel() + " "
                + part.getLocation() + " " + part.getPrice() + " " + part.getDescription());
        assertStored(part.getCover(), 1, part.getPhotos().size());
    }

    @Test
    public void createsOtherAndJobAds() throws Exception {
        // Type 1 opens the other-ad form, which uses the category field, and type 2 opens the job
        // form, which uses the profession field; the unused field must be GONE.
        for (int type = 1; type <= 2; type++) {
            Activity a = form(CreatePublicationActivity.class, 8103, type);
            int field = type == 1 ? R.id.category : R.id.profession;
            assertEquals(View.GONE, a.findViewById(type == 1 ? R.id.profession : R.id.category).getVisibility());
            pick(a, field, 2, -1);
            // Region row 3 with city 2 is expected to be stored as location 11 for both ad types.
            pick(a, R.id.location, 3, 2);
            ((TextView) a.findViewById(R.id.title)).setText("Bildiriş " + type);
            photos(a, true, "pub" + type);
            create(a, "300", "Beýany " + type);
            // After create, the field still shows the label at index 2 of its string array, the
            // row that was picked.
            String expected = ctx.getResources().getStringArray(type == 1 ? R.array.categories : R.array.professions)[2];
            assertEquals(expected, text(a, field));
        }
        ProfilePublicationResponse own = own(8103);
        // The other-ad list holds the type 1 ad and the job list the type 2 ad, so getType()
        // rebuilds each title the loop set.
        for (Publication pub : new Publication[]{own.getOther().get(0), own.getJobs().get(0)}) {
            assertEquals("Bildiriş " + pub.getType(), pub.getTitle());
            // The category and the profession pick are both stored in the category field as row
            // index 2.
            assertEquals(2, pub.getCategory());
            assertEquals(11, pub.getLocation());
            assertStored(pub.getCover(), 1, pub.getPhotos().size());
        }
    }

    @Test
    public void successScreenGoesBackOrOpensSms() {
        // The success screen is started with no extras, unlike the Intent the forms build.
        Activity a = Robolectric.buildActivity(SuccessCreateActivity.class, new Intent(ctx, SuccessCreateActivity.class)).setup().get();
        a.findViewById(R.id.sms).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        // The sms button must start an ACTION_VIEW with an sms: Uri and leave the screen open;
        // only main_menu finishes it.
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.main_menu).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void carFormChecksEveryChoice() throws Exception {
        Activity a = form(CreateCarActivity.class, 8104, 0);
        // Row 0 of gearbox and location is a real value in this form. The later row-0 picks
        // replace the earlier ones and count as filled, which is why wrong_gearbox and
        // wrong_location must not appear below.
        pick(a, R.id.gearbox, 1, -1);
        pick(a, R.id.gearbox, 0, -1);
        pick(a, R.id.location, 1, 0);
        pick(a, R.id.location, 0, -1);
        assertEquals("Mehaniki", text(a, R.id.gearbox));
        assertEquals("Aşgabat/Aşgabat", text(a, R.id.location));
        pick(a, R.id.mark, 1, -1);
        a.findViewById(R.id.create_card).performClick();
        // With only mark, gearbox, location and the prefilled phone set, every other check must
        // toast in the same tap, so the form reports all its errors at once.
        assertToasts(true, R.string.wrong_model, R.string.wrong_image_count, R.string.wrong_year, R.string.wrong_body,
                R.string.wrong_engine, R.string.wrong_color, R.string.wrong_price, R.string.wrong_description);
        assertToasts(false, R.string.wrong_mark, R.string.wrong_gearbox, R.string.wrong_location, R.string.wrong_phone);
        // No progress dialog means no create request was sent.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(own(8104).getCars().isEmpty());
    }

    @Test
    public void partAndPublicationFormsCheckEveryChoice() throws Exception {
        Activity part = form(CreatePartActivity.class, 8105, 0);
        pick(part, R.id.location, 1, 0);
        pick(part, R.id.location, 0, -1);
        pick(part, R.id.mark, 1, -1);
        assertEquals("Aşgabat/Aşgabat", text(part, R.id.location));
        part.findViewById(R.id.create_card).performClick();
        // The part form checks name, model and image count; its mark, location and the prefilled
        // phone pass.
        assertToasts(true, R.string.wrong_model, R.string.wrong_image_count, R.string.wrong_name);
        assertToasts(false, R.string.wrong_mark, R.string.wrong_location, R.string.wrong_phone);

        for (int type = 1; type <= 2; type++) {
            // Resetting stops toasts from the previous form from satisfying the checks of the next
            // one.
            ShadowToast.reset();
            Activity pub = form(CreatePublicationActivity.class, 8105, type);
            ((TextView) pub.findViewById(R.id.phone)).setText("9");
            pick(pub, R.id.location, 1, 0);
            pick(pub, R.id.location, 0, -1);
            assertEquals("Aşgabat/Aşgabat", text(pub, R.id.location));
            pub.findViewById(R.id.create_card).performClick();
            assertToasts(true, type == 1 ? R.string.wrong_category : R.string.wrong_profession, R.string.wrong_phone,
                    R.string.wrong_title, R.string.wrong_image_count);
            assertToasts(false, type == 1 ? R.string.wrong_profession : R.string.wrong_category, R.string.wrong_location);
        }
        // Only the latest dialog is checked, so this covers the last form opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProfilePublicationResponse own = own(8105);
        assertTrue(own.getParts().isEmpty() && own.getJobs().isEmpty() && own.getOther().isEmpty());
    }

    @Test
    public void refusedCreateShowsNetworkErrorAndKeepsForm() throws Exception {
        // The price 99999999999 is larger than Integer.MAX_VALUE (2147483647). The other fields
        // are valid, and the test expects the create call to end with network_error.
        Activity a = form(CreatePublicationActivity.class, 8106, 1);
        pick(a, R.id.category, 1, -1);
        pick(a, R.id.location, 1, 0);
        ((TextView) a.findViewById(R.id.title)).setText("Uly baha");
        photos(a, true, "big");
        ((TextView) a.findViewById(R.id.price)).setText("99999999999");
        ((TextView) a.findViewById(R.id.description)).setText("Baha sanyň çäginden uly");
        a.findViewById(R.id.create_card).performClick();
        String error = ctx.getString(R.string.network_error);
        // Creation answers asynchronously, so the looper is run until the network_error toast
        // appears.
        TestSupport.idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // On failure, no success screen may be started and the form stays open for another try.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(own(8106).getOther().isEmpty());
    }

    /**
     * Stores the phone and user id before the activity is built, so its setup, which runs create,
     * start and resume, reads them.
     */
    private Activity form(Class<? extends Activity> type, int user, int pubType) {
        SPManager.getInstance(ctx).setdata(SPManager.PHONE, PHONE);
        SPManager.getInstance(ctx).setIntdata(SPManager.ID, user);
        Intent intent = new Intent(ctx, type);
        if (pubType > 0) intent.putExtra("type", pubType);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /** Opens the select screen the field starts, taps a row (and a city in the region dialog), feeds the result back. */
    @SuppressWarnings("unchecked")
    private static void pick(Activity form, int field, int row, int city) throws Exception {
        // The field's click starts its select screen. The Intent is taken from the form's shadow
        // and built by reflection, so the same helper drives every kind of select screen.
        form.findViewById(field).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        Activity select = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                started.getComponent().getClassName()), started).setup().get();
        // Idling the main looper lets the list fill before a row view holder is looked up; without
        // it findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = select.findViewById(R.id.recycler);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The city list is the region dialog's ListView; the click goes by position, so no item
        // view is passed.
        if (city >= 0) ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, city, city);
        // The select screen must finish itself after the tap, or after the city tap for a region,
        // with its result set.
        assertTrue(select.isFinishing());
        // The select screen's result code and Intent are delivered to the form as its
        // onActivityResult.
        shadowOf(form).receiveResult(started, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** Answers the picker's ACTION_GET_CONTENT as the system would, with 600x600 images written to files. */
    private void photos(Activity form, boolean clip, String... names) throws Exception {
        // The images button must start ACTION_GET_CONTENT, whose answer is built below instead of
        // coming from a real picker.
        form.findViewById(R.id.fab_images).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        Intent data = new Intent();
        for (int i = 0; i < names.length; i++) {
            // Each image is written as <name>.png in the app's files directory and handed over as
            // a file: Uri.
            File file = new File(ctx.getFilesDir(), names[i] + ".png");
            Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
            // The first image is red and the rest blue, so the images are not identical.
            bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Uri uri = Uri.fromFile(file);
            // Without ClipData each name overwrites the single data Uri, so only the last file is
            // sent. With ClipData, the first Uri creates it and later ones are added as items.
            if (!clip) data.setData(uri);
            else if (i == 0) data.setClipData(ClipData.newRawUri(null, uri));
            else data.getClipData().addItem(new ClipData.Item(uri));
        }
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, data);
        // Idling lets the form load the picked images into its list before the test inspects or
        // submits it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void create(Activity a, String price, String description) {
        ((TextView) a.findViewById(R.id.price)).setText(price);
        ((TextView) a.findViewById(R.id.description)).setText(description);
        a.findViewById(R.id.create_card).performClick();
        // The create request answers asynchronously, so the looper is run until the form starts
        // its next screen.
        TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(SuccessCreateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(a.getString(R.string.success_created), ShadowToast.getTextOfLatestToast());
        // After a successful create, the form starts SuccessCreateActivity, toasts success_created
        // and finishes.
        assertTrue(a.isFinishing());
    }

    private static ProfilePublicationResponse own(int user) throws Exception {
        // The call runs synchronously on the test thread and returns the parsed body of the user's
        // own ads.
        return Controller.getApi().profilePublication("", user).execute().body();
    }

    /** The server keeps the photos in order, the cover being the first, each a 300x300 image. */
    private static void assertStored(Image cover, int expected, int count) throws Exception {
        assertEquals(expected, count);
        // The cover path is made into a full URL by Controller.getUrl, downloaded and decoded; a
        // decode failure gives null, which the next check catches.
        try (InputStream in = new URL(Controller.getUrl(cover.getPath())).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertNotNull(stored);
            // Both sizes are compared as one "WxH" string, so a failure shows width and height
            // together.
            assertEquals(300 + "x" + 300, stored.getWidth() + "x" + stored.getHeight());
        }
    }

    private void assertToasts(boolean shown, int... messages) {
        for (int message : messages)
            assertEquals(ctx.getString(message), shown, ShadowToast.showedToast(ctx.getString(message)));
    }
}
