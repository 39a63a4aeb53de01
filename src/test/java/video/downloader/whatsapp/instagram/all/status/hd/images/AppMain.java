/*
 * Runs RunApp outside an IDE test runner. It prints each failure and its stack trace to standard
 * error, then exits with 0 when all passed and 1 otherwise.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Starts the app under Robolectric: runs RunApp through JUnitCore. */
public class AppMain {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(RunApp.class);
        result.getFailures().forEach(f -> {
            System.err.println(f);
            System.err.println(f.getTrace());
        });
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
