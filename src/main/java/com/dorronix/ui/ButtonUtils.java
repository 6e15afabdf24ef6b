/*
 * Places image buttons over the activity's decor view at positions given as fractions of the
 * screen; a click sends the U3dPlugin call named by func. The Activity is held in a static field
 * set by the constructor. createBtn returns null until an instance has been constructed, and
 * showButton needs that field set too. showButton moves the visibility change onto the UI thread.
 */
package com.dorronix.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorronix.sdk.U3dPlugin;

public class ButtonUtils {
    static Activity activity;

    public ButtonUtils(Activity mActivity) {
        activity = mActivity;
    }

    /**
     * data[0] and data[1] are pixel width and height, cast to int; data[2] and data[3] are left
     * and top as fractions of the screen.
     */
    public Button createBtn(String name, double[] data, boolean visible, String func){
        if(activity == null){
            return null;
        }
        return createBtn(name, (int)data[0], (int)data[1], data[2], data[3], visible, func);
    }

    private Button createBtn(String name, int width, int height, double x, double y, boolean visible, String func) {

        int[] toScreen = ScreenUtils.getScreen(activity);
        final int screen_width = toScreen[0];
        final int screen_height = toScreen[1];
        LinearLayout.LayoutParams params = null;
        FrameLayout mainLayout = (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout frameLayout = null;


        //定义一个新按钮
        Button btn = new Button(activity);
        //设置按钮大小
        params = new LinearLayout.LayoutParams(width, height);

        // The drawable is looked up by name; getIdentifier returns 0 when no drawable has that
        // name.
        btn.setBackgroundResource(activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()));

        // If ScreenUtils reports -1 for either dimension, the button falls back to a fixed
        // position 500 px down and 20 px in.
        if (screen_width == -1 || screen_height == -1) {
            params.topMargin = mainLayout.getTop() + 500;
            params.leftMargin = 20;
        } else {
            // Example: a screen height of 1920 with y 0.5 puts the top margin 960 px below the
            // decor view's top.
            params.topMargin = (int) (mainLayout.getTop() + screen_height * y);
            params.leftMargin = (int) (mainLayout.getLeft() + screen_width * x);
        }

        // The wrapper frame carries the size and margins, and the button fills it.
        frameLayout = new FrameLayout(activity);
        // The button fills its wrapper frame.
        frameLayout.addView(btn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mainLayout.addView(frameLayout, params);

        btn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                U3dPlugin.U3dCallIOS(func,"","");
            }
        });
        Log.e("tianhou","createBtn " + name + " " + btn);
        return btn;
    }

    public static void showButton(final Button btn, final boolean flag) {

        Log.e("tianhou","showButton " + btn + " flag " + flag);
        if (btn == null) {
            return;
        }
        else{
            // The change is posted to the UI thread so any thread can call this; any exception
            // thrown there is logged and not rethrown.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        btn.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
                    }catch (Exception e){
                        Log.e("tianhou",e.toString());
                    }

                }
            });
        }
    }
}
