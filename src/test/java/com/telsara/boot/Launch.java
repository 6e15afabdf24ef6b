package com.telsara.boot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/**
 * The start, not a test: launches the manifest's launcher activity as Android does, then plays the
 * game's part with the comma-separated events in -Devents. A whole number goes to onSenceShow, any
 * other item to onJniCall; after each the main looper runs a few seconds ahead so that delayed
 * calls fire. The Android log goes to standard output.
 * <pre>mvn -q test -Dtest=Launch -Devents=veil-hide,0,hub-click-bonus</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Robolectric decodes no sound: it is told the length of res/raw/bgm.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));

        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        FakerActivity activity = (FakerActivity) Robolectric.buildActivity(start, launcher).setup().get();

        for (String event : System.getProperty("events", "").split(",")) {
            if (event.isEmpty()) {
                continue;
            }
            System.out.println("> " + event);
            if (event.matches("-?\\d+")) {
                activity.onSenceShow(Integer.parseInt(event));
            } else {
                activity.onJniCall(event);
            }
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
    }
}
