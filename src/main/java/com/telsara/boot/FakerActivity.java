/*
 * Turns string events from the Unity game into ad, analytics and background-music actions. Events
 * arrive through onJniCall or invoke, are queued on a main-looper Handler and handled one at a
 * time in callJava on the UI thread. The shared state is the static instance in app, the
 * TransCarOpen flag, the first-entry flag in isFirst and the islandNumber used in progress
 * reports. onCreate must run first: it sets app, creates the MediaPlayer that every BGM method
 * uses, and registers the ad-state listener that fills mAdType. After a level finishes,
 * showPingjia may show a rating dialog whose outcome is kept in DataUtil storage.
 */
package com.telsara.boot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.common.UnityApi;
import com.listener.AdMessageListener;
import com.unity3d.player.UnityPlayerActivity;
import com.work.oppo.R;
import com.dorronix.sdk.ChannelTool;
import com.dorronix.sdk.DataUtil;
import com.dorronix.sdk.HandlerUtils;
import com.dorronix.sdk.U3dPlugin;
import com.dorronix.ui.ADPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Passed to native code through registerCallBack in onCreate, then bridges game events into
 * UI-thread work.
 */
public class FakerActivity extends UnityPlayerActivity implements JniBridge {
    /**
     * Last island number parsed from a GameController_GoToIsland event, used in level-finish
     * progress texts; starts at 1 until such an event arrives.
     */
    private int islandNumber = 1;
    /**
     * Static, so it is shared by all instances and holds its value across activity re-creation
     * while the process lives.
     */
    public static String mAdType;
    /**
     * Bound to the main looper, so callJava always runs on the UI thread whatever thread sent the
     * message; other message codes fall through to the default handling.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_MSG_CALLJAVA) {
                String sParam = (String) msg.obj;
                callJava(sParam);
            }
            super.handleMessage(msg);
        }
    };

    static final int HANDLER_MSG_CALLJAVA = 1000;
    public static boolean isDoKP = false;  //是否  开屏广告点 了

    // 是否登陆成功 标志
    public boolean isSuccessGetUserInfo = false;

    int currentapiVersion = 0;        //android sdk 版本
    private static final int permCode = 100;
    private boolean isGetPerm = false;
    private List<String> mPermList = new ArrayList<String>();

    /**
     * Set in onCreate; getActivity returns null before that, and callJava and the dialogs pass it
     * to SDK calls.
     */
    private static FakerActivity app = null;
    /**
     * True from the TransCar-open event until a click-ads, buy/interact or Trolley-close event,
     * which hides its native ad and swaps in the game native ad.
     */
    private boolean TransCarOpen;
    private boolean isCurrentRunningForeground = true;

    @Override
    public void onJniCall(String sParam) {
        // Posting rather than calling callJava directly moves the work off the native caller's
        // thread onto the main looper.
        Message msg = new Message();
        msg.what = HANDLER_MSG_CALLJAVA;
        msg.obj = sParam;
        handler.sendMessage(msg);
    }

    public void invoke(String sParam) {
        invoke(sParam, 0);
    }

    /**
     * A positive time is appended to the text, not used as a delay: invoke("abc", 5) queues
     * "abc5", while 0 or a negative time queues "abc" unchanged.
     */
    public void invoke(String sParam, int time) {
        Message msg = new Message();
        msg.what = HANDLER_MSG_CALLJAVA;
        if (time > 0) {
            msg.obj = sParam + time;
        } else {
            msg.obj = sParam;
        }
        handler.sendMessage(msg);
    }

