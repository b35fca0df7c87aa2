/*
 * Intro pager shown at launch: PAGE_COUNT introduction fragments that advance on their own every
 * PAGE_DELAY, with an enter button visible only on the last page. A Runnable posted on the pager
 * moves one page at a time and re-posts itself. Both the button and the end of the automatic run
 * call enterHome, which records the version code, opens the home activity and finishes this one.
 */
package com.lorlalio.EYShangHai.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.home.TabTopHomeActivity;
import com.lorlalio.EYShangHai.activity.personal.IntroductionFragment;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.DeviceUtil;
import com.lorlalio.EYShangHai.utils.IntentUtil;

/**
 * 引导页：首次启动(或版本更新后)展示介绍图片，记录当前版本号后进入首页
 */
public class SplashActivity extends BaseActivity {

	// 介绍图片的页数
	private static final int PAGE_COUNT = 4;
	// 每页自动停留的时间(毫秒)
	private static final long PAGE_DELAY = 2000;

	private ViewPager pager;

	private View btnEnter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		pager = (ViewPager) findViewById(R.id.splash_pager);
		btnEnter = findViewById(R.id.splash_enter);
		btnEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterHome();
			}
		});
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return IntroductionFragment.newInstance(position);
			}

			@Override
			public int getCount() {
				return PAGE_COUNT;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 最后一页才显示进入按钮
				btnEnter.setVisibility(position == PAGE_COUNT - 1 ? View.VISIBLE : View.GONE);
			}
		});
		// autoNext is a field set before onCreate runs, so it already exists here; the first move
		// comes PAGE_DELAY after creation.
		pager.postDelayed(autoNext, PAGE_DELAY);
	}

	/**
	 * 自动翻到下一页，最后一页之后进入首页
	 */
	private final Runnable autoNext = new Runnable() {
		@Override
		public void run() {
			// Ends the chain once the activity is finishing, for example after the enter button,
			// so home is not opened a second time.
			if (isFinishing()) {
				return;
			}
			// Counted from the current item, so manual swipes shift the schedule. Untouched, with
			// 4 pages and 2000 ms: page 1 at 2 s, 2 at 4 s, 3 at 6 s, and at 8 s next is 4, so
			// home opens.
			int next = pager.getCurrentItem() + 1;
			if (next < PAGE_COUNT) {
				pager.setCurrentItem(next);
				pager.postDelayed(this, PAGE_DELAY);
			} else {
				enterHome();
			}
		}
	};

	/**
	 * 记录已看过本版本的引导页，下次启动直接进入首页
	 */
	private void enterHome() {
		AppCache.putString("SplashVersion", String.valueOf(DeviceUtil.getVersionCode(this)));
		TabTopHomeActivity.lancherActivirt(this);
		// Finishing means back from home does not return to the intro.
		finish();
	}

	public static void lancheractivity(Context context) {
		IntentUtil.intent(context, SplashActivity.class);
	}
}
