/*
 * Shows a list of image files, passed in by path, as swipeable full-screen pages starting at a
 * chosen index, lets the user delete the shown image, and returns the remaining paths to the
 * caller. onCreate decodes every path into a bitmap list that stays index-aligned with paths, and
 * the pager adapter reads both lists. The page listener keeps count on the visible page, so the
 * "n/total" title and deletions work on the page the user sees. Tapping an image toggles the title
 * bar and fullscreen mode, and the bitmaps are recycled in onDestroy.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bm.library.PhotoView;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.utils.FileUtils;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.utils.contribute.Bimp;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PicSeePhotoActivity extends Activity {

    private MyPageAdapter adapter;
    private int count;//当前显示图片的序号
    private ViewPager pager;
    /**
     * Holds one bitmap per entry in paths, in the same order; the adapter reads it by position and
     * its size by paths, so the two lists must always change together.
     */
    public List<Bitmap> bmp = new ArrayList<Bitmap>();
    public ArrayList<String> paths = new ArrayList<>();
    private TitleView titleView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_see_photo_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        pager = (ViewPager) findViewById(R.id.viewpager);
        titleView = (TitleView) findViewById(R.id.titleView);
        pager.addOnPageChangeListener(pageChangeListener);
        //得到需要显示的图片图片的序号
        count = getIntent().getIntExtra("id", 0);
        paths = getIntent().getStringArrayListExtra("paths");
        for (int i = 0; i < paths.size(); i++) {
            try {
                // An image that throws IOException is logged and gets a null bitmap so indices stay paired.
                bmp.add(Bimp.revitionImageSize(paths.get(i)));
            } catch (IOException e) {
                e.printStackTrace();
                bmp.add(null);
            }
        }
        adapter = new MyPageAdapter();
        pager.setAdapter(adapter);
        // Selects the starting page from the "id" extra once the adapter is set; initTitleView
        // then builds the title from the same count.
        pager.setCurrentItem(count);
        initTitleView();
    }

    private void initTitleView() {
        titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        titleView.setShareBtn(R.drawable.icon_delete_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the only remaining image clears the list, calls FileUtils.deleteDir and
                // closes the screen instead of leaving an empty pager.
                if (paths.size() == 1) {
                    paths.clear();
                    FileUtils.deleteDir();
                    finish();
                } else {
                    // Removes the current entry from both lists at the same index, then rebuilds
                    // the adapter so the pager pages match the shorter lists. Example: three
                    // images while viewing index 2 leaves two, count becomes 1 and the title reads
                    // "2/2"; while viewing index 0, count stays 0 and the title reads "1/2".
                    bmp.remove(count);
                    paths.remove(count);
                    pager.removeAllViews();
                    adapter = new MyPageAdapter();
                    pager.setAdapter(adapter);
                    if (count != 0) {
                        count--;
                        pager.setCurrentItem(count);
                    }
                    titleView.setTitle((count + 1) + "/" + paths.size());
                }
                // Sends the updated list back under "lists" after every deletion.
                Intent i = new Intent();
                i.putStringArrayListExtra("lists", paths);
                setResult(RESULT_OK, i);
            }
        });
        // Pushes the title bar down by the status bar height so it is not drawn under the status
        // bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, getStatusBarHeight(this), 0, 0);
        titleView.setLayoutParams(lp);
        titleView.setTitle((count + 1) + "/" + paths.size());
    }

    @Override
    public void onBackPressed() {
        // Returns the current paths as the result so the caller receives any deletions made on
        // this screen.
        Intent data = new Intent();
        data.putStringArrayListExtra("lists", paths);
        setResult(RESULT_OK, data);
        finish();
        super.onBackPressed();
    }

    /**
     * Starts the viewer with request code 100; id is the zero-based page to open first, and the
     * caller reads the kept paths from the "lists" extra.
     */
    public static void launchActivityForResult(Activity activity, int id, ArrayList<String> lists) {
        Intent intent = new Intent(activity, PicSeePhotoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //传递需要显示的图片图片的序号
        intent.putExtra("id", id);
        intent.putStringArrayListExtra("paths", lists);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Takes the page count from paths and each image from bmp, so both lists must have the same
     * length.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its inflated view, so an identity check is enough to match
            // them.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            View view = View.inflate(PicSeePhotoActivity.this, R.layout.item_image_pager, null);
            PhotoView iv = (PhotoView) view.findViewById(R.id.iv);
            // A path whose decode failed has a null entry here, and its page shows no image.
            iv.setImageBitmap(bmp.get(position));
            iv.enable();
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips between showing the title bar with the normal window and
                    // hiding it for fullscreen.
                    if (titleView.getVisibility()!=View.VISIBLE) {
                        titleView.setVisibility(View.VISIBLE);
                        setWindow(true);
                    }else {
                        titleView.setVisibility(View.GONE);
                        setWindow(false);
                    }
                }
            });
            viewGroup.addView(view);
            return view;
        }

    }

    @Override
    public void onDestroy() {
        // Null entries from failed decodes are skipped.
        for (Bitmap bitmap : bmp) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        bmp.clear();
        super.onDestroy();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // arg0 is zero-based, so the title shows arg0 + 1.
            count = arg0;
            titleView.setTitle((count + 1) + "/" + paths.size());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1,
                                   int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
    // 状态栏高度
    private int statusBarHeight = 0;
    /**
     * Looks up the internal status_bar_height dimension id by reflection and converts it to
     * pixels; any exception is caught and the result stays 0, which gives the title bar no top
     * margin.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 设置窗口是否为全屏
    private void setWindow(boolean isShow) {
        // Zero means not read yet, so the height is looked up on the first toggle and cached; a
        // lookup that fails is tried again on the next toggle.
        if (statusBarHeight == 0) {
            statusBarHeight = getStatusBarHeight(this);
        }
        if (isShow) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, statusBarHeight, 0, 0);
            titleView.setLayoutParams(lp);
            // Slides the title bar down from one bar height above its place to its resting
            // position over 300 ms.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(titleView, View.TRANSLATION_Y, -ViewUtil.getViewHeight(titleView), 0);
            objectAnimator.setDuration(300);
            objectAnimator.start();
        } else {
            // Hiding sets fullscreen and hides the navigation bar; the title bar was already set
            // to GONE by the caller, with no animation.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