    /**
     * Matches the id against exact names, except the prefix checks for upgrade-upgrade and
     * GameController_GoToIsland; an unknown id is only logged. A null id would throw at the first
     * equals.
     */
    private void callJava(final String id) {
        Logger.log(id);
        if (id.equals("settings-click-privacy"))   //系统界面里的 隐私政策按钮
        {
            UnityApi.showPrivacyPolicy(app);
        } else if (id.equals("hub-click-bonus"))   //主界面  领取一天签到奖励
        {


            U3dPlugin.U3dCallIOS("51", "", "");
            stopBGM();
        } else if (id.equals("trolley-click-ads"))   //  卖出界面 奖励
        {
            U3dPlugin.U3dCallIOS("52", "", "");
            stopBGM();
            // The native ad from TransCar-open is only closed and replaced when that screen is
            // still marked open, so repeated clicks do nothing more.
            if (TransCarOpen) {
                TransCarOpen = false;
                UnityApi.closeFreeAd();
                doGameWK();
            }
        } else if (id.equals("pop-gems-click-triple"))  //  通关界面 再看视频 奖励
        {
            U3dPlugin.U3dCallIOS("53", "", "");
            stopBGM();
        } else if (id.startsWith("upgrade-upgrade"))  //  解锁界面 奖励
        {
            U3dPlugin.U3dCallIOS("54", "", "");
            stopBGM();
        }


        else if (id.equals("veil-hide")) {
            // Only the first veil-hide since the activity was created starts music and sends the
            // main-screen progress event; later ones report a different code, and every one shows
            // the game native ad.
            if (getIsFirst()) {
                startBGM();
                U3dPlugin.getGameProgress("到达主界面","","","","");
                U3dPlugin.U3dCallIOS("120", "", "");

                setIsFirst(false);
            } else {
                U3dPlugin.U3dCallIOS("162", "", "");
            }


            doGameWK();

        } else if (id.equals("playBGM")) {
            startBGM();
        } else if (id.equals("screen-settings-open"))   //系统界面
        {
            UnityApi.closeFreeAd();
            U3dPlugin.U3dCallIOS("164", "", "");

            // Ad id and position are looked up by key name at each call, so the values come from
            // ADPlugin's configuration and are not cached here.
            String nativeKey = ADPlugin.getAdId(app,"Native_Setting_WK_ID");
            Log.i("tianhou","Native_Setting_WK_ID "+nativeKey);
            ADPlugin.AD_Native(nativeKey, ADPlugin.getAdPosition(app,"Native_Setting_WK_Data"), "", -1);

            UnityApi.closeFreeAd();

        } else if (id.equals("settings-click-close")) {

            doGameWK();
        } else if (id.equals("upgrade-open"))   //解锁界面
        {

            UnityApi.closeFreeAd();
            U3dPlugin.U3dCallIOS("166", "", "");
            U3dPlugin.getGameProgress("触发升级界面","","","","");

        } else if (id.equals("pop-gems-open"))   //通关  界面
        {
            UnityApi.closeFreeAd();
            U3dPlugin.getGameProgress("完成关卡"+islandNumber+"三星成就","","","","");
        } else if (id.equals("map-open"))  //主界面
        {
            UnityApi.closeFreeAd();
            U3dPlugin.U3dCallIOS("168", "", "");

        } else if (id.equals("TransCar-open")) {
            // The flag is set before the native ad is shown so the close, buy and reward branches
            // below know that ad must be swapped out.
            TransCarOpen = true;
            UnityApi.closeFreeAd();


            U3dPlugin.U3dCallIOS("163", "", "");


            String nativeKey = ADPlugin.getAdId(app,"Native_TransCar_WK_ID");
            Log.i("tianhou","Native_TransCar_WK_ID "+nativeKey);
            ADPlugin.AD_Native(nativeKey, ADPlugin.getAdPosition(app,"Native_TransCar_WK_Data"), "back", -1);
        } else if (id.equals("shop-open"))  //商店界面
        {

            UnityApi.closeFreeAd();
            U3dPlugin.U3dCallIOS("165", "", "");
            U3dPlugin.getGameProgress("触发商店界面","","","","");

        } else if (id.equals("veil-Start")) {
            U3dPlugin.U3dCallIOS("161", "", "");
        } else if (id.equals("CustomEventsSender-StartUploadHandler"))
        {

            U3dPlugin.U3dCallIOS("167", "", "");
            U3dPlugin.getGameProgress("触发卖出界面","","","","");
        } else if (id.equals("UiTrolleyContorller_InteractHandler") || id.equals("trolley-click-buy") || id.equals("CustomEventsSender_TrolleyBuyHandler"))  //购买按钮  替  交互按钮
        {
            // Three event names share this branch; with the flag clear they do nothing.
            if (TransCarOpen) {

                TransCarOpen = false;
                //关闭原生
                UnityApi.closeFreeAd();
                doGameWK();
            }

        } else if (id.equals("Trolley-close"))  //卖出界面按了 关闭
        {
            // Unlike the buy branch, closing clears the flag and shows the game native ad whether
            // or not the screen was marked open.
            TransCarOpen = false;
            //关闭原生
            UnityApi.closeFreeAd();
            doGameWK();

        } else if (id.equals("GameplayAnalytics_SendLevelFinishEvent"))  //过关了
        {

            U3dPlugin.getGameProgress("完成关卡"+islandNumber,"","","","");
            // The rating dialog is never offered on island 1; showPingjia then applies its own
            // stored flag.
            if(islandNumber>1)
            {
                showPingjia();
            }



        } else if (id.startsWith("GameController_GoToIsland"))  //到达   GameController_GoToIsland 16
        {

            // Strips the prefix and parses the rest, so GameController_GoToIsland16 gives 16; a
            // non-numeric rest throws NumberFormatException out of the handler.
            islandNumber = Integer.parseInt(id.replaceAll("GameController_GoToIsland", ""));
            Log.i("tianhou", "GameController_GoToIsland " + islandNumber);
        }
    }


