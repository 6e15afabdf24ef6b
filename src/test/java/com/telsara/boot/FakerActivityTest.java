/*
 * Drives FakerActivity through ShellRule as the game would and checks what reaches the SDK and the
 * player. The checks cover launch setup, music following the lifecycle and game events, and reward
 * and screen events mapped to ad ids. They also cover native ads on channel times, progress
 * reports, the level-finish rating prompt, delayed showAd calls, back-key exit and ad-state
 * tracking. A Robolectric shadow of AssetsUtils plays a channel whose settings switch the prompt
 * off.
 */
package com.telsara.boot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.common.UnityApi;
import com.dorronix.sdk.AssetsUtils;
import com.dorronix.ui.ScreenUtils;
import com.dorronix.ui.ShellRule;
import com.mfgcxy.nearme.gamecenter.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FakerActivityTest {
    @Rule
    public final ShellRule shell = new ShellRule();

    /**
     * Reads the private player by reflection, so renaming mMp breaks every music check.
     */
    private MediaPlayer music() throws ReflectiveOperationException {
        Field field = FakerActivity.class.getDeclaredField("mMp");
        field.setAccessible(true);
        return (MediaPlayer) field.get(shell.activity);
    }

    @Test
    public void launcherOpensThePlayerUntitledWithMusicAndHandsItsListenerToTheSdk() throws Exception {
        // The launcher intent resolves to FakerActivity, so the manifest names it the launch
        // activity.
        assertEquals(FakerActivity.class.getName(), shell.launcher.getComponent().getClassName());
        assertTrue(shell.activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        ViewGroup content = shell.activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(music().isPlaying());
        assertNotNull(UnityApi.adMessage);
    }

    @Test
    public void musicFollowsTheLifecycleAndTheGameAndLoops() throws Exception {
        MediaPlayer music = music();
        shell.controller.pause();
        // Pausing stops the music but leaves the player PREPARED, ready to start again without
        // another prepare.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(music).getState());
        shell.send("veil-hide");
        assertTrue(music.isPlaying());
        // The reward event stops the music, and the second veil-hide leaves it stopped.
        shell.send("hub-click-bonus", "veil-hide");
        assertFalse("only the first veil-hide starts it", music.isPlaying());
        shell.send("playBGM");
        // The clip is 4 s long, as ShellRule tells Robolectric, so 9 s passes two ends of the
        // clip; it plays afterwards only because playback starts over.
        shell.idle(9000);
        assertTrue("it restarts when the clip completes", music.isPlaying());
        shell.controller.pause().resume();
        assertTrue(music.isPlaying());
    }

    @Test
    public void rewardEventsAskForTheirAdsStopTheMusicAndInvokeAppendsAPositiveTime() throws Exception {
        for (String reward : List.of("hub-click-bonus", "trolley-click-ads", "pop-gems-click-triple", "upgrade-upgrade2")) {
            shell.send("playBGM", reward);
            assertEquals(reward, ShadowMediaPlayer.State.PREPARED, shadowOf(music()).getState());
        }
        shell.activity.invoke("upgrade-upgrade", 7);
        shell.activity.invoke("pop-gems-click-triple", 0);
        shell.activity.invoke("hub-click-bonus", 5);
        shell.idle(0);
        // The rewards ask for 51 to 54 in order. Of the invoke calls, upgrade-upgrade with 7 gives
        // 54 and pop-gems-click-triple with 0 gives 53, while hub-click-bonus with 5 asks for no
        // ad.
        assertEquals(List.of("51", "52", "53", "54", "54", "53"), shell.ads());
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Logger");
        assertEquals("hub-click-bonus5", events.get(events.size() - 1).msg);
    }

    @Test
    public void screenEventsSendTheirCodes() {
        shell.send("veil-Start", "veil-hide", "veil-hide", "screen-settings-open", "upgrade-open",
                "map-open", "shop-open", "TransCar-open", "CustomEventsSender-StartUploadHandler");
        // One id per event in order; the two veil-hide events differ, 120 the first time and 162
        // the second.
        assertEquals(List.of("161", "120", "162", "164", "166", "168", "165", "163", "167"), shell.ads());
    }

    @Test
    public void nativeAdsRepeatOnTheirChannelTimesAndReplaceEachOther() throws Exception {
        shell.send("veil-hide");
        shell.calls();
        // The game ad repeats on its channel time of 20 s: nothing at 19 999 ms, one call at 20
        // 000.
        shell.idle(19_999);
        assertEquals(List.of(), shell.ads());
        shell.idle(1);
        List<String> calls = shell.calls();
        assertEquals(1, calls.size());
        // The button name may end in any digit from 0 to 3.
        assertTrue(ShellRule.button(calls.get(0)).getString("btn_name").matches("native_game[0-3]"));
        assertTrue(calls.get(0).startsWith("showAd 171 "));

        shell.send("TransCar-open");
        // Drops TransCar-open's immediate 163 so only the timed ad is checked.
        shell.calls();
        shell.idle(14_999);
        assertEquals("the game ad stops and 173 has no time: 15 s", List.of(), shell.ads());
        shell.idle(1);
        calls = shell.calls();
        assertTrue(calls.get(0).startsWith("showAd 173 "));
        assertEquals("back", ShellRule.button(calls.get(0)).getString("btn_name"));

        shell.send("screen-settings-open");
        shell.idle(20_000);
        calls = shell.calls();
        assertEquals("showAd 164  ", calls.get(1));
        // The settings ad 172 carries a scene but no button: its call ends in the scene's closing
        // brace and the space before empty btnParams.
        String settingsAd = calls.get(calls.size() - 1);
        assertTrue(settingsAd.startsWith("showAd 172 {") && settingsAd.endsWith("} "));
    }

    @Test
    public void eachTransportEndingBringsBackTheGameAdWhileTheTransportAdIsOpen() {
        for (String end : List.of("trolley-click-buy", "UiTrolleyContorller_InteractHandler",
                "CustomEventsSender_TrolleyBuyHandler", "trolley-click-ads", "Trolley-close")) {
            shell.send("TransCar-open", end);
            // 20 s covers one period of 171 and more than the 15 s of 173, so either would show if
            // its timer ran.
            shell.idle(20_000);
            List<String> ads = shell.ads();
            assertTrue(end, ads.contains("171") && !ads.contains("173"));
        }
        shell.send("trolley-click-buy");
        assertEquals("nothing to end once it is closed", List.of(), shell.calls());
    }

    @Test
    public void eventsAndTheGameReportProgress() {
        shell.send("veil-hide", "upgrade-open", "shop-open", "CustomEventsSender-StartUploadHandler", "pop-gems-open");
        // upGameLog's strings arrive as one report; progress() trims the empty trailing arguments,
        // leaving "level 3 won".
        shell.activity.upGameLog("level", "3", "won");
        assertEquals(List.of("到达主界面", "触发升级界面", "触发商店界面", "触发卖出界面", "完成关卡1三星成就",
                "level 3 won"), shell.progress());
    }

    @Test
    public void levelFinishReportsTheIslandAndFromIslandTwoOffersTheRatingPrompt() {
        shell.send("GameplayAnalytics_SendLevelFinishEvent");
        // Island 1 is the default: the finish is reported, but no prompt opens.
        assertNull(ShadowDialog.getLatestDialog());
        shell.send("GameController_GoToIsland2", "GameplayAnalytics_SendLevelFinishEvent");
        // Each report carries the island of the last GoToIsland event, 1 before and 2 after.
        assertEquals(List.of("完成关卡1", "完成关卡2"), shell.progress());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        // button3 accepts: it asks for ad 907 and sets the flag read by getPingjiaFlag to 1.
        prompt.findViewById(R.id.button3).performClick();
        assertEquals(List.of("907"), shell.ads());
        assertEquals(1, shell.activity.getPingjiaFlag());
        shell.send("GameplayAnalytics_SendLevelFinishEvent");
        assertSame("rated: not offered again", prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelClosesThePromptAndLeavesItForTheNextFinish() {
        shell.send("GameController_GoToIsland16", "GameplayAnalytics_SendLevelFinishEvent");
        Dialog prompt = ShadowDialog.getLatestDialog();
        // button2 is the cancel button; the flag staying 0 lets the next finish offer a new
        // dialog.
        prompt.findViewById(R.id.button2).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(0, shell.activity.getPingjiaFlag());
        shell.send("GameplayAnalytics_SendLevelFinishEvent");
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The channel's settings as a build whose channel turns the rating prompt off ships them. */
    @Implements(AssetsUtils.class)
    public static class ChannelWithoutRating {
        @Implementation
        protected static String getJson(Context context, String fileName) {
            // Serves every asset name, so each ChannelTool lookup sees this JSON: hasAd 301 is
            // "0", and with no ADTime group every ad time comes back "".
            return "{\"hasAd\": {\"301\": \"0\"}}";
        }
    }

    @Test
    @Config(shadows = ChannelWithoutRating.class)
    public void channelSwitchOffTurnsThePromptOffForGood() {
        shell.send("GameController_GoToIsland2", "GameplayAnalytics_SendLevelFinishEvent");
        assertNull(ShadowDialog.getLatestDialog());
        // The switch-off sets the flag to -1 at the finish itself, with no click.
        assertEquals(-1, shell.activity.getPingjiaFlag());
    }

    @Test
    public void showAdCallGoesAtOnceWithoutATimeElseAfterIt() {
        shell.activity.onJniCallShowAd("55", "", "a");
        assertEquals(List.of("showAd 55  a"), shell.calls());
        // The time string also shows up as the logged sceneParams, and 1499 ms then 1 ms pins the
        // delay at exactly 1500 ms.
        shell.activity.onJniCallShowAd("56", "1500", "b");
        shell.idle(1499);
        assertEquals(List.of(), shell.calls());
        shell.idle(1);
        assertEquals(List.of("showAd 56 1500 b"), shell.calls());
    }

    @Test
    public void backAsksTheSdkToExitOncePerPressAndStillReachesThePlayer() {
        KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // changeTimeRepeat copies the press with repeat count 1, a held key: it is consumed but
        // asks nothing of the SDK.
        assertTrue(shell.activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(press, 0, 1)));
        assertEquals(List.of(), shell.calls());
        assertTrue(shell.activity.onKeyDown(KeyEvent.KEYCODE_BACK, press));
        assertEquals(List.of("exitGame"), shell.calls());
        // The UnityApi stub's exitGame calls finish, hence finishing.
        assertTrue(shell.activity.isFinishing());
        // Both presses, held or not, reached the player's injectEvent; 4 is KEYCODE_BACK.
        assertEquals(2, ShadowLog.getLogsForTag("UnityPlayer").stream()
                .filter(item -> item.msg.equals("injectEvent 4")).count());
    }

    @Test
    public void sdkAdStateFiveForAds51To57SetsTheAdTypeUntilCleared() {
        UnityApi.adMessage.onAdState("57", "p", "5");
        assertEquals("57", shell.activity.getAdType());
        // 58 is outside 51 to 57 and state 4 is not 5, so neither replaces 57.
        UnityApi.adMessage.onAdState("58", "p", "5");
        UnityApi.adMessage.onAdState("51", "p", "4");
        assertEquals("57", shell.activity.getAdType());
        UnityApi.adMessage.onAdState("51", "p", "5");
        assertEquals("51", shell.activity.getAdType());
        shell.activity.clearAdType();
        assertNull(shell.activity.getAdType());
    }

    @Test
    public void helpersTheGameCalls() {
        // callString gives an asset's text, but null for a missing asset, where
        // AssetsUtils.getJson gives "".
        assertTrue(shell.activity.callString("adData").contains("\"Native_Game_WK_ID\""));
        assertNull(shell.activity.callString("missing"));
        assertEquals("Stone Grass", shell.activity.appName());
        assertEquals("30712", FakerActivity.getCpid(shell.activity));
        DisplayMetrics metrics = new DisplayMetrics();
        shell.activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int[] size = {metrics.widthPixels, metrics.heightPixels};
        // getScreen matches getRealMetrics, which includes the system bars that getMetrics leaves
        // out.
        assertArrayEquals(size, shell.activity.getScreen(shell.activity));
        assertArrayEquals(size, ScreenUtils.getScreen(shell.activity));
    }

    @Test
    public void privacyPolicyOpensThroughTheSdk() {
        shell.send("settings-click-privacy");
        assertEquals(List.of("showPrivacyPolicy"), shell.calls());
    }
}
