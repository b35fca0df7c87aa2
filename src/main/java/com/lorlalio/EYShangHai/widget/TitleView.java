/*
 * Header bar with a back button, a title, an optional function text and an optional share icon,
 * inflated into this layout by every constructor. Taps on the back button and on the function area
 * go to listeners that can be set at any time. Each click reads the current listener field, so
 * with none set the tap does nothing. Most setters return this, so calls can be chained.
 */
package com.lorlalio.EYShangHai.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;

public class TitleView extends RelativeLayout {
	private View btn_share_header_reback_reback = null;
	private TextView tv_share_header_reback_title = null;
	private LinearLayout layout_share_header_reback = null;
	private ImageView iv_share_header_reback = null;
	private TextView tv_share_header_reback_function = null;
	
	private TitleViewListener listener = null;
	private FunctionListener fListener = null;
	public TitleView(Context context) {
		super(context);
		initView(context);
	}
	
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * The four-argument super constructor needs API 21 or later. The annotation only silences
	 * lint, so this constructor must not be used on older devices.
	 */
	@SuppressLint("NewApi")
	public TitleView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.share_header_reback,this);
		
		btn_share_header_reback_reback = findViewById(R.id.btn_share_header_reback_reback);
		btn_share_header_reback_reback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listener!=null){
					listener.onBack();
				}
			}
		});
		tv_share_header_reback_title = (TextView) findViewById(R.id.tv_share_header_reback_title);
		
		layout_share_header_reback = (LinearLayout) findViewById(R.id.layout_share_header_reback);
		
		// The listener sits on the whole function layout, not only its text, so a tap anywhere in
		// that area triggers onFunction.
		layout_share_header_reback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(fListener!=null){
					fListener.onFunction();
				}
			}
		});
		iv_share_header_reback = (ImageView) findViewById(R.id.iv_share_header_reback);
		
		tv_share_header_reback_function = (TextView) findViewById(R.id.tv_share_header_reback_function);
	}
	
	/**
	 * Shows the share icon and wires it straight to the given listener, separate from the
	 * FunctionListener. It returns nothing, so it cannot be chained.
	 */
	public void setShareBtn(int resId,View.OnClickListener listener){
		iv_share_header_reback.setVisibility(View.VISIBLE);
		iv_share_header_reback.setImageResource(resId);
		iv_share_header_reback.setOnClickListener(listener);
	}

	public TitleView setTitle(String title){
		tv_share_header_reback_title.setText(title);
		return this;
	}
	
	
	/**
	 * Makes the function text visible, overriding whatever visibility the layout gives it.
	 */
	public TitleView setFunctionText(String title){
		tv_share_header_reback_function.setVisibility(View.VISIBLE);
		tv_share_header_reback_function.setText(title);
		return this;
	}
	
	/**
	 * These getters expose the inner views so callers can style them beyond what the setters
	 * offer.
	 */
	public TextView getTitleView(){
		return tv_share_header_reback_title;
	}
	
	public TextView getFunctionView(){
		return tv_share_header_reback_function;
	}
	
	public View getBackButton(){
		return btn_share_header_reback_reback;
	}
	/**
	 * 隐藏返回按钮
	 * @return
	 */
	public TitleView hideBackButton(){
		btn_share_header_reback_reback.setVisibility(View.GONE);
		return this;
	}
	
	/**
	 * 显示返回按钮
	 * @return
	 */
	public TitleView showBackButton(){
		btn_share_header_reback_reback.setVisibility(View.VISIBLE);
		return this;
	}
	
	/**
	 * Replaces any earlier back listener, and passing null turns the back tap into a no-op.
	 */
	public TitleView setOnTitleViewListener(TitleViewListener listener){
		this.listener = listener;
		return this;
	}
	
	
	public TitleView setOnFunctionListener(FunctionListener listener){
		this.fListener = listener;
		return this;
	}
	public interface TitleViewListener{
		void onBack();
	}
	
	public interface FunctionListener{
		void onFunction();
	}
}