    /**
     * Shared by several branches to show the in-game native ad using the ids configured under the
     * Native_Game_WK keys.
     */
    void doGameWK() {
        String nativeKey = ADPlugin.getAdId(app,"Native_Game_WK_ID");
        Log.i("tianhou","Native_Game_WK_ID "+nativeKey);
        ADPlugin.AD_Native(nativeKey, ADPlugin.getAdPosition(app,"Native_Game_WK_Data"), "native_game", 4);
    }

    public void stopBGM() {
        try {
            // prepare after stop returns the player to the prepared state, so a later startBGM can
            // call start again; an IOException from prepare is only printed.
            mMp.stop();
            mMp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startBGM() {
        mMp.start();
    }

    /**
     * In-memory counter only; it resets to 0 whenever the activity object is recreated.
     */
    private int liveOpsNum = 0;

    public int getLiveOpsNum() {
        return liveOpsNum;
    }

    public void addLiveOpsNum() {
        liveOpsNum++;
    }

    public static FakerActivity getActivity() {
        return app;
    }

    public String appName() {
        return app.getResources().getString(R.string.app_name);
    }

    public String getAdType() {
        return mAdType;
    }

    private boolean isFirst = true;

    public boolean getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean flag) {
        isFirst = flag;
    }

    private int iPlayTimes = 0;

    /**
     * An empty or null time forwards at once; otherwise time is a delay in milliseconds, so "1500"
     * forwards after 1.5 seconds, and non-numeric text throws NumberFormatException.
     */
    public void onJniCallShowAd(final String adType, final String time, final String str) {

        if (TextUtils.isEmpty(time))
            U3dPlugin.U3dCallIOS(adType, time, str);
        else {
            // new Handler() binds to the calling thread's Looper, so this path must be called from
            // a thread that has one.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    U3dPlugin.U3dCallIOS(adType, time, str);
                }
            };
            handler.postDelayed(r, Long.parseLong(time));
        }
    }

    public void upGameLog(String id, String s1, String s2)// 上报数据
    {
        Log.i("test11111", "upGameLog " + id + "_" + s1 + "_" + s2);
        U3dPlugin.getGameProgress(id, s1, s2, "", "");
    }


    public void setAdType(String type) {
        mAdType = type;
    }

    public void clearAdType() {
        mAdType = null;
    }

    Configuration mConfiguration;
    int ori;

    public native void registerCallBack(Object object);

    /**
     * Maps privacy, terms and rate strings to the matching UnityApi screens; created during field
     * initialisation, so it uses the looper of the thread building the activity.
     */
    private final class InvokeHandler extends Handler {
        private static final int WHAT_INVOKE_MSG = 1000;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == WHAT_INVOKE_MSG) {
                String sParam = (String) msg.obj;

                if ("privacy".equals(sParam)) {
                    UnityApi.showPrivacyPolicy(app);
                } else if ("terms".equals(sParam)) {
                    UnityApi.showUserAgreement(app);
                } else if ("rate".equals(sParam)) {
                    UnityApi.showAboutInfo(app);
                } else if ("HideControlls".equals(sParam)) {
                } else if ("StartGameplay".equals(sParam)) {
                }
            }
        }
    }

    private final InvokeHandler invokeHandler = new InvokeHandler();

    /**
     * Returns the whole asset file as text, or null when it cannot be opened or read.
     */
    public String callString(String str) {

        return readFromAsset(this, str);
    }

    private MediaPlayer mMp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must come before super.onCreate, because a window feature can only be requested before
        // any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Log.i("test11111", "UnityPlayerActivity onCreate");

        // Hands this activity to native code before app is assigned, so app is still null in any
        // native callback made during registration.
        this.registerCallBack(this);
        app = this;
        currentapiVersion = Build.VERSION.SDK_INT;


        // MediaPlayer.create returns an already prepared player, so startBGM can call start
        // without a prepare step.
        mMp = MediaPlayer.create(this, com.mfgcxy.nearme.gamecenter.R.raw.bgm);
        System.out.println("test111111 " + mMp);

        // 设置循环播放
        mMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                System.out.println("test111111 onCompletion" + mp);
                // Restarting on completion makes the music loop without setLooping.
                mp.start();
            }
        });

        UnityApi.setAdMessage(new AdMessageListener() {
            @Override
            public void onAdState(String adid, String adposid, String state)// 广告状态  adid 广告id  adposid  广告位id   state广告状态
            {

                // Only state "5" counts, and only for adids 51 through 57; that adid becomes
                // mAdType for later getAdType calls.
                if (state.equals("5")) {
                    if (adid.equals("51") || adid.equals("52") || adid.equals("53") || adid.equals("54") || adid.equals("55") ||adid.equals("56") ||adid.equals("57")) {

                        app.setAdType(adid);
                    }
                }
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("test11111", "onResume");
        // Music restarts on every resume, pairing with stopBGM in onPause.
        startBGM();

        mUnityPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the player cannot be used again, so no BGM call may follow onDestroy.
        mMp.release();

    }


    /**
     * Reads is.available() bytes with one read and decodes them with the default charset, which is
     * UTF-8 on Android.
     */
    private String readFromAsset(Context context, String fileName) {
        String result = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            result = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    public void onSenceShow(int param) {

        // param is used as the message what for myHandler. Nothing is sent while myHandler is null.
        if (myHandler != null) {
            myHandler.sendEmptyMessage(param);
        }

    }

    /**
     * Returns {width, height} in pixels, or {-1, -1} if any step throws.
     */
    public int[] getScreen(Activity context) {

        int[] size = new int[2];
        try {
            DisplayMetrics outMetrics = new DisplayMetrics();

            WindowManager m = context.getWindowManager();
            Display display = m.getDefaultDisplay();

            // Below API 17 getMetrics is used, which can leave out system decoration; from API 17
            // getRealMetrics gives the full display size.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getMetrics(outMetrics);
            } else {

                display.getRealMetrics(outMetrics);
            }

            size[0] = outMetrics.widthPixels;
            size[1] = outMetrics.heightPixels;
        } catch (Exception ex) {
            ex.printStackTrace();
            size[0] = -1;
            size[1] = -1;
        }
        return size;
    }

    HandlerUtils myHandler = new HandlerUtils();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("test11111", "onKeyDown " + keyCode);
        // Only the first back event of a press calls exitGame; every key event, back included, is
        // still passed to the Unity player afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            UnityApi.exitGame(app);
        }

        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onPause() {
        Log.i("test11111", "onPause");

        // Stopping before super.onPause keeps music from playing while the game is in the
        // background.
        stopBGM();

        super.onPause();
    }

    public void addPlayTimes() {

        iPlayTimes++;
    }

    public int getPlayTimes() {

        return iPlayTimes;
    }

    /**
     * The stored value means 0 not yet rated, 1 submitted and -1 never ask again; 0 is the default
     * when nothing is saved.
     */
    public int getPingjiaFlag() {

        int flag = DataUtil.getInstance(app).getIntData("pingjia",0);
        Log.e("test11111", "getPingjiaFlag " + flag);
        return flag;
    }

    private static boolean isLoginVivo = false;

    public void setPingjiaFlag(int flag) {
        DataUtil.getInstance(app).saveIntData("pingjia",flag);
    }

    public void showPingjia() {

        Log.e("test11111", "showPingjia ");

        // 渠道关闭评价时永久不再弹出
        if (ChannelTool.hasAd("301").equals("0")) {
            // Writing -1 here makes the check below fail from now on, even if the channel setting
            // later changes.
            setPingjiaFlag(-1);
        }


        // True only when the stored flag is 0, so once it is 1 or -1 the dialog never appears
        // again.
        boolean flag = (getPingjiaFlag() != -1 && getPingjiaFlag() == 0);

        if(!flag)return;
        Log.e("test11111", "showPingjia flag "+flag);

        // Kept in a field so the click listeners can dismiss the same dialog.
        dialog = new Dialog(this, R.style.qc_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.mfgcxy.nearme.gamecenter.R.layout.dialog_pingjia);

        dialog.show();

        Button btn_submit = dialog.findViewById(com.mfgcxy.nearme.gamecenter.R.id.button3);
        Button btn_cancel = dialog.findViewById(com.mfgcxy.nearme.gamecenter.R.id.button2);
        Log.e("test11111", "btn_cancel "+btn_cancel);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                U3dPlugin.U3dCallIOS("907", "", "");
                // Saving 1 stops the dialog from appearing after later levels.
                setPingjiaFlag(1);
                dialog.dismiss();
            }
        });

        // Cancel leaves the flag at 0, so the dialog can appear again after the next level finish
        // past island 1.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("test11111", "btn_cancel onClick");
                dialog.dismiss();
            }
        });
    }

    Dialog dialog_yhxy = null;
    Dialog dialog = null;

    /**
     * Returns the text after the first colon of the companyID meta-data, so "abc:123" gives
     * substring(4, 7), which is "123". With no colon, no meta-data or no value, an exception is
     * caught and null is returned.
     */
    public static String getCpid(Context context) {
        String cpid = null;
        try {
            String metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("companyID");
            cpid = metaData.substring(metaData.substring(0, metaData.indexOf(":")).length() + 1, metaData.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpid;
    }

}
