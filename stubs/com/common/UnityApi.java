// Stand-in for the channel's ad SDK: no ads are shown; each call logs what it was asked under the
// tag "UnityApi". The listener handed to setAdMessage is kept in adMessage, so that whoever plays
// the SDK can report an ad state through it.
package com.common;

import android.app.Activity;
import android.util.Log;

import com.listener.AdMessageListener;

public class UnityApi {
    private static final String TAG = "UnityApi";

    public static AdMessageListener adMessage;

    public static void setAdMessage(AdMessageListener listener) {
        Log.i(TAG, "setAdMessage");
        adMessage = listener;
    }

    public static void showAd(String adId, String sceneParams, String btnParams) {
        Log.i(TAG, "showAd " + adId + " " + sceneParams + " " + btnParams);
    }

    public static void gameProgress(String id, String s1, String s2, String s3, String s4) {
        Log.i(TAG, "gameProgress " + id + " " + s1 + " " + s2 + " " + s3 + " " + s4);
    }

    public static void closeFreeAd() {
        Log.i(TAG, "closeFreeAd");
    }

    public static void showPrivacyPolicy(Activity activity) {
        Log.i(TAG, "showPrivacyPolicy");
    }

    public static void showUserAgreement(Activity activity) {
        Log.i(TAG, "showUserAgreement");
    }

    public static void showAboutInfo(Activity activity) {
        Log.i(TAG, "showAboutInfo");
    }

    public static void exitGame(Activity activity) {
        Log.i(TAG, "exitGame");
        activity.finish();
    }
}
