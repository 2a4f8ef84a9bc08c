package com.selbenor.iquiz.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

// SKELETON: made whole under the suggestion issue.
public class BitmapUtil {
	public static Bitmap createHeightRepeater(int height, Bitmap src) {
		return null;
	}

	public static Bitmap drawable2Bitmap(Drawable drawable) {
		return null;
	}

	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}
