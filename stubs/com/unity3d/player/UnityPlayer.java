// Stand-in for the Unity engine's player view: an empty view that logs what the activity hands it.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public UnityPlayer(Context context) {
        super(context);
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    /**
     * Only logs; Unity's injectEvent hands the key to the engine.
     */
    public boolean injectEvent(KeyEvent event) {
        Log.i(TAG, "injectEvent " + event.getKeyCode());
        return true;
    }
}
