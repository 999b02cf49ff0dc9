/*
 * Boots a launcher activity under Robolectric and follows each activity it starts until none is
 * pending. The activity is named by the "activity" system property and defaults to StartActivity.
 * After idling the main looper for a few seconds of wall time so server replies can land, it
 * prints the visible view tree of the last screen. It then renders that screen's decor view into a
 * PNG whose path comes from "screenshot.file". Native graphics mode is what makes draw produce
 * real pixels.
 */
package bradelix.dunya.habarlar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Not a *Test (surefire skips it): LaunchApp runs it. Starts a launcher activity, follows the activities it starts,
 * prints the screen's view tree with its texts and writes a PNG screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchAppRun {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        String name = System.getProperty("activity", "StartActivity");
        // A name without a dot is looked up in the app package, so "MainActivity" becomes
        // bradelix.dunya.habarlar.MainActivity; a name with a dot is used as a full class name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                name.contains(".") ? name : "bradelix.dunya.habarlar." + name);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), cls.getName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        Intent next;
        // Only the newest activity is kept. Each started Intent is built with its own extras, so a
        // screen that forwards to another ends with the later one shown.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println(activity.getClass().getSimpleName() + " started " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
        }
        // Thirty rounds of idling plus a 100 ms sleep give background replies about three seconds
        // to post onto the looper; anything slower is not in the dump or screenshot.
        for (int i = 0; i < 30; i++) { // let the server's answers arrive
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.file", "launch.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Views without an id (getId is View.NO_ID, -1) get no "#name" suffix.
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
