/*
 * A CheckBox whose button image comes from a state list built in code.
 */
package com.selbenor.iquiz.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.selbenor.iquiz.R;

/**
 * 开关按钮: 选中与未选中各有自己的样子, 状态改变时通知 OnCheckedChangeListener.
 */
public class SwitchButton extends CheckBox {
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		StateListDrawable look = new StateListDrawable();
		// StateListDrawable uses the first matching entry, and the empty state set matches
		// everything, so the checked entry must be added first.
		look.addState(new int[] { android.R.attr.state_checked },
				getResources().getDrawable(R.drawable.umeng_socialize_switchbutton_btn_pressed));
		look.addState(new int[0], getResources().getDrawable(R.drawable.umeng_socialize_switchbutton_btn_unpressed));
		setButtonDrawable(look);
	}
}
