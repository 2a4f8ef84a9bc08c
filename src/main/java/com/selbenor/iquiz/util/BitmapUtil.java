/*
 * Bitmap helpers that tile a bitmap down to a given height and convert between Drawable and
 * Bitmap, rendering non-bitmap drawables at their intrinsic size.
 */
package com.selbenor.iquiz.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtil {
	/** 把图片竖直方向重复铺到 height 高; 没有图片或高度时返回 null */
	public static Bitmap createHeightRepeater(int height, Bitmap src) {
		if (src == null || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Each pass steps by the source height and the canvas clips the last tile; a height of 250
		// with a 100-pixel source draws at 0, 100 and 200, and only 50 rows of the last copy show.
		for (int y = 0; y < height; y += src.getHeight()) {
			canvas.drawBitmap(src, 0, y, null);
		}
		return bitmap;
	}

	public static Bitmap drawable2Bitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}
