/*
 * Shows how to ride buses. The title bar's back action finishes the activity, and each of two
 * "view more" views opens its own fixed web page in WebViewActivity under the title "公共汽车".
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.widget.TitleView;

public class BusActivity extends BaseActivity implements View.OnClickListener {

    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bus_activity);

        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitle("如何乘公交");
        titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        findViewById(R.id.viewMore).setOnClickListener(this);
        findViewById(R.id.viewMore2).setOnClickListener(this);
    }


    /**
     * Starts this screen with an explicit intent that carries no extras.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BusActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        String url = "";
        // Only viewMore and viewMore2 are registered in onCreate. Both pass argument 0, and any
        // other id leaves url unused.
        switch (v.getId()) {
            case R.id.viewMore:
                url = "http://photo.example/user/20100918143546";
                WebViewActivity.launchActivity(this, url, 0, "公共汽车");
                break;
            case R.id.viewMore2:
                url = "http://detail.chiebukuro.yahoo.co.jp/qa/question_detail/q1144883286";
                WebViewActivity.launchActivity(this, url, 0, "公共汽车");
                break;
        }
    }
}
