/*
 * Lets code holding any Activity reach the measuring of the one FakerActivity.getActivity returns;
 * the argument is only passed through.
 */
package com.dorronix.ui;

import android.app.Activity;

import com.telsara.boot.FakerActivity;

/**
 * Screen size in pixels for the ad and button helpers, {-1, -1} when unknown; the measuring is
 * FakerActivity.getScreen's.
 */
public class ScreenUtils {

    public static int[] getScreen(Activity activity) {
        return FakerActivity.getActivity().getScreen(activity);
    }
}
