/*
 * Gives home screens a press-back-twice-to-exit behaviour. A first non-repeated back press sets
 * isExit, shows a toast and schedules a one-shot task on the shared Timer that clears the flag
 * after 2000 ms. A second press inside that window finishes the activity and ends the process. The
 * Timer is created in onCreate and cancelled in onDestroy, so subclasses must call through to both
 * supers.
 */
package com.lorlalio.EYShangHai.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lorlalio.EYShangHai.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class BaseHomeActivity extends BaseActivity{

	// 定义是否退出操作
	private boolean isExit = false;

	// 定义是否任务类
	private boolean hasTask = false;

	// 状态为退出确认
	private Timer tExit = null;

	// 延迟操作
	private TimerTask task = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tExit = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				isExit = false;
				hasTask = true;
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (!isExit) {
				isExit = true;
				showToastMsg("再按一次退出程序");
				//点击返回键会调用此方法 一定要是返回值为false
				// 每次都重新计时，2秒后恢复(一个TimerTask只能执行一次)
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				finish();
				System.exit(0);
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		tExit.cancel();
		super.onDestroy();
	}

}
