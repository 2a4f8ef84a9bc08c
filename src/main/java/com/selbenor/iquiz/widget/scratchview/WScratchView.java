package com.selbenor.iquiz.widget.scratchview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: made whole under the teaser issue.
public class WScratchView extends View {
	public WScratchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity activity) {
	}
}
