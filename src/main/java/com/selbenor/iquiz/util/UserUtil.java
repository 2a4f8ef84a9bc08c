/*
 * Keeps the device session and the user profile in MySharedPreference. regDevice registers the
 * device only while no session is stored: it sends the device id through NetUtil and saves the
 * xfsession from the reply. The profile is stored as JSON text and parsed into User when it is
 * read.
 */
package com.selbenor.iquiz.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.selbenor.iquiz.bean.User;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserUtil {
    private static final String KEY_SESSION = "share_prefrence_xfsession";
    private static final String KEY_PROFILE = "share_prefrence_user_profile";

    /** 注册设备时服务器返回的 session, 没有时为空串 */
    public static String getMySession(Context context) {
        return new MySharedPreference(context).getKeyStr(KEY_SESSION);
    }

    /** 还没有 session 时用设备号注册一次, 并保存返回的 xfsession */
    public static void regDevice(final Context context) {
        // A non-empty saved session means registration already succeeded, so nothing is sent.
        if (!"".equals(getMySession(context))) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", tm.getDeviceId());
        NetUtil netUtil = new NetUtil();
        netUtil.delegate = new NetReceiveDelegate() {
            @Override
            public void receiveSuccess(NetReceiveDelegate delegate, String result) {
                try {
                    // Expects a reply shaped like {data:{xfsession:...}}; a reply without that
                    // field is only logged, which leaves the session empty so a later call tries
                    // again.
                    String session = new JSONObject(result).getJSONObject("data").getString("xfsession");
                    new MySharedPreference(context).setKeyStr(KEY_SESSION, session);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request is dropped; the empty session makes the next regDevice call retry.
            @Override
            public void receiveFail(NetReceiveDelegate delegate, String msg) {
            }
        };
        netUtil.regUtil(params);
    }

    public static User getMyUserProfile(Context context) {
        String json = new MySharedPreference(context).getKeyStr(KEY_PROFILE);
        return "".equals(json) ? null : JsonUtil.json2Obj(json, User.class);
    }

    public static void setMyUserProfile(Context context, String json) {
        new MySharedPreference(context).setKeyStr(KEY_PROFILE, json);
    }
}
