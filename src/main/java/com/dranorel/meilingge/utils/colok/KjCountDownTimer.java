/*
 * A CountDownTimer subclass that only passes its duration and tick interval, both in milliseconds,
 * to the platform timer.
 */
package com.dranorel.meilingge.utils.colok;

import android.os.CountDownTimer;

/**
 * 开奖（比赛开始）倒计时，onTick/onFinish 由使用者实现
 */
public abstract class KjCountDownTimer extends CountDownTimer {

	public KjCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
