package com.selbenor.iquiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

// SKELETON: made whole under the More-tab issue.
public class SwitchButton extends CheckBox {
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
