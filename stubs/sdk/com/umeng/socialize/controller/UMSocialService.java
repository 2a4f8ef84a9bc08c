// Stand-in for the Umeng social SDK (not the real SDK): keeps the share content, the shares made and the
// signed-in SNS accounts in memory (one state per process); the share board is a plain AlertDialog list.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.Gender;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    private static final int OK = 200;
    private static final int NOT_SIGNED_IN = 401;

    /** One share made to an SNS platform from the share board. */
    public static class Share {
        public final SHARE_MEDIA platform;
        public final String text;
        public final Bitmap image;

        Share(SHARE_MEDIA platform, String text, Bitmap image) {
            this.platform = platform;
            this.text = text;
            this.image = image;
        }
    }

    /** Every share made to an SNS platform, oldest first. */
    public static final List<Share> shares = new ArrayList<Share>();
    /** The signed-in accounts, in the order they signed in. */
    public static final Map<SHARE_MEDIA, SnsAccount> signedInAccounts = new LinkedHashMap<SHARE_MEDIA, SnsAccount>();

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity = new SocializeEntity();
    private String shareContent;
    private UMImage shareImage;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareImage(UMImage image) {
        shareImage = image;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(config.platforms);
        final List<CustomPlatform> customs = new ArrayList<CustomPlatform>(config.customPlatforms);
        String[] names = new String[platforms.size() + customs.size()];
        for (int i = 0; i < platforms.size(); i++) {
            names[i] = platforms.get(i).toString();
        }
        for (int i = 0; i < customs.size(); i++) {
            names[platforms.size() + i] = customs.get(i).name;
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < platforms.size()) {
                    share(platforms.get(which));
                } else {
                    CustomPlatform custom = customs.get(which - platforms.size());
                    if (custom.clickListener != null) {
                        custom.clickListener.onClick(custom, shareContent, shareImage);
                    }
                }
            }
        }).show();
    }

    /** Sharing to an SNS platform needs its account, so the platform is signed in first if it is not. */
    private void share(SHARE_MEDIA media) {
        if (!signedInAccounts.containsKey(media)) {
            signIn(media);
        }
        shares.add(new Share(media, shareContent, shareImage == null ? null : shareImage.bitmap));
    }

    private static SnsAccount signIn(SHARE_MEDIA media) {
        String name = media.toString();
        SnsAccount account = new SnsAccount(name, name + "用户", name + "_usid_10001",
                "http://sns.example/" + name + "/icon.png", "http://sns.example/" + name + "/profile",
                Gender.MALE);
        signedInAccounts.put(media, account);
        return account;
    }

    /**
     * Unlike the Umeng SDK, which asks the user to authorize the app on the platform and reports
     * back later, this signs in at once with a made-up account and calls onStart and onComplete
     * before returning; a second call replaces the platform's account.
     */
    public void doOauthVerify(Context context, SHARE_MEDIA media, SocializeListeners.UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(media);
        }
        SnsAccount account = signIn(media);
        if (listener != null) {
            Bundle value = new Bundle();
            value.putString("uid", account.getUsid());
            listener.onComplete(value, media);
        }
    }

    public void getUserInfo(Context context, SocializeListeners.FetchUserListener listener) {
        listener.onStart();
        SocializeUser user = new SocializeUser();
        user.accounts.addAll(signedInAccounts.values());
        listener.onComplete(OK, user);
    }

    /**
     * The access_token and openid are fixed strings built from the platform name, not values
     * fetched from the platform as in the Umeng SDK.
     */
    public void getPlatformInfo(Context context, SHARE_MEDIA media, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        if (!signedInAccounts.containsKey(media)) {
            listener.onComplete(NOT_SIGNED_IN, null);
            return;
        }
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("access_token", media.toString() + "_access_token");
        info.put("openid", media.toString() + "_openid");
        listener.onComplete(OK, info);
    }

    public void deleteOauth(Context context, SHARE_MEDIA media, SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        signedInAccounts.remove(media);
        listener.onComplete(OK, entity);
    }
}
