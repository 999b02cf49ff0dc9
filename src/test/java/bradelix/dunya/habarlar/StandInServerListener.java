package bradelix.dunya.habarlar;

import java.nio.file.Paths;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.server.StandInServer;

/** Starts the stand-in backend (stubs/server) on 127.0.0.1 before the tests and points the app's Controller at it. */
public class StandInServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    static void start() throws Exception {
        if (System.getProperty("dunyahabar.baseUrl") != null) return;
        int port = StandInServer.start(0, Paths.get(System.getProperty("server.data", "stubs/server/data")))
                .getAddress().getPort();
        System.setProperty("dunyahabar.baseUrl", "http://127.0.0.1:" + port + "/dunyahabar/public/");
    }
}
