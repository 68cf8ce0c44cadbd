/*
 * Counts down on a Button, for example while a verification code is being resent. On each tick the
 * button is unclickable and shows the remaining seconds. On finish it becomes clickable again with
 * its original text and background.
 */
package com.dranorel.meilingge.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.Button;

import com.dranorel.meilingge.R;

public class TimeCountUtil extends CountDownTimer {

    private Button btn;
    private Activity mActivity;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        this.mActivity = activity;
        this.btn = btn;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTick(long millisUntilFinished) {
        btn.setGravity(Gravity.CENTER);
        btn.setClickable(false);
        // Whole seconds, e.g. 59400 ms gives "59秒".
        btn.setText(millisUntilFinished / 1000 + "秒");
        Spannable sp = new SpannableString(btn.getText().toString());
        // Colours the first two characters gray: the digits of "59秒", or "5" plus the suffix in
        // "5秒". The text always has at least two characters, so the range stays valid.
        sp.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        btn.setText(sp);
    }

    @SuppressLint("NewApi")
    @Override
    public void onFinish() {
        btn.setText("验证");
        btn.setClickable(true);
        btn.setBackground(mActivity.getResources().getDrawable(R.drawable.login_btn_bg));
    }
}
