/*
 * Turns a bitmap into PNG bytes for sharing; PNG ignores the quality value of 100, and the source
 * is recycled only after compression has read it.
 */
package com.selbenor.iquiz.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用到的工具方法.
 */
public class WXUtil {
	/** 图片压缩成字节数组, needRecycle 为 true 时回收原图 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
