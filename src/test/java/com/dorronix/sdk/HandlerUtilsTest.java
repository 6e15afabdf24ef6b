/*
 * Checks how screen codes given to onSenceShow become SDK calls: each screen's ad and its delay,
 * the menus' 10 s button-ad timers and what stops them, and the play counts behind the rating
 * prompt and progress reports.
 */
package com.dorronix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dorronix.sdk.HandlerUtils.Board;
import com.dorronix.ui.ShellRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HandlerUtilsTest {
    @Rule
    public final ShellRule shell = new ShellRule();

    @Test
    public void mainMenuShowsTheFreeAdButtonAndRepeatsItUntilGameplay() throws Exception {
        shell.send("0");
        List<String> calls = shell.calls();
        // The spaces are empty arguments joined by the logging UnityApi: gameProgress carries four
        // empty strings, and showAd 120 carries empty scene and button params.
        assertEquals(List.of("closeFreeAd", "gameProgress 到达主界面    ", "showAd 120  "), calls.subList(0, 3));
        assertEquals("free_ad_btn", ShellRule.button(calls.get(3)).getString("btn_name"));
        // Two ticks in 20 s: the menu repeats its button ad, 223, every 10 s.
        shell.idle(20_000);
        assertEquals(List.of("223", "223"), shell.ads());
        shell.send("1");
        shell.idle(30_000);
        assertEquals(List.of("closeFreeAd"), shell.calls());
        shell.send("0");
        assertEquals("120 goes only the first time", List.of("223"), shell.ads());
    }

    @Test
    public void resultPageShowsItsButtonAndOffersThePromptEveryThirdPlay() throws Exception {
        // The play count carries across passes: plays 1 and 2 ask for 122, and play 3 opens the
        // rating dialog instead.
        for (int play = 1; play <= 3; play++) {
            shell.send("2");
            shell.idle(2000);
            List<String> calls = shell.calls();
            assertEquals("btn_jiesuan", ShellRule.button(calls.get(0)).getString("btn_name"));
            assertEquals(play != 3, calls.contains("showAd 122  "));
            assertEquals(play == 3, ShadowDialog.getLatestDialog() != null);
        }
    }

    @Test
    public void screensSendTheirCodesAfterTheirDelays() {
        Map<String, String> codes = Map.of("4", "164", "7", "163", "9", "165", "10", "166");
        // Map.of has no fixed order, but the steps take 9 s in all, under the 10 s period of the
        // timer code 9 starts, so no tick lands in these lists.
        codes.forEach((board, code) -> {
            shell.send(board);
            // Drops the calls made at once, such as code 9's menu button, so the checks see only
            // what the delay brings.
            shell.calls();
            shell.idle(1999);
            assertEquals(board, List.of(), shell.ads());
            shell.idle(1);
            assertEquals(board, List.of(code), shell.ads());
        });
        shell.send("11");
        shell.idle(1000);
        assertEquals(List.of("161"), shell.ads());
    }

    @Test
    public void liveOpsMenuRepeatsItsButtonInsteadOfTheMainMenuOne() throws Exception {
        shell.send("0", "9");
        List<String> calls = shell.calls();
        assertEquals("btn_guanka", ShellRule.button(calls.get(calls.size() - 1)).getString("btn_name"));
        shell.idle(10_000);
        // In 10 s: 165 from screen 9 at 2 s, one 222 tick at 10 s, and no 223, so entering 9
        // stopped the main menu's timer.
        assertEquals(List.of("165", "222"), shell.ads());
    }

    @Test
    public void reenteringAMenuFromItsResultPageKeepsOneTimer() {
        for (List<String> visit : List.of(List.of("0", "2", "223"), List.of("9", "10", "222"))) {
            // Menu, its result page, then the menu again; a second live timer would double the
            // tick at 10 s.
            shell.send(visit.get(0), visit.get(1), visit.get(0));
            shell.idle(2000);
            shell.calls();
            shell.idle(10_000);
            assertEquals(visit.toString(), List.of(visit.get(2)), shell.ads());
        }
    }

    @Test
    public void liveOpsResultReportsEveryThirdCompletion() {
        shell.send("10", "10");
        assertEquals(List.of(), shell.progress());
        shell.send("10");
        assertEquals(List.of("完成绘画模式次数 1"), shell.progress());
    }

    @Test
    public void leavingTheMenusStopsTheirTimersAndOtherCodesDoNothing() {
        for (String leave : List.of("1", "4", "7", "11", "12")) {
            for (String menu : List.of("0", "9")) {
                shell.send(menu, leave);
                shell.calls();
                shell.idle(30_000);
                List<String> ads = shell.ads();
                assertFalse(menu + " then " + leave, ads.contains("223") || ads.contains("222"));
            }
        }
        // -1 is the first Board's code and 13 has no Board, as the last test shows; neither of
        // them, nor 5, reaches the SDK in 30 s.
        shell.send("5", "-1", "13");
        shell.idle(30_000);
        assertEquals(List.of(), shell.calls());
    }

    @Test
    public void boardValueOfMapsEachCodeBack() {
        for (Board board : Board.values()) {
            // Each Board's code is its ordinal minus one, so codes start at -1.
            assertSame(board, Board.valueOf(board.ordinal() - 1));
        }
        assertNull(Board.valueOf(13));
    }
}
