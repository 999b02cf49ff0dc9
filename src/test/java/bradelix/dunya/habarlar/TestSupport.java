package bradelix.dunya.habarlar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for the app's Retrofit calls to the stand-in server: their callbacks are posted to the main looper. */
public class TestSupport {
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (i == 200) throw new AssertionError("timed out waiting for the app");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
