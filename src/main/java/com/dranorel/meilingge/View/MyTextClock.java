/*
 * Counts down to an absolute end time, showing the time left as HH:mm:ss, or as a day count, and
 * reporting every tick to a ClockListener. Ticking starts in onAttachedToWindow, and only if a
 * listener was set before then. A Runnable posted on a Handler re-posts itself at the next whole
 * second of uptime until mTickerStopped is set. Detaching sets that flag and unregisters the
 * settings observer, which rebuilds a 12/24-hour format string whenever system settings change.
 */
package com.dranorel.meilingge.view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class MyTextClock extends TextView {
	Calendar mCalendar;
	private static final String m12 = "h:mm aa";
	private static final String m24 = "k:mm";
	private FormatChangeObserver mFormatChangeObserver;
	private Runnable mTicker;
	private Handler mHandler;
	private boolean mTickerStopped = false;
	private String mFormat;
	/**
	 * Absolute end instant in System.currentTimeMillis() milliseconds. The ticker compares it in
	 * whole seconds.
	 */
	private long endTime;
	private boolean mIsCall = false;
	private ClockListener mClockListener;
	/**
	 * Guards register and unregister so that attach and detach never double-register the observer
	 * or unregister it twice.
	 */
	private boolean mObserverRegistered = false;

	public MyTextClock(Context context) {
		super(context);
		initClock(context);
	}

	public MyTextClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClock(context);
	}

	private void initClock(Context context) {
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}
		mFormatChangeObserver = new FormatChangeObserver();
		getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mFormatChangeObserver);
		mObserverRegistered = true;
		setFormat();
		setText("00:00:00");
		// Resets the end to 0, so setEndTime must be called after construction.
		setEndTime(0);
	}

	@Override
	protected void onAttachedToWindow() {
		// Cleared first so that a view re-attached after a detach ticks again.
		mTickerStopped = false;
		super.onAttachedToWindow();
		if (!mObserverRegistered) {
			getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mFormatChangeObserver);
			mObserverRegistered = true;
		}
		mHandler = new Handler();
		// With no listener no ticker exists and the text stays "00:00:00", so setClockListener
		// must come before attachment.
		if (mClockListener != null) {
			mTicker = new Runnable() {
				public void run() {
					if (mTickerStopped)
						return;
					long nowTime = System.currentTimeMillis();
					// Fires only on a tick whose second equals the end second minus 300, so a
					// skipped second misses it. For example, endTime 1,000,300,000 ms fires when
					// the current second is 1,000,000.
					if (nowTime / 1000 == endTime / 1000 - 5 * 60) {// 剩余五分钟
						mClockListener.remainFiveMinutes();
					}
					// Integer division truncates toward zero, so both 500 ms left and 500 ms
					// overdue give 0 and take the first branch.
					long distanceTime = (endTime - nowTime) / 1000;
					if (distanceTime == 0) {
						setText("00:00:00");
						// Stops the ticker and unregisters the observer while the view stays
						// attached. The already scheduled next run then returns at once.
						onDetachedFromWindow();
						mClockListener.timeEnd(getTag());
						mClockListener.timeChangeNotify(0, 0, 0, 0);
					} else if (distanceTime < 0) {
						setText("00:00:00");
						mTickerStopped = true;
						mClockListener.timeEnd(getTag());
						mClockListener.timeChangeNotify(0, 0, 0, 0);
					} else {
						setText(dealTime(distanceTime));
					}
					invalidate();
					long now = SystemClock.uptimeMillis();
					// Aligns to the next whole uptime second: 12,345 gives 13,000, and 13,000
					// gives 14,000.
					long next = now + (1000 - now % 1000);
					mHandler.postAtTime(mTicker, next);
				}
			};
			// The first run is synchronous, so the text is correct as soon as the view attaches.
			mTicker.run();
		}
	}

	public String dealTime(long secs) {
		StringBuffer returnString = new StringBuffer();
		// For 90,061 s this gives 1 day, 1 h, 1 min and 1 s. Because day is not above 1, the text
		// is "01:01:01" and the day is dropped.
		long day = secs / 24 / 60 / 60;
		long hour = (secs % (24 * 60 * 60)) / (60 * 60);
		long minute = (secs % (24 * 60 * 60)) % (60 * 60) / 60;
		long second = ((secs % (24 * 60 * 60)) % (60 * 60)) % 60;
		String dayStr = String.valueOf(day);
		String hourStr = timeStrFormat(String.valueOf(hour));
		String minuteStr = timeStrFormat(String.valueOf(minute));
		String secondStr = timeStrFormat(String.valueOf(second));
		// Notifies on every call, so mClockListener must be non-null here.
		mClockListener.timeChangeNotify(day, hour, minute, second);
		// For 200,000 s, day is 2, so only "2天" is shown.
		if (day > 1) {
			return dayStr + "天";
		}
		returnString.append(hourStr).append(":").append(minuteStr).append(":").append(secondStr);
		return returnString.toString();
	}

	/**
	 * Pads one-digit values to two digits. Longer strings pass through unchanged.
	 */
	private static String timeStrFormat(String timeStr) {
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr;
			break;
		}
		return timeStr;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mTickerStopped = true;
		if (mObserverRegistered) {
			getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
			mObserverRegistered = false;
		}
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public boolean getIsCall() {
		return mIsCall;
	}

	public void setIsCall(boolean is) {
		mIsCall = is;
	}

	private class FormatChangeObserver extends ContentObserver {
		public FormatChangeObserver() {
			// Callbacks run on the looper of the thread that built the view.
			super(new Handler());
		}

		public void onChange(boolean selfChange) {
			setFormat();
		}
	}

	private boolean get24HourMode() {
		return android.text.format.DateFormat.is24HourFormat(getContext());
	}

	private void setFormat() {
		if (get24HourMode()) {
			mFormat = m24;
		} else {
			mFormat = m12;
		}
	}

	public void setClockListener(ClockListener clockListener) {
		mClockListener = clockListener;
	}

	public static interface ClockListener {
		public void timeChangeNotify(long day, long hour, long minute, long second);

		public void timeEnd(Object obj);

		public void remainFiveMinutes();
	}
}
