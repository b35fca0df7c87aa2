/*
 * Builds a bottom-docked dialog in code: a white row holding a text input that takes the spare
 * width and a submit button. The window is stretched to full width at the bottom of the screen.
 * Callers read the text with getComm and attach the button's action through submitComm; until then
 * the button does nothing.
 */
package com.lorlalio.EYShangHai.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorlalio.EYShangHai.R;

/**
 * 底部写评论框：输入框 + “发表”按钮
 */
public class WriteCommentDialog extends Dialog {

    public EditText editText;
    private Button submit;

    public WriteCommentDialog(Activity activity) {
        super(activity, R.style.transparentFrameWindowStyle);
        // This must run before setContentView, as the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(activity);
        layout.setBackgroundColor(Color.WHITE);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        editText = new EditText(activity);
        editText.setHint("写评论...");
        // The input grows with its text up to four lines.
        editText.setMaxLines(4);
        submit = new Button(activity);
        submit.setText("发表");
        // Width 0 with weight 1 lets the input fill whatever the button leaves.
        layout.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        // Clearing the decor padding lets the row reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the edited gravity and size to the window.
        onWindowAttributesChanged(wl);
        // Resize mode shrinks the window for the soft keyboard, so the bottom-anchored row stays
        // in view above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 输入的评论
     */
    public String getComm() {
        // Returns the text exactly as typed, without trimming.
        return editText.getText().toString();
    }

    /**
     * “发表”按钮的点击
     */
    public void submitComm(View.OnClickListener listener) {
        // Replaces any earlier listener. The click does not dismiss the dialog unless the listener
        // does.
        submit.setOnClickListener(listener);
    }
}
