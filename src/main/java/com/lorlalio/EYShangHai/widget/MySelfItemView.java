/*
 * Row widget for a personal-centre list that inflates an icon, a label and a value into itself.
 * Clicks on the whole row go to an optional callback. Each constructor runs initView first, so the
 * child views exist before any setter is called. Callers fill the row through the setters after
 * construction.
 */
package com.lorlalio.EYShangHai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;

/**
 * 我的个人中心的item控件
 * <p>
 */

public class MySelfItemView extends RelativeLayout implements View.OnClickListener {

	private ImageView imageView;

	private TextView textView;
	private TextView valueView;

	private OnMySelfitem onMySelfitem;

	public MySelfItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MySelfItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MySelfItemView(Context context) {
		super(context);
		initView(context);
	}

	
	/**
	 * Inflates the row layout with this view as its root, so the children found below live inside
	 * it. The row then registers itself as its own click listener.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.selfinfo_fragment_item,
				this);
		imageView = (ImageView) findViewById(R.id.image);
		textView = (TextView) findViewById(R.id.text);
		valueView = (TextView) findViewById(R.id.value);
		setOnClickListener(this);
	}

	public void setText(String str) {
		if (str != null) {
			textView.setText(str);
		}
	}

	public void setImage(int id) {
		imageView.setImageResource(id);
	}
	/**
	 * Switches the row from showing the icon to showing the value. Until this is called, the value
	 * view keeps whatever visibility the layout gives it.
	 */
	public void setnoicon() {
		imageView.setVisibility(View.GONE);
		valueView.setVisibility(View.VISIBLE);
	}
	/**
	 * A null value is ignored and the previous text stays, as in setText.
	 */
	public void setValue(String str) {
		if (str != null) {
			valueView.setText(str);
		}
	}

	/**
	 * The view passed on is this row. A click with no callback set is dropped.
	 */
	@Override
	public void onClick(View v) {
		if (onMySelfitem != null) {
			onMySelfitem.onitem(v);
		}
	}

	public void setOnMySelfitem(OnMySelfitem onMySelfitem) {
		this.onMySelfitem = onMySelfitem;
	}

	/**
	 * 个人各种设置的接口
	 * <p>
	 */

	public interface OnMySelfitem {
		public abstract void onitem(View view);
	}
}
