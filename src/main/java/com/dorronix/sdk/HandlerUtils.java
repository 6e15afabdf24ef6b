/*
 * Reacts to screen-change messages whose what field holds a Board code. On entering most screens
 * it closes the free ad through UnityApi, stops both repeat timers, and then makes numbered
 * U3dPlugin calls, either at once or posted one to two seconds later. Entering playMenu or
 * liveOps_playMenu builds ad-button parameters with ADPlugin.generateWKArgs, sends them, and
 * starts a TimeThreadUtils timer whose handler sends them again. The two timer fields are the only
 * state kept between messages, so a later screen message can stop a timer an earlier one started.
 * Play counts, rating flags and first-visit state are read from and written to FakerActivity.
 */
package com.dorronix.sdk;

import android.os.Handler;
import android.os.Message;

import com.common.UnityApi;
import com.dorronix.ui.ADPlugin;
import com.telsara.boot.FakerActivity;

public class HandlerUtils extends Handler {
    /**
     * Timer started by the playMenu branch; null until the first playMenu message arrives.
     */
    TimeThreadUtils timeThreadPlayMenu = null;
    /**
     * Timer started by the liveOps_playMenu branch; it is stopped by the same screens that stop
     * the playMenu timer.
     */
    TimeThreadUtils timeThreadLiveOps_playMenu = null;
    /**
     * Codes that senders put in Message.what. handleMessage compares against value, not ordinal,
     * and the two differ by one because none is -1.
     */
    public enum Board {
        none(-1),
        playMenu(0),
        gamePlay(1),
        resultPage(2),
        offlineEarnings(3),
        levelSelect(4),
        waitForPM(5),
        rateMe(6),
        carSelect(7),
        languages(8),
        liveOps_playMenu(9),
        liveOps_resultPage(10),
        coinsStore(11),
        settings(12);

        private final int value;
        private Board(int value){
            this.value = value;
        }
        /**
         * Maps a code back to its Board. Any code outside -1..12, such as 13, falls through the
         * switch and returns null.
         */
        public static Board valueOf(int value){
            switch (value){
                case -1: {
                    return none;
                }
                case 0:{
                    return playMenu;
                }
                case 1:{
                    return gamePlay;
                }
                case 2:{
                    return resultPage;
                }
                case 3:{
                    return offlineEarnings;
                }
                case 4:{
                    return levelSelect;
                }
                case 5:{
                    return waitForPM;
                }
                case 6:{
                    return rateMe;
                }
                case 7:{
                    return carSelect;
                }
                case 8:{
                    return languages;
                }
                case 9:{
                    return liveOps_playMenu;
                }
                case 10:{
                    return liveOps_resultPage;
                }
                case 11:{
                    return coinsStore;
                }
                case 12:{
                    return settings;
                }
            }
            return null;
        }
    }

    private static HandlerUtils instance;

    /**
     * May return null before any playMenu message, or a timer that has already been stopped.
     */
    public TimeThreadUtils getTimeThreadPlayMenu() {
        return timeThreadPlayMenu;
    }

