/*
 * Reports taps on the right or left compound drawable of an EditText to separate listeners. On
 * ACTION_UP the right zone is checked before the left. A hit is consumed and never reaches normal
 * EditText handling, while every other touch is handled normally.
 */
package com.dranorel.meilingge.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class SuperEditTextView extends EditText{
	/**
	 * These match the index order of getCompoundDrawables(): left, top, right, bottom.
	 */
	@SuppressWarnings("unused")
	final int DRAWABLE_LEFT = 0;
	@SuppressWarnings("unused")
	final int DRAWABLE_TOP = 1;
	@SuppressWarnings("unused")
	final int DRAWABLE_RIGHT = 2;
	@SuppressWarnings("unused")
	final int DRAWABLE_BOTTOM = 3;
	
	/* 定义两个监听事件的变量 */
	private DrawableRightListener mRightListener;
	private DrawableLeftListener mLeftListener;

	public SuperEditTextView(Context context) {
		super(context);
	}

	public SuperEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuperEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	/* 右边点击事件的接口 */
	public interface DrawableRightListener {
		public void onDrawableRightClick(View view);
	}

	/** 左边的图标点击事件的监听接口 */
	public interface DrawableLeftListener {
		public void onDrawableLeftClick(View view);
	}

	/** 设置drawableRight的点击监听 */
	public void setDrawableRightListener(DrawableRightListener listener) {
		this.mRightListener = listener;
	}

	/** 设置drawableLeft的点击监听 */
	public void setDrawableLeftListener(DrawableLeftListener listener) {
		this.mLeftListener = listener;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// The right zone is tested first, so where both zones overlap on a narrow view the
			// right listener wins.
			if (mRightListener != null) {
				Drawable drawableRight = getCompoundDrawables()[2];
				// The hit zone is the drawable's width measured in from the right edge. With
				// getRight() 1080 and a 60 px wide drawable, raw X from 1020 counts.
				if (drawableRight != null && event.getRawX() >= (getRight() - drawableRight.getBounds().width())) {
					mRightListener.onDrawableRightClick(SuperEditTextView.this);
					return true;
				}
			}
			if (mLeftListener != null) {
				Drawable drawableLeft = getCompoundDrawables()[0];
				// The mirror test on the left edge: with getLeft() 0 and a 48 px drawable, raw X
				// up to 48 counts.
				if (drawableLeft != null && event.getRawX() <= (getLeft() + drawableLeft.getBounds().width())) {
					mLeftListener.onDrawableLeftClick(SuperEditTextView.this);
					return true;
				}
			}
			break;
		}
		// Misses and all other actions keep the default text-editing behaviour.
		return super.onTouchEvent(event);
	}
}
