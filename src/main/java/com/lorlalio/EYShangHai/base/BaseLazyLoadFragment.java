/*
 * Fragment that inflates its layout once and keeps it across view recreations. It calls onLazyLoad
 * once, the first time the view exists and the user visibility hint is true. Either
 * onActivityCreated or setUserVisibleHint can trigger it, because the hint may be set before or
 * after the view is made.
 */
package com.lorlalio.EYShangHai.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment：布局创建后调用initView，页面第一次显示时调用onLazyLoad
 */
public abstract class BaseLazyLoadFragment extends BaseFragment {

    private View rootView;
    /**
     * Set before onLazyLoad runs, so this instance never calls it twice.
     */
    private boolean isLoaded = false;

    protected abstract int inflateViewResId();

    public abstract void initView(View root);

    protected abstract void onLazyLoad();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs only on the first inflation; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(inflateViewResId(), container, false);
            initView(rootView);
        } else if (rootView.getParent() != null) {
            // ViewPager重建视图时复用已有的布局
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // If the hint turns true before the view exists, nothing happens then, and the later
        // onActivityCreated does the load.
        if (!isLoaded && rootView != null && getUserVisibleHint()) {
            isLoaded = true;
            onLazyLoad();
        }
    }
}
