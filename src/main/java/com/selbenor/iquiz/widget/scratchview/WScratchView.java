/*
 * A scratch card view. The only thing it draws is an ARGB bitmap filled with overlayColor. Touches
 * grow one path that is stroked onto that bitmap with a CLEAR paint, which makes those pixels
 * transparent so what lies behind shows through. A size change rebuilds the overlay and resets the
 * path, which covers the card again.
 */
package com.selbenor.iquiz.widget.scratchview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selbenor.iquiz.R;

/**
 * 刮刮卡: 用一层遮盖盖住下面的内容, 手指划过处被擦掉.
 */
public class WScratchView extends View {
	private int overlayColor;
	private float revealSize; //擦除半径, dp
	private boolean scratchable;
	private Paint erasePaint = new Paint();
	private Path path = new Path();
	private Bitmap overlay;
	private Canvas overlayCanvas;

	public WScratchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WScratchView);
		overlayColor = a.getColor(R.styleable.WScratchView_overlayColor, Color.GRAY);
		revealSize = a.getFloat(R.styleable.WScratchView_revealSize, 15);
		erasePaint.setAntiAlias(a.getBoolean(R.styleable.WScratchView_antiAlias, false));
		scratchable = a.getBoolean(R.styleable.WScratchView_scratchable, true);
		a.recycle();
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		// The stroke width is the diameter, in raw pixels until setActivity scales it; revealSize
		// 15 at density 2 gives 60 pixels.
		erasePaint.setStrokeWidth(revealSize * 2);
	}

	/** 按所在屏幕的密度换算擦除笔触的宽度 */
	public void setActivity(Activity activity) {
		erasePaint.setStrokeWidth(revealSize * 2 * activity.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			overlayCanvas = new Canvas(overlay);
			overlayCanvas.drawColor(overlayColor);
			path.reset();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (overlay != null) {
			canvas.drawBitmap(overlay, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when disabled lets the touch go to other views.
		if (!scratchable || overlayCanvas == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a scrolling parent from taking the gesture mid-scratch.
			getParent().requestDisallowInterceptTouchEvent(true);
			path.moveTo(event.getX(), event.getY());
			// A tiny segment, so that a tap alone clears a round dot under the round cap.
			path.lineTo(event.getX(), event.getY() + 0.1f);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(event.getX(), event.getY());
			break;
		default:
			break;
		}
		// The whole path is redrawn on each event; clearing pixels that are already cleared
		// changes nothing.
		overlayCanvas.drawPath(path, erasePaint);
		invalidate();
		return true;
	}
}
