/*
 * Static helpers for the Android UI that share no state. appendTTID finds Taobao or Tmall links
 * with a regex and adds a fixed ttid query parameter plus a sid, taken from the user profile
 * returned by UserUtil or, failing that, from MySharedPreference. setBoldFont switches on fake
 * bold for a TextView, and resizeImage scales a bitmap to a given size through a Matrix.
 */
package com.selbenor.iquiz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.TextView;

import com.selbenor.iquiz.bean.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一些公用的方法.
 */
public class Common {

    /**
     * 给淘宝和天猫的URL后面追加TTID和sid.
     * @param context 用于读取用户信息
     * @param originURL 需要加ttid的字符串
     * @return 如果是淘宝或天猫的URL，则加上ttid并返回，如果不是就返回原串
     */
    public static String appendTTID(Context context, String originURL)
    {
        // The pattern can match anywhere in the string, not only in the host, and its unescaped
        // dot matches any character, so both "item.taobao.com/x" and "?next=tmall.com/" count.
        Pattern p = Pattern.compile("(taobao|tmall).com/");
        Matcher m = p.matcher(originURL);
        Boolean isTBURL = false;
        // One match is enough to set the flag; later iterations only consume further matches and
        // never change the result.
        while(m.find())
        {
            isTBURL = true;
        }
        if(isTBURL)
        {
            int index = originURL.indexOf("?");
            StringBuffer sBuffer = new StringBuffer(originURL);
            if(-1 == index)
            {
                sBuffer.append("?");
            }
            else
            {
                sBuffer.append("&");
            }
            
            sBuffer.append("ttid=YOUR_TTID");
            
            User user = UserUtil.getMyUserProfile(context);
            
            // A null profile, a null sid or an empty sid all fall back to the sid stored under
            // "share_prefrence_tb_sid".
            if(user == null || (user.getU_taobao_sid() == null || "".equals(user.getU_taobao_sid())))
            {
                MySharedPreference sp = new MySharedPreference(context);
                sBuffer.append("&sid=" + sp.getKeyStr("share_prefrence_tb_sid"));
            }
            else
            {
                sBuffer.append("&sid=" + user.getU_taobao_sid());
            }
            
            originURL = sBuffer.toString();
        }
        // URLs that do not match are returned unchanged.
        return originURL;
    }
    /**
     * 设置字体为粗体 
     * @param textView 需要加粗的字体 
     */
    public static void setBoldFont(TextView textView)
    {
        // Sets fake bold on the view's Paint, so the text is drawn thicker without a bold
        // typeface, and the setting stays for every later draw of that view.
        textView.getPaint().setFakeBoldText(true);
    }
    
    /**
     * Scales each axis on its own, so the aspect ratio is not kept: a 200x100 bitmap with w=100
     * and h=100 gives factors 0.5 and 1.0 and comes out 100x100. The last createBitmap argument
     * turns on filtering for smoother scaling.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) 
    {
    	int width = bitmap.getWidth();
    	int height = bitmap.getHeight();
    	
    	float scaleWidth = ((float) w) / width;
    	float scaleHeight = ((float) h) / height;
    	// create a matrix for the manipulation
    	Matrix matrix = new Matrix();
    	// resize the Bitmap
    	matrix.postScale(scaleWidth, scaleHeight);
   
    	// recreate the new Bitmap
    	return Bitmap.createBitmap(bitmap, 0, 0, 
    	                          width, height, matrix, true); 
    }
}
