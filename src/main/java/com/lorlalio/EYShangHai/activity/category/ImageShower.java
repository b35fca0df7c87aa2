/*
 * A full-screen image viewer that takes a list of image paths and a start index, and shows each
 * path in a zoomable PhotoView inside a ViewPager with an "n/total" title. Tapping an image
 * toggles between showing the title with the status bar and a full-screen mode with the title and
 * navigation hidden. The status bar is translucent, so the title is pushed down by the status bar
 * height, found by reflection on a platform resource.
 */
package com.lorlalio.EYShangHai.activity.category;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ImageShower extends Activity {

    private ViewPager mViewPager;

    private ArrayList<String> images;
    private TitleView titleView;
    private int statusBarHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_see_photo_activity);
        // With a translucent status bar the content draws under it, which is why the title gets a
        // top margin equal to the status bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
    }

    protected void initView() {
        int currPosition = getIntent().getIntExtra("KEY_POSITION", 0);
        // If the extra is missing, images is null and the pager's getCount treats it as empty.
        images = (ArrayList<String>) getIntent().getExtras().get("KEY_IMAGES_URL");


        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        titleView = (TitleView) findViewById(R.id.titleView);
        // The pager is set up before the title because the title's first text is set in
        // initTitleView rather than by a page-change event.
        setViewPager(currPosition);

        initTitleView(currPosition);

    }

    private void setViewPager(int currPosition) {

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images != null ? images.size() : 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = View.inflate(ImageShower.this, R.layout.item_image_pager, null);
                PhotoView iv = ((PhotoView) view.findViewById(R.id.iv));

                // Stored entries are paths; MainUrl.UrlJavaImgAll turns each into the full URL
                // that Glide loads.
                String url = MainUrl.UrlJavaImgAll(images.get(position));

                //网络url
                Glide.with(ImageShower.this).load(url).dontAnimate().skipMemoryCache(false).into(iv);
                // Turns on PhotoView's zoom gestures, which are off by default.
                iv.enable();
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the title is hidden it is shown before the window leaves full
                        // screen; when visible, full screen is entered first and then the title is
                        // hidden.
                        if (titleView.getVisibility() != View.VISIBLE) {
                            titleView.setVisibility(View.VISIBLE);
                            setWindow(true);
                        } else {
                            setWindow(false);
                            titleView.setVisibility(View.GONE);
                        }
                    }
                });

                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Jumping to the start page happens before the listener is added, so no onPageSelected
        // fires for it.
        mViewPager.setCurrentItem(currPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are 0-based, so page 0 of 5 shows "1/5".
                titleView.setTitle((position + 1) + "/" + images.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTitleView(int currPosition) {
        titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {
            @Override
            public void onBack() {
                ImageShower.this.finish();
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The margin is the status bar height; if the reflective lookup fails it is 0 and the
        // title sits at the top edge.
        lp.setMargins(0, getStatusBarHeight(this), 0, 0);
        titleView.setLayoutParams(lp);
        titleView.setTitle((currPosition + 1) + "/" + images.size());
    }

    public static void launchActivity(Context c, int position, ArrayList<String> images) {
        Intent in = new Intent(c, ImageShower.class);
        // CLEAR_TOP removes any activities above an existing ImageShower in the task, so a second
        // launch does not stack a new viewer above them.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("KEY_POSITION", position);
        in.putStringArrayListExtra("KEY_IMAGES_URL", images);
        c.startActivity(in);
    }

    private void setWindow(boolean isShow) {
        // A value of 0 means not yet looked up or a failed lookup, so a failed lookup is retried
        // on every toggle.
        if (statusBarHeight == 0) {
            statusBarHeight = ImageShower.getStatusBarHeight(ImageShower.this);
        }
        if (isShow) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, getStatusBarHeight(this), 0, 0);
            titleView.setLayoutParams(lp);
            // Slides the title down from one full height above its place to its place over 300 ms.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(titleView, View.TRANSLATION_Y, -ViewUtil.getViewHeight(titleView), 0);
            objectAnimator.setDuration(300);
            objectAnimator.start();
        } else {
            // Hiding only sets full screen and hides the navigation bar; the title's disappearance
            // is not animated.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the status_bar_height field of the platform's internal dimen class to get a
            // resource id, then resolves it to pixels through the context's resources. Any failure
            // along the way is printed and leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

}
