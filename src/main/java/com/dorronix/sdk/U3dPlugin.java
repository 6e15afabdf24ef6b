/*
 * Passes each call straight to UnityApi with the same arguments in the same order, adding no
 * checks.
 */
package com.dorronix.sdk;

import com.common.UnityApi;

/**
 * Hands the game's ad requests and progress reports to the channel SDK.
 */
public class U3dPlugin {

    /**
     * Asks the SDK for ad id; the scene and button params come from ADPlugin.generateWKArgs, or
     * are empty for a plain ad.
     */
    public static void U3dCallIOS(String id, String sceneParams, String btnParams) {
        // Empty scene or button params still go through as empty strings.
        UnityApi.showAd(id, sceneParams, btnParams);
    }

    public static void getGameProgress(String id, String s1, String s2, String s3, String s4) {
        UnityApi.gameProgress(id, s1, s2, s3, s4);
    }
}
