/*
 * Each lookup re-reads and re-parses the whole adData asset, so nothing is cached and every call
 * costs a file read and a parse.
 */
package com.dorronix.sdk;

import com.telsara.boot.FakerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel's ad settings, shipped in the "adData" asset: "ADTime" maps an ad id to its refresh
 * seconds, "hasAd" maps an id to its switch ("0" is off; 301 is the rating prompt). An id that is
 * not configured gives "", so the callers keep their defaults.
 */
public class ChannelTool {

    public static String getADTime(String id) {
        return getSetting("ADTime", id);
    }

    public static String hasAd(String id) {
        return getSetting("hasAd", id);
    }

    private static String getSetting(String group, String id) {
        try {
            String adJson = AssetsUtils.getJson(FakerActivity.getActivity(), "adData");
            // A missing group, or the "" that AssetsUtils returns for an absent asset, makes the
            // lookup throw JSONException, which the catch also turns into "".
            return new JSONObject(adJson).getJSONObject(group).optString(id);
        } catch (JSONException e) {
            return "";
        }
    }
}
