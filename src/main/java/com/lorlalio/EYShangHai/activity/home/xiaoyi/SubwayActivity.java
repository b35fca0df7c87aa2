/*
 * Shows a static guide to riding the subway. onCreate inflates subway_activity, sets the title and
 * finishes on the title bar's back action. launchActivity opens the screen from any Context.
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.widget.TitleView;

/**
 * 如何乘地铁
 */
public class SubwayActivity extends BaseActivity {

    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subway_activity);
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitle("如何乘地铁");
        titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {
            @Override
            public void onBack() {
                // Back only finishes this activity, which returns to whatever screen launched it.
                finish();
            }
        });
    }

    /**
     * Uses an explicit Intent with no extras, since onCreate reads nothing from it.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SubwayActivity.class);
        context.startActivity(intent);
    }
}
