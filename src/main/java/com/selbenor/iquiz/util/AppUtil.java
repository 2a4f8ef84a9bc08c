/*
 * Small Android helpers: screen width and dp-to-pixel conversion from the display metrics, a title
 * bar background setter, an image URL sizer built on dip2px, and a version name lookup that falls
 * back to an empty string on any error.
 */
package com.selbenor.iquiz.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.selbenor.iquiz.R;

public class AppUtil {

    public static int getSreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive input; for
        // example 11 dp at density 1.5 gives 16.5 + 0.5 = 17.
        return (int) (dipValue * scale + 0.5f);
    }

    /** 设置页面标题栏 rl_title_layout 的背景 */
    public static void setTitleViewBackground(Activity activity) {
        View titleView = activity.findViewById(R.id.rl_title_layout);
        if (titleView != null) {
            titleView.setBackgroundResource(R.drawable.title_bg);
        }
    }

    /** 图片服务器按 w, h 参数返回对应尺寸的图片 */
    public static String fitImage(Context context, String url, int width, int height) {
        if (url == null || "".equals(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "w=" + dip2px(context, width) + "&h=" + dip2px(context, height);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