    @Override
    public  void handleMessage(Message msg) {
        // Fetched once per message, but only the playMenu, resultPage and liveOps_resultPage
        // branches use it.
        FakerActivity activity = FakerActivity.getActivity();
        // gamePlay only closes the ad and stops the timers and starts none, so the repeated ad
        // calls stay silent during play.
        if (msg.what == Board.gamePlay.value) {
            //关闭全屏广告
            UnityApi.closeFreeAd();
            //关闭定时器
            if (timeThreadPlayMenu != null) {
                timeThreadPlayMenu.setStop();
            }
            if (timeThreadLiveOps_playMenu != null) {
                timeThreadLiveOps_playMenu.setStop();
            }
        } else if (msg.what == Board.playMenu.value) {
            //ad更新 开始
            //关闭全屏广告
            UnityApi.closeFreeAd();
            // Only the first arrival at the menu reports progress and call 120. The flag is then
            // cleared, so later playMenu messages skip this block.
            if (activity.getIsFirst()) {
                U3dPlugin.getGameProgress("到达主界面", "", "", "", "");
                U3dPlugin.U3dCallIOS("120","","");
                activity.setIsFirst(false);
            }
            //生成params参数
            String[] args = ADPlugin.generateWKArgs(0.3, 0.14, 0.5, 0.42,
                    0.1, 0.28, 0.08, 0.97, 0.42, "free_ad_btn", -1);
            //创建ad按钮
            U3dPlugin.U3dCallIOS("223", args[0], args[1]);
            //ad更新 结束

            //关闭定时器
            if (timeThreadPlayMenu != null) {
                timeThreadPlayMenu.setStop();
            }
            if (timeThreadLiveOps_playMenu != null) {
                timeThreadLiveOps_playMenu.setStop();
            }


            // The ad interval comes from ChannelTool as text. The default of 15 stays when parsing
            // fails, so "30" gives 30 while null or "abc" gives 15.
            String adTime = ChannelTool.getADTime("223");
            int time = 15;
            try {
                time = Integer.parseInt(adTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The handler captures args built at menu entry, so each tick resends call 223 with
            // the same pixel positions.
            timeThreadPlayMenu = new TimeThreadUtils(time, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    U3dPlugin.U3dCallIOS("223", args[0], args[1]);
                }
            });
            // Both old timers were stopped above, so this branch leaves only its new timer running
            // among the two fields.
            timeThreadPlayMenu.start();

        } else if (msg.what == Board.resultPage.value) {
            // The count goes up before the rating check, so the game that just ended is included
            // in it.
            activity.addPlayTimes();
            //无评价判断
            if (ChannelTool.hasAd("301").equals("0")) {
                // A channel answer of "0" for ad 301 sets the flag to -1, which turns the rating
                // prompt off on every later result page.
                activity.setPingjiaFlag(-1);
            }
            // Example: with flag 0, play count 6 shows the prompt; count 7 takes the else path and
            // posts call 122.
            boolean pingjia = (activity.getPingjiaFlag() != -1) && (activity.getPingjiaFlag() == 0) && (activity.getPlayTimes() % 3 == 0);


            if (pingjia) {
                activity.showPingjia();
            } else {
                // The default constructor binds to the calling thread's Looper, so call 122 runs
                // on this handler's thread 2000 ms later, and only when the prompt was not shown.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        U3dPlugin.U3dCallIOS("122", "", "");
                    }
                }, 2000);
            }

            String[] args = ADPlugin.generateWKArgs(0.7, 0.15, 0.5, 0.85,
                    1, 0.6, 0.1, 0.5, 0.32,"btn_jiesuan", -1);
            // Call 221 places the result-page button whether or not the rating prompt appeared.
            U3dPlugin.U3dCallIOS("221", args[0], args[1]);
        } else if (msg.what == Board.levelSelect.value) {
            //关闭全屏广告

            UnityApi.closeFreeAd();
            //关闭定时器
            if (timeThreadPlayMenu != null) {
                timeThreadPlayMenu.setStop();
            }
            if (timeThreadLiveOps_playMenu != null) {
                timeThreadLiveOps_playMenu.setStop();
            }

            // Call 164 fires 2000 ms after level select opens, once the timers are already
            // stopped.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    U3dPlugin.U3dCallIOS("164","","");
                }
            },2000);

        } else if (msg.what == Board.carSelect.value) {
            //关闭全屏广告
            UnityApi.closeFreeAd();
            //关闭定时器
            if (timeThreadPlayMenu != null) {
                timeThreadPlayMenu.setStop();
            }
            if (timeThreadLiveOps_playMenu != null) {
                timeThreadLiveOps_playMenu.setStop();
            }

            // Same pattern as level select, but with call 163.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    U3dPlugin.U3dCallIOS("163","","");
                }
            },2000);

        } else if (msg.what == Board.liveOps_playMenu.value) {
            //关闭全屏广告
            UnityApi.closeFreeAd();
            //关闭定时器
            if (timeThreadPlayMenu != null) {
                timeThreadPlayMenu.setStop();
            }
            if (timeThreadLiveOps_playMenu != null) {
                timeThreadLiveOps_playMenu.setStop();
            }
            //ad更新
            //生成params参数
            String[] args = ADPlugin.generateWKArgs(0.3, 0.14, 0.5, 0.32,
                    0.1, 0.28, 0.08, 0.97, 0.32, "btn_guanka", -1);
            // Works like playMenu but with ad id 222 and button "btn_guanka". It has no
            // first-visit check and also posts call 165 after 2000 ms.
            U3dPlugin.U3dCallIOS("222", args[0], args[1]);

            String adTime = ChannelTool.getADTime("222");
            int time = 15;
            try {
                time = Integer.parseInt(adTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The new timer resends call 222 with the captured args, on the interval from
            // ChannelTool.getADTime("222").
            timeThreadLiveOps_playMenu = new TimeThreadUtils(time, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    U3dPlugin.U3dCallIOS("222", args[0], args[1]);
                }
            });
            timeThreadLiveOps_playMenu.start();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    U3dPlugin.U3dCallIOS("165","","");
                }
            },2000);
        } else if (msg.what == Board.liveOps_resultPage.value) {
            // The live-ops result page neither closes the ad nor stops the timers, so a running
            // liveOps_playMenu timer keeps firing.
            String[] args = ADPlugin.generateWKArgs(0.7, 0.15, 0.5, 0.09,
                    1, 0.6, 0.1, 0.5, 0.8,"btn_jiesuan", -1);
            U3dPlugin.U3dCallIOS("221", args[0], args[1]);

            activity.addLiveOpsNum();


            // A log entry is written every third completion with the count divided by 3. For
            // example, the 6th completion logs "2", while the 7th and 8th log nothing.
            if(activity.getLiveOpsNum() % 3 == 0){
                activity.upGameLog("完成绘画模式次数",activity.getLiveOpsNum()/3+"","");
            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    U3dPlugin.U3dCallIOS("166","","");
                }
            },2000);
        } else if (msg.what == Board.settings.value) {
            //关闭全屏广告
            UnityApi.closeFreeAd();
            //关闭定时器
            if (timeThreadPlayMenu != null) {
                // Settings only closes the ad and stops the timers; it makes no U3dPlugin call.
                timeThreadPlayMenu.setStop();
            }
            if (timeThreadLiveOps_playMenu != null) {
                timeThreadLiveOps_playMenu.setStop();
            }
        } else if (msg.what == Board.coinsStore.value) {
            //关闭全屏广告
            UnityApi.closeFreeAd();
            //关闭定时器
            if (timeThreadPlayMenu != null) {
                timeThreadPlayMenu.setStop();
            }
            if (timeThreadLiveOps_playMenu != null) {
                timeThreadLiveOps_playMenu.setStop();
            }

            // The coin store posts call 161 after 1000 ms, half the delay used by the other
            // screens.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    U3dPlugin.U3dCallIOS("161","","");
                }
            },1000);



        }
    }
}
