/*
 * In-layout toast: a full-width bar of centred text that appears with an open animation and hides
 * two seconds after the last showToast call. showToast posts a delayed runnable to the handler.
 * The runnable sends a message, and handling that message hides the view and plays the close
 * animation. Calling showToast again while visible cancels the pending hide and restarts the
 * two-second wait.
 */
package com.lorlalio.EYShangHai.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;

public class ToastView extends TextView {
	
	private Animation animopen;
	private Animation animclose;
	
	/**
	 * The handler is bound to the looper of the thread that creates the view, and the hide runs on
	 * that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ToastView.this.setVisibility(View.GONE);
			ToastView.this.startAnimation(animclose);
		}
	};
	
	private Runnable runnable = new Runnable() {		
		@Override
		public void run() {
			
			handler.sendEmptyMessage(0);
		}
	};
	
	public ToastView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		
	}

	public ToastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ToastView(Context context) {
		super(context);
		initView(context);
	}
	@SuppressLint("ResourceAsColor")
	private void initView(Context context){
		animopen = AnimationUtils.loadAnimation(context, R.anim.anim_toast_open);
		animclose = AnimationUtils.loadAnimation(context,R.anim.anim_toast_close);
		
		setPadding(0, 20, 0, 20);
		// These are FrameLayout parameters, made to fit a FrameLayout parent.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT); 
		setLayoutParams(params);		//设置宽为填满父容器、高为包裹内容，文字居中
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.color.toastview);
		setTextSize(14);
		setTextColor(getResources().getColor(R.color.white));
		
	}
	public void setToastText(String text){
		if(text != null){
			this.setText(text);
		}
	}
	public void showToast(){
		
		// When the toast is already visible, no open animation plays and only the timer resets.
		// For example, two calls one second apart keep it shown until three seconds after the
		// first call.
		if(getVisibility() == View.GONE){
			setVisibility(View.VISIBLE);
			//设置动画
			startAnimation(animopen);
			//开启定时器
			handler.postDelayed(runnable, 2000);
		}else{
			//清除队列
			handler.removeCallbacks(runnable);
			//重新开始
			handler.postDelayed(runnable, 2000);
		}
	}
}
