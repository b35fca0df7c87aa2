/*
 * Base activity that builds every screen inside activity_base_layout. onCreate sets that layout,
 * then initBaseView fills the vertical rootView in order: the built-in toolbar or the subclass's
 * own title bar at index 0, then the subclass content below it, then view injection, then init().
 * The back key and the toolbar home button both go to close(), and onDestroy runs the subclass
 * destroy() before the superclass teardown.
 */
package com.cb.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;

public abstract class MyBaseActivity extends BaseActivity {

    protected LinearLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_layout);
        initBaseView();
    }

    @Override
    public void onDestroy() {
        destroy();
        System.gc();
        super.onDestroy();
    }

    private void initBaseView() {
        rootView = (LinearLayout) findViewById(R.id.rootView);
        // 0 keeps the layout's own toolbar; a subclass overrides getTitleBarResId to supply a
        // custom title layout.
        if (getTitleBarResId() == 0) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            initToolbar();
            setToolBarTitle(getToolBarTitle());
        } else {
            // Removes the default title at index 0 so the custom one takes its slot, at full width
            // and the _45dp height.
            rootView.removeViewAt(0);
            ViewGroup titleView = (ViewGroup) View.inflate(this, getTitleBarResId(), null);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen._45dp));
            rootView.addView(titleView, 0, mParams);
        }
        // Returning -1 from getContentViewResId skips both the content view and ButterKnife
        // injection, but init() still runs.
        if (getContentViewResId() != -1) {
            View view = View.inflate(this, getContentViewResId(), null);
            rootView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // Injection has to follow addView so that the content's views can be found.
            ButterKnife.inject(this);
        }
        init();
    }

    protected int getTitleBarResId() {
        return 0;
    }

    public void setRootViewBackgroundRes(int ResId) {
        if (rootView != null) {
            rootView.setBackgroundResource(ResId);
        }
    }

    public void setRootViewBackgroundColor(int color) {
        if (rootView != null) {
            rootView.setBackgroundColor(color);
        }
    }

    protected void addView(View view) {
        if (rootView != null) {
            rootView.addView(view);
        }
    }

    @Override
    public void initToolbar(StatusBarStyle style, boolean showHome, int homeIcom) {
        if (toolbar != null) {
            // A homeIcom of 0 selects the default back icon.
            if (homeIcom == 0) {
                toolbar.setNavigationIcon(R.drawable.icon_title_back);
            } else {
                toolbar.setNavigationIcon(homeIcom);
            }
            setSupportActionBar(toolbar);
            ActionBar actionbar = getSupportActionBar();
            actionbar.setDisplayHomeAsUpEnabled(showHome);
            actionbar.setHomeButtonEnabled(true);
            setStatusBarTintColor(getStatusBarColor(style));
            // Leaves the action bar with no title text of its own.
            setTitle("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            close();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Defaults to finish(); subclasses override it to change what both the back key and the home
     * button do.
     */
    protected void close() {
        finish();
    }

    protected abstract void init();

    @Override
    public abstract void destroy();

    protected abstract int getContentViewResId();

    protected abstract String getToolBarTitle();
}
