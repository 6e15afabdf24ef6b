/*
 * Checks ADPlugin's readings of the shipped adData asset, and the scene and button JSON that
 * generateWKArgs builds from screen fractions. Expected pixels are computed from ScreenUtils, so
 * they follow whatever display Robolectric reports.
 */
package com.dorronix.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADPluginTest {
    @Rule
    public final ShellRule shell = new ShellRule();

    @Test
    public void adSettingsComeFromTheAdDataAsset() {
        assertEquals("171", ADPlugin.getAdId(shell.activity, "Native_Game_WK_ID"));
        assertEquals("", ADPlugin.getAdId(shell.activity, "Native_Missing_WK_ID"));
        // The layout entry's nine fractions, compared exactly with delta 0.
        assertArrayEquals(new double[] {0.9, 0.16, 0.5, 0.8, 1, 0.3, 0.06, 0.97, 0.8},
                ADPlugin.getAdPosition(shell.activity, "Native_Game_WK_Data"), 0);
        // A missing layout gives null, where a missing id gave "".
        assertNull(ADPlugin.getAdPosition(shell.activity, "Native_Missing_WK_Data"));
        assertTrue(ADPlugin.isVideoID(shell.activity, "53"));
        assertFalse("not a Video_ key", ADPlugin.isVideoID(shell.activity, "171"));
    }

    @Test
    public void generateWKArgsAnchorsSceneAndButtonAndNamesTheButton() throws Exception {
        int[] screen = ScreenUtils.getScreen(shell.activity);
        int width = screen[0];
        int height = screen[1];
        // The expected numbers fit x = (screen width − item width) × anchor and y = screen height
        // × fraction. Anchor 0 gives x 0, and button width 0.25 with anchor 1 gives 0.75 of the
        // width. The last argument is appended to the name.
        String[] args = ADPlugin.generateWKArgs(0.5, 0.2, 0, 0.3, 1, 0.25, 0.1, 1, 0.9, "btn", 0);
        JSONObject scene = new JSONObject(args[0]);
        JSONObject button = new JSONObject(args[1]);
        assertEquals(width * 0.5, scene.getDouble("width"), 1e-6);
        assertEquals("flush left", 0, scene.getDouble("x"), 1e-6);
        assertEquals(height * 0.3, scene.getDouble("y"), 1e-6);
        assertEquals("flush right", width * 0.75, button.getDouble("btn_x"), 1e-6);
        assertEquals(height * 0.9, button.getDouble("btn_y"), 1e-6);
        assertEquals("btn0", button.getString("btn_name"));

        // Suffix -1 leaves the name bare.
        args = ADPlugin.generateWKArgs(0.5, 0.2, 0.5, 0.3, 1, 0.25, 0.1, 0.5, 0.9, "btn", -1);
        assertEquals("centred", width * 0.25, new JSONObject(args[0]).getDouble("x"), 1e-6);
        assertEquals("btn", new JSONObject(args[1]).getString("btn_name"));

        // An empty name drops the button JSON but still builds the scene.
        args = ADPlugin.generateWKArgs(0.5, 0.2, 0.5, 0.3, 1, 0.25, 0.1, 0.5, 0.9, "", 3);
        assertEquals("", args[1]);
        assertTrue(args[0].contains("\"width\""));
    }
}
