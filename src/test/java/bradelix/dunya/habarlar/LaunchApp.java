package bradelix.dunya.habarlar;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app outside surefire, with the stand-in server: mvn -q test-compile exec:exec@launch [-Dactivity=MainActivity]
 * runs {@link LaunchAppRun} through JUnitCore.
 */
public class LaunchApp {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.vm.name", "Dalvik"); // Retrofit then posts its callbacks to the main looper
        StandInServerListener.start();
        Result result = JUnitCore.runClasses(LaunchAppRun.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTestHeader() + ": " + f.getTrace());
        System.out.println("LaunchApp: " + (result.wasSuccessful() ? "OK" : "FAILED"));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
