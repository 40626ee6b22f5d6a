package com.nornezo.cu.qinghai;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app for a person: mvn -q test-compile exec:exec@app -Dsteps="wait 4; screen"
 * Runs {@link AppRun} through JUnitCore and exits (Robolectric's main thread is not a daemon).
 */
public class Launcher {
    public static void main(String[] args) {
        // Only a default, so -Drobolectric.usePreinstrumentedJars given on the command line wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(AppRun.class);
        for (Failure f : result.getFailures()) {
            System.out.println("[launcher] FAILURE " + f.getTestHeader());
            System.out.println(f.getTrace());
        }
        // Exit status 0 only when the run passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
