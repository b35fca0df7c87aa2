/*
 * Countdown that turns a TextView into a disabled button showing the seconds left on each tick.
 * When it finishes, it makes the view clickable again with the verification-code prompt. If built
 * without a view, its callbacks do nothing.
 */
package com.lorlalio.EYShangHai.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;

public class TimerCount extends CountDownTimer {

	private TextView tv;

	public TimerCount(long millisInFuture, long countDownInterval,
			TextView tv_view) {
		super(millisInFuture, countDownInterval);
		this.tv = tv_view;
	}

	public TimerCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		if (tv == null) {
			return;
		}
		tv.setClickable(true);
		tv.setBackgroundResource(R.drawable.btn_bg_pressed_1);
		tv.setText("获取验证码");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (tv == null) {
			return;
		}
		tv.setClickable(false);
		tv.setBackgroundResource(R.drawable.btn_bg_pressed_2);
		// Integer division truncates, so 4999 ms left shows as 4 seconds.
		tv.setText("　  " + millisUntilFinished / 1000 + "秒　  ");
	}

}
