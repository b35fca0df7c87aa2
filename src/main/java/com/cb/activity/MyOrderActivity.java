/*
 * Shows the user's orders as three tabbed pages. Each page is an AllOrdersFragment that gets its
 * tab index as the "Orders_Type" argument. init first builds the titles, the fragment cache and
 * the TabAdapter in initData. It then gives the adapter to the pager and the pager to the tab
 * strip, so the strip receives a pager that already has its pages. TabAdapter creates each page
 * the first time it is asked for and keeps it in the fragments array.
 */
package com.cb.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import butterknife.InjectView;

import com.cb.base.MyBaseActivity;
import com.cb.fragment.AllOrdersFragment;
import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.view.NoScrollViewPager;
import com.lorlalio.EYShangHai.view.PagerSlidingTabStrip;

public class MyOrderActivity extends MyBaseActivity{

    @InjectView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @InjectView(R.id.pager)
    NoScrollViewPager pager;

    private String[] TITLES=null;
    private Fragment[] fragments=null;
    private TabAdapter tabAdapter=null;
    private Bundle bundle=null;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_myorder_layout;
    }

    @Override
    protected String getToolBarTitle() {
        return getString(R.string.my_order);
    }

    @Override
    protected void init() {

        initData();
        tabs.setTextColor(ResourceUtil.getColors(R.color.black));
        tabs.setTypeface(null,Typeface.NORMAL);
        pager.setAdapter(tabAdapter);
        // With three pages, a limit of 2 keeps every visited page alive, so switching tabs does
        // not rebuild them.
        pager.setOffscreenPageLimit(2);
        pager.setNoScroll(false);
        tabs.setViewPager(pager);

    }

    @Override
    public void destroy() {
        if(bundle!=null){
            bundle.clear();
            bundle=null;
        }
        TITLES =null;
        fragments=null;
        tabAdapter=null;

    }

    private void initData(){
        TITLES=new String[]{"全部", "预订中", "已完成"};
        fragments=new Fragment[TITLES.length];

        tabAdapter=new TabAdapter(getSupportFragmentManager());
    }

    /**
     * The position becomes the filter argument; for example, the second tab gets Orders_Type 1.
     * Each call replaces the bundle field, so the field holds only the newest page's arguments.
     */
    public Fragment createFragmentPage(int position){
        AllOrdersFragment fm=new AllOrdersFragment();
        bundle=new Bundle();
        bundle.putInt("Orders_Type",position);
        fm.setArguments(bundle);

        return fm;
    }
    protected class TabAdapter extends FragmentPagerAdapter{

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            // The cache makes repeated getItem calls for the same position return the same
            // fragment instead of a new one.
            if(fragments[position]==null){
                fragments[position]=createFragmentPage(position);
            }


            return fragments[position];
        }

        @Override
        public int getCount() {
            // Reports zero pages once destroy has set fragments to null.
            return fragments!=null? fragments.length:0;
        }
    }
    public static  void lancherActivity(Context ctx){
        IntentUtil.intent(ctx,MyOrderActivity.class);
    }
}
