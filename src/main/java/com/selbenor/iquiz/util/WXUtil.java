package com.selbenor.iquiz.util;

import android.graphics.Bitmap;

// SKELETON: made whole under the sharing issue.
public class WXUtil {
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		return null;
	}
}
