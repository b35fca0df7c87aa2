/*
 * A bottom-sheet dialog inflated from a layout with two option buttons and a cancel entry, with
 * the button texts set by the caller. Each click first dismisses the dialog and then calls the
 * listener of the button clicked; cancel only dismisses. The window is made full width at the
 * bottom with its own animation style.
 */
package com.lorlalio.EYShangHai.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lorlalio.EYShangHai.R;

/**
 * 底部弹出的两项选择框（拍照 / 相册中选取）加取消。点一项先关闭对话框再回调。
 */
public class QQDialog extends Dialog implements View.OnClickListener {

	private Button btn_pic;
	private Button btn_takepic;
	private Button1Listener button1Listener;
	private Button2Listener button2Listener;

	public QQDialog(Context context, String text1, String text2, Button1Listener button1Listener, Button2Listener button2Listener) {
		super(context, R.style.transparentFrameWindowStyle);
		this.button1Listener = button1Listener;
		this.button2Listener = button2Listener;
		// This must run before setContentView, as the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		btn_pic = (Button) view.findViewById(R.id.btn_pic);
		btn_takepic = (Button) view.findViewById(R.id.btn_takepic);
		btn_pic.setOnClickListener(this);
		btn_takepic.setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		setPicText(text1);
		setTakepicText(text2);
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		// Clearing the decor padding lets the sheet reach the screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Applies the edited gravity and size to the window.
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
	}

	public void setPicText(String text) {
		btn_pic.setText(text);
	}

	public void setTakepicText(String text) {
		btn_takepic.setText(text);
	}

	/**
	 * The setters replace the listeners given to the constructor.
	 */
	public void setButton1Listener(Button1Listener listener) {
		this.button1Listener = listener;
	}

	public void setButton2Listener(Button2Listener listener) {
		this.button2Listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing runs before the callback, so any click, including cancel, closes the dialog
		// even when no listener is set.
		dismiss();
		// Views are compared by identity; with a null listener the click only closes the dialog.
		if (v == btn_pic && button1Listener != null) {
			button1Listener.onButton1();
		} else if (v == btn_takepic && button2Listener != null) {
			button2Listener.onButton2();
		}
	}

	public interface Button1Listener {
		void onButton1();
	}

	public interface Button2Listener {
		void onButton2();
	}
}
