/*
 * Shows a GridView that ignores drag gestures while still passing taps to its items. When the
 * parent gives it an unspecified height, it measures against the display height as an upper bound
 * so that it can size to its content.
 */
package com.dranorel.meilingge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

public class NoTouchGridView extends GridView {
	/**
	 * Kept only to look up the window manager in onMeasure.
	 */
	Context context;

	public NoTouchGridView(Context context) {
		this(context, null);
		this.context = context;
	}

	public NoTouchGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public NoTouchGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Dropping ACTION_MOVE means neither the grid nor its children see drags, so it never
		// scrolls. Down and up still arrive for item clicks.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return false;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();
		// Only UNSPECIFIED is replaced. EXACTLY and AT_MOST from the parent pass through
		// unchanged.
		if (heightMode == View.MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
