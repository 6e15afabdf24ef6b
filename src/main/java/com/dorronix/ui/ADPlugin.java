/*
 * Turns screen fractions into pixel JSON parameters for U3dPlugin ad calls, and reads ad ids and
 * positions from an "adData" JSON asset through AssetsUtils. AD_Native combines these: it takes
 * nine fractions and either sends one call or starts a TimeThreadUtils timer that rebuilds the
 * parameters on each tick. Running timers are kept in the static map keyed by ad id, which is the
 * only state shared between calls.
 */
package com.dorronix.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telsara.boot.FakerActivity;
import com.dorronix.sdk.AssetsUtils;
import com.dorronix.sdk.ChannelTool;
import com.dorronix.sdk.TimeThreadUtils;
import com.dorronix.sdk.U3dPlugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ADPlugin {

    /**
     * AD_Native stops and removes the existing entries before it adds a new one.
     */
    static Map<String, TimeThreadUtils> map = new HashMap<>();

    /**
     * Builds the scene and button parameter JSON; sizes and positions are fractions of the screen.
     *
     * @param percentX      scene width / screen width
     * @param percentY      scene height / screen height
     * @param scaleNX       horizontal anchor of the scene
     * @param scaleNY       scene top / screen height
     * @param alpha         scene alpha
     * @param btn_percentW  button width / screen width
     * @param btn_percentH  button height / screen height
     * @param btn_scaleNX   horizontal anchor of the button
     * @param btn_scaleNY   button top / screen height
     * @param name          button name; when empty no button params are returned
     * @param nameNum       suffix appended to the button name when not negative
     * @return scene params and button params
     */
    public static String[] generateWKArgs(double percentX, double percentY, double scaleNX, double scaleNY,
                                          double alpha, double btn_percentW, double btn_percentH, double btn_scaleNX,
                                          double btn_scaleNY, String name, int nameNum) {
        String[] res = new String[2];
        // The screen size is read on every call, so the pixel values follow the current
        // dimensions.
        int[] screen = ScreenUtils.getScreen(FakerActivity.getActivity());
        int width = screen[0];
        int height = screen[1];

        double scene_width = width * percentX;
        double scene_height = height * percentY;
        // Example: width 1080 with percentX 0.3 and scaleNX 0.5 gives width 324 and left
        // 540-162=378, so the scene is centred. A scaleNX of 0 aligns it left and 1 aligns it
        // right, while top is simply height times scaleNY.
        double scene_left = width * scaleNX - scene_width * scaleNX;
        double scene_top = height * scaleNY;
        JSONObject scene_params = new JSONObject();
        try {
            // Numbers are stored as decimal strings, for example "324.0".
            scene_params.put("width", scene_width + "");
            scene_params.put("height", scene_height + "");
            scene_params.put("x", scene_left + "");
            scene_params.put("y", scene_top + "");
            scene_params.put("alpha", alpha + "");
            scene_params.put("scene_name", "VIP礼包");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        double btn_width = width * btn_percentW;
        double btn_height = height * btn_percentH;
        // Same anchoring rule as the scene. With width 1080, btn_percentW 0.28 and btn_scaleNX
        // 0.97, the left edge is 1047.6-293.3, about 754.3.
        double btn_left = width * btn_scaleNX - btn_width * btn_scaleNX;
        double btn_top = height * btn_scaleNY;
        JSONObject btn_params = new JSONObject();
        try {
            btn_params.put("btn_width", btn_width + "");
            btn_params.put("btn_height", btn_height + "");
            btn_params.put("btn_x", btn_left + "");
            btn_params.put("btn_y", btn_top + "");
            btn_params.put("btn_alpha", 1.0 + "");
            // A suffix is added only for nameNum 0 or more. For example, "free_ad_btn" with 2
            // becomes "free_ad_btn2", while -1 leaves the name as it is.
            if (nameNum > -1) {
                btn_params.put("btn_name", name + nameNum);
            } else {
                btn_params.put("btn_name", name);
            }
            // This is the only button field stored as a JSON boolean rather than a string.
            btn_params.put("btn_isscale", true);
            btn_params.put("scene_name", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        res[0] = scene_params.toString();
        res[1] = btn_params.toString();
        // An empty or null name blanks the button params, but the scene params are still returned.
        if(TextUtils.isEmpty(name)){
            res[1] = "";
        }

        return res;
    }

    public static double[] getAdPosition(Context activity, String adid){
        double[] res = null;

        // The value stored under adid is split on commas, so "0.3,0.14" gives {0.3, 0.14}. A
        // missing key or malformed JSON throws JSONException, and the method then returns null.
        String adJson = AssetsUtils.getJson(activity, "adData");
        try {
            JSONObject jsonObject = new JSONObject(adJson);
            Log.e("tianhou","" + adid + " " + jsonObject.get(adid));
            String[] str = String.valueOf(jsonObject.get(adid)).split(",");
            double[] number = new double[str.length];
            for(int i = 0 ; i < str.length;i ++){
                number[i] = Double.parseDouble(str[i]);
            }

            res = number;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }

    public static String getAdId(Context activity, String adid){

        // Returns "" when the asset is empty, and also when the key is missing, because get throws
        // JSONException and res keeps its initial value.
        String adJson = AssetsUtils.getJson(activity, "adData");
        if(TextUtils.isEmpty(adJson)){
            return "";
        }
        String res = "";
        try {
            JSONObject jsonObject = new JSONObject(adJson);
            res = String.valueOf(jsonObject.get(adid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }

    public static void AD_Native(final String id, final double[] data, final String btnName, final int switchNu) {
        String adTime = ChannelTool.getADTime(id);
        int time = 15;
        try {
            time = Integer.parseInt(adTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Earlier timers are stopped and removed so that only the one started below keeps
        // repeating.
        for (String key : map.keySet()) {
            Log.i("test11111","key = " + key);
            map.get(key).setStop();
            map.remove(key);
        }

        // A time of 0 or less means one immediate call and no timer.
        if(time > 0){
            TimeThreadUtils timeThread = new TimeThreadUtils(time, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Each tick picks a random suffix: switchNu 3 gives 0, 1 or 2, while 0 or less
                    // gives -1 and no suffix. data must hold at least nine elements.
                    int btnNameNum = switchNu > 0 ? new Random().nextInt(switchNu) : -1;
                    //生成params参数
                    String[] args = generateWKArgs(data[0], data[1], data[2], data[3],
                            data[4], data[5], data[6], data[7], data[8], btnName, btnNameNum);
                    U3dPlugin.U3dCallIOS(id, args[0], args[1]);
                }
            });
            timeThread.start();

            // The timer is registered only if the id has no entry.
            if(map.get(id) == null){
                map.put(id, timeThread);
                Log.i("test11111","map.put " + id);
            }
        }else{
            //生成params参数
            String[] args = generateWKArgs(data[0], data[1], data[2], data[3],
                    data[4], data[5], data[6], data[7], data[8], btnName, switchNu);
            // Here switchNu itself is passed as the name suffix, so 2 appends "2" and -1 appends
            // nothing.
            U3dPlugin.U3dCallIOS(id, args[0], args[1]);
        }
    }

    public static boolean isVideoID(Context activity, String videoId){

        String adJson = AssetsUtils.getJson(activity, "adData");
        if(TextUtils.isEmpty(adJson)){
            return false;
        }
        boolean res = false;
        try {
            JSONObject jsonObject = new JSONObject(adJson);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()){
                String key = it.next();
                // Only keys starting with "Video_" are checked, and their values are compared as
                // strings. The first match ends the loop; an empty asset or a parse error yields
                // false.
                if(key.startsWith("Video_")){
                    if(String.valueOf(jsonObject.get(key)).equals(videoId)){
                        res = true;
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }
}
