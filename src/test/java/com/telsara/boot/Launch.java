/*
 * Goes through ShellRule for the launch and for each event, so events parse and reach the activity
 * as in the tests, and after() stops any timers left running.
 */
package com.telsara.boot;

import com.dorronix.ui.ShellRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: launches FakerActivity as Android does, then plays the game's part with
 * the comma-separated events in -Devents. A whole number goes to onSenceShow, any other item to
 * onJniCall; after each the main looper runs 3 s ahead so that delayed calls fire. The Android log
 * goes to standard output.
 * <pre>mvn -q test -Dtest=Launch -Devents=veil-hide,0,hub-click-bonus</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    static {
        // Runs when the class loads, before the rule launches the activity, so the launch logs
        // print too.
        ShadowLog.stream = System.out;
    }

    @Rule
    public final ShellRule shell = new ShellRule();

    @Test
    public void run() {
        for (String event : System.getProperty("events", "").split(",")) {
            // Splitting an empty or absent -Devents gives one empty item, which is skipped here.
            if (!event.isEmpty()) {
                System.out.println("> " + event);
                shell.send(event);
                shell.idle(3000);
            }
        }
    }
}
