/*
 * Shows one airport-information picture in a MyImageView under a title bar that closes the screen
 * on back. The caller chooses the picture with an int extra passed through lancherActivity.
 * onCreate reads that extra, maps it to a drawable, sets the drawable on the view and only then
 * calls setupView.
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.widget.MyImageView;
import com.lorlalio.EYShangHai.widget.TitleView;

public class ViewImgActivity extends BaseActivity {

    private TitleView titleView = null;
    private MyImageView imageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_img_activity);
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitle("机场信息");
        titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        imageView = (MyImageView) findViewById(R.id.imageView);
        // A missing extra reads as 0, and the default branch below turns that into the first
        // picture.
        int index = getIntent().getIntExtra("index", 0);
        Drawable defaultBackGround = null;
        // Values 1 to 5 select airport_001 to airport_005. Any other value, such as 0, -1 or 6,
        // falls to airport_001.
        switch (index) {
            case 1:
                defaultBackGround = ResourceUtil.getDrawables(R.drawable.airport_001);
                break;
            case 2:
                defaultBackGround = ResourceUtil.getDrawables(R.drawable.airport_002);
                break;
            case 3:
                defaultBackGround = ResourceUtil.getDrawables(R.drawable.airport_003);
                break;
            case 4:
                defaultBackGround = ResourceUtil.getDrawables(R.drawable.airport_004);
                break;
            case 5:
                defaultBackGround = ResourceUtil.getDrawables(R.drawable.airport_005);
                break;
            default:
                defaultBackGround = ResourceUtil.getDrawables(R.drawable.airport_001);
                break;
        }
        imageView.setImageDrawable(defaultBackGround);
        // Called after setImageDrawable, so the view already holds the chosen picture when it is
        // set up.
        imageView.setupView();

    }

    /**
     * Writes the same "index" key that onCreate reads. For example, index 4 shows airport_004 and
     * index 9 shows airport_001.
     */
    public static void lancherActivity(Context context, int index) {
        Intent intent = new Intent();
        intent.setClass(context, ViewImgActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
}
