/*
 * Every test gets a freshly launched activity; after() stops and drops every timer left in
 * ADPlugin.map, so no tick reaches the next test. The readers share one cursor, seen, so calls,
 * ads and progress each consume the log up to now, and calling one discards what the others would
 * have returned.
 */
package com.dorronix.ui;

import android.content.Context;
import android.content.Intent;

import com.common.UnityApi;
import com.dorronix.sdk.TimeThreadUtils;
import com.telsara.boot.FakerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Launches FakerActivity through the manifest's launcher intent, as Android does, and plays the
 * game's part; reads what reached the SDK stand-in from the Android log; clears the static state
 * that would carry into the next test.
 */
public class ShellRule extends ExternalResource {
    public Intent launcher;
    public ActivityController<FakerActivity> controller;
    public FakerActivity activity;
    private int seen;

    @Override
    protected void before() {
        // Robolectric decodes no sound: it is told the length of res/raw/bgm.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // These statics outlive an activity, so they are cleared before launch, and anything in
        // them afterwards comes from this launch.
        FakerActivity.mAdType = null;
        UnityApi.adMessage = null;
        ButtonUtils.activity = null;
        Context context = RuntimeEnvironment.getApplication();
        launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(FakerActivity.class, launcher).setup();
        activity = controller.get();
        // Marks the launch's own calls as seen, so a test's first calls() returns only what the
        // test caused.
        calls();
    }

    @Override
    protected void after() {
        // Stopping before clear matters: once the map is cleared, still-posted timers could no
        // longer be reached.
        for (TimeThreadUtils timer : ADPlugin.map.values()) {
            timer.setStop();
        }
        ADPlugin.map.clear();
    }

    /** A whole number goes to onSenceShow, any other event to onJniCall. */
    public void send(String... events) {
        for (String event : events) {
            // The optional minus lets -1 reach onSenceShow as a code.
            if (event.matches("-?\\d+")) {
                activity.onSenceShow(Integer.parseInt(event));
            } else {
                activity.onJniCall(event);
            }
            idle(0);
        }
    }

    public void idle(long millis) {
        // Moves the paused main looper's clock ahead, running every task due in that span, so
        // postDelayed work fires at exact times.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The calls that reached the SDK since the last look, oldest first. */
    public List<String> calls() {
        List<String> all = ShadowLog.getLogsForTag("UnityApi").stream()
                .map(item -> item.msg).collect(Collectors.toList());
        List<String> fresh = new ArrayList<>(all.subList(seen, all.size()));
        seen = all.size();
        return fresh;
    }

    /** The ad ids asked for since the last look. */
    public List<String> ads() {
        return calls().stream().filter(call -> call.startsWith("showAd "))
                .map(call -> call.split(" ")[1]).collect(Collectors.toList());
    }

    /** The progress reports since the last look. */
    public List<String> progress() {
        return calls().stream().filter(call -> call.startsWith("gameProgress "))
                .map(call -> call.substring("gameProgress ".length()).trim()).collect(Collectors.toList());
    }

    /** The button params of an ad call: "showAd id sceneParams btnParams". */
    public static JSONObject button(String call) throws JSONException {
        // With an empty scene, "showAd 223  {...}" splits into showAd, 223, "" and the JSON, so
        // index 3 is the button either way, as long as neither JSON holds a space.
        return new JSONObject(call.split(" ")[3]);
    }
}
