package bradelix.dunya.habarlar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: waiting for the app's server calls, pulling to refresh, failed answers. */
public class TestSupport {
    public interface Body {
        void run() throws Exception;
    }

    /** Waits for the app's Retrofit calls to the stand-in server: their callbacks are posted to the main looper. */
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

    /** Pulls the list down by touch and lets go. The layout calls the app's refresh listener when the spinner's view
     *  animation ends on a drawn frame, which Robolectric never draws: the test ends it as drawing would. */
    public static void pull(SwipeRefreshLayout refresh) throws Exception {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1000; y += 100)
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue(refresh.isRefreshing());
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < refresh.getChildCount(); i++)
            if (refresh.getChildAt(i) instanceof ImageView) end.invoke(refresh.getChildAt(i)); // the spinner
    }

    /** A server on 127.0.0.1 that answers every request with this status. */
    public static HttpServer failing(int status) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Runs body with every request of the app sent through the HTTP proxy at this address (a failing server, or a
     *  closed port for no answer at all); the JVM's proxy setting is restored afterwards. */
    public static void viaProxy(InetSocketAddress address, Body body) throws Exception {
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(address));
        try {
            body.run();
        } finally {
            ProxySelector.setDefault(system);
        }
    }
}
