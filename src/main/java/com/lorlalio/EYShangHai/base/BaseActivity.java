/*
 * Base screen that adds toolbar setup, status bar colour, soft keyboard helpers, a click throttle
 * and one-shot location to AbstractActivity. Subclasses call initToolbar after setting their
 * layout so the view lookups can find the toolbar. Location results arrive at getLocaSucc or
 * getLocaErr, which subclasses can override, and any pending request is cancelled in onDestroy.
 */
package com.lorlalio.EYShangHai.base;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.utils.SaveUtils;

/**
 * 所有界面的基类：标题栏(Toolbar)、状态栏颜色、软键盘、防重复点击、定位
 */
public class BaseActivity extends AbstractActivity {

    /**
     * Chooses the status bar colour: BLACK gives black, NORMAL gives the colorPrimaryDark
     * resource.
     */
    public enum StatusBarStyle {
        NORMAL, BLACK
    }

    //两次点击的默认最短间隔(毫秒)
    private static final long DOUBLE_CLICK_INTERVAL = 1000;

    /**
     * Found by id in initToolbar; each stays null when the layout has no such view.
     */
    protected Toolbar toolbar;
    protected TextView toolbar_title;
    //标题栏右侧的图标按钮(布局中有R.id.toolbar_delete时)
    protected ImageView toolbar_delete;
    //子类中使用的当前界面
    protected BaseActivity activity = this;
    /**
     * The same object as activity, typed as Context.
     */
    protected Context cxt = this;

    /**
     * Time of the last click that isDoubleClick accepted; starting at 0 means the first check is
     * always accepted.
     */
    private long lastClickTime = 0;
    /**
     * One location helper per screen, so a new getLocation call cancels any request still running.
     */
    private final LocationOnce location = new LocationOnce();

    protected void initToolbar() {
        initToolbar(StatusBarStyle.NORMAL, true, 0);
    }

    protected void initToolbar(StatusBarStyle style, boolean showHome) {
        initToolbar(style, showHome, 0);
    }

    /**
     * @param homeIcon 返回键图标，0为默认图标
     */
    public void initToolbar(StatusBarStyle style, boolean showHome, int homeIcon) {
        // Views are looked up only while still null, so the layout must already be set when this
        // runs.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        }
        if (toolbar_delete == null) {
            toolbar_delete = (ImageView) findViewById(R.id.toolbar_delete);
        }
        if (toolbar != null) {
            // Clears the toolbar's built-in title so only toolbar_title shows text.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            ActionBar actionbar = getSupportActionBar();
            actionbar.setDisplayHomeAsUpEnabled(showHome);
            actionbar.setHomeButtonEnabled(showHome);
            if (showHome) {
                // A homeIcon of 0 picks the default back icon.
                toolbar.setNavigationIcon(homeIcon == 0 ? R.drawable.icon_title_back : homeIcon);
            }
        }
        // Runs even when the layout has no toolbar.
        setStatusBarTintColor(getStatusBarColor(style));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the title view, or the toolbar's own title, or the window title, whichever is found
     * first.
     */
    public void setToolBarTitle(String title) {
        if (toolbar_title != null) {
            toolbar_title.setText(title);
        } else if (toolbar != null) {
            toolbar.setTitle(title);
        } else {
            setTitle(title);
        }
    }

    protected void setStatusBarTintColor(int color) {
        // Status bar colour needs API 21; older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window does not draw the status bar background, and
            // setStatusBarColor has no effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    protected int getStatusBarColor(StatusBarStyle style) {
        if (style == StatusBarStyle.BLACK) {
            return Color.BLACK;
        }
        return ContextCompat.getColor(this, R.color.colorPrimaryDark);
    }

    @Override
    protected void onDestroy() {
        location.stop();
        super.onDestroy();
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        // With nothing focused, the decor view's window token still lets the keyboard be hidden.
        if (view == null) {
            view = getWindow().getDecorView();
        }
        hideSoftKeyboard(view);
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The view must hold focus for showSoftInput to open the keyboard for it.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 设置较小字号(14sp)的提示文字
     */
    protected void customHint(EditText editText, String hint) {
        SpannableString ss = new SpannableString(hint);
        // true makes 14 a dp size; the span covers the whole hint.
        ss.setSpan(new AbsoluteSizeSpan(14, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    /**
     * @return true 距上次点击不足1秒，为重复点击
     */
    protected boolean isDoubleClick() {
        return isDoubleClick(DOUBLE_CLICK_INTERVAL);
    }

    /**
     * A call within interval ms of the last accepted click returns true and leaves lastClickTime
     * unchanged. With a click accepted at 0 ms, a tap at 600 ms is rejected and one at 1200 ms is
     * accepted.
     */
    protected boolean isDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public int getStatusBarHeight(Context context) {
        // Reads the platform dimension by name and returns 0 if the resource is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    protected void toastDialog() {
        // Shows the system error text with an empty click listener.
        showTipDialog(getString(R.string.system_error), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 定位一次，结果回调getLocaSucc，失败或超时回调getLocaErr
     */
    public void getLocation() {
        // The fix's latitude and longitude go to getLocaSucc; failure goes to getLocaErr.
        location.start(this, new LocationOnce.Callback() {
            @Override
            public void onLocated(Location location) {
                getLocaSucc(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onError() {
                getLocaErr();
            }
        });
    }

    /**
     * 定位成功，保存当前位置
     */
    public void getLocaSucc(double lat, double lng) {
        // Stores the coordinates as strings through SaveUtils.
        SaveUtils.saveCurrMyLatLng(this, String.valueOf(lat), String.valueOf(lng));
    }

    public void getLocaErr() {
        // The same message is used for missing permission, no provider and timeout.
        showToastMsg("定位失败，请检查定位权限");
    }
}
