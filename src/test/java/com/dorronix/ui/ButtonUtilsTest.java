/*
 * Checks that createBtn wraps the button in a frame added to the window's decor view and keeps it
 * hidden until showButton. Also checks that a click asks the SDK for its func id as an ad.
 */
package com.dorronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ButtonUtilsTest {
    @Rule
    public final ShellRule shell = new ShellRule();

    @Test
    public void createBtnPutsAnImageButtonOverTheActivityThatSendsItsFunc() {
        // {120, 48, 0.1, 0.5} gives the pixel width and height, then left and top as screen
        // fractions, truncated to int for the margins, e.g. (int) (width × 0.1).
        Button btn = new ButtonUtils(shell.activity).createBtn("free_ad_btn", new double[] {120, 48, 0.1, 0.5}, false, "301");
        View frame = (View) btn.getParent();
        assertSame(shell.activity.getWindow().getDecorView(), frame.getParent());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) frame.getLayoutParams();
        int[] screen = ScreenUtils.getScreen(shell.activity);
        assertEquals(120, params.width);
        assertEquals(48, params.height);
        assertEquals((int) (screen[0] * 0.1), params.leftMargin);
        assertEquals((int) (screen[1] * 0.5), params.topMargin);
        assertNotNull("the drawable named free_ad_btn", btn.getBackground());
        assertEquals(View.INVISIBLE, btn.getVisibility());

        ButtonUtils.showButton(btn, true);
        shell.idle(0);
        assertEquals(View.VISIBLE, btn.getVisibility());
        btn.performClick();
        assertEquals(List.of("showAd 301  "), shell.calls());
        // A null button must not throw.
        ButtonUtils.showButton(null, false);
    }
}
