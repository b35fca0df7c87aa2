/*
 * Shows a page of airport information whose entries open further detail. onCreate sets the title
 * bar, whose back action finishes the activity, and registers this activity as the click listener
 * on fourteen views. onClick routes each tap by view id. It either opens a fixed URL in
 * WebViewActivity under the title "机场信息", or opens ViewImgActivity with an image number from 1 to
 * 5.
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.widget.TitleView;

/**
 * Acts as the single click listener for all fourteen views registered in onCreate.
 */
public class AirportActivity extends BaseActivity implements View.OnClickListener {

    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.airport_activity);

        titleView = (TitleView) findViewById(R.id.titleView);
        // The title is set in code, and the back callback closes the screen through finish.
        titleView.setTitle("机场信息");
        titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {
            @Override
            public void onBack() {
                finish();
            }
        });


        // Each view registered here needs a matching case in onClick, or its taps do nothing.
        findViewById(R.id.traffic1).setOnClickListener(this);
        findViewById(R.id.traffic2).setOnClickListener(this);

        findViewById(R.id.detail1).setOnClickListener(this);
        findViewById(R.id.detail2).setOnClickListener(this);

        findViewById(R.id.map1).setOnClickListener(this);
        findViewById(R.id.map2).setOnClickListener(this);
        findViewById(R.id.map3).setOnClickListener(this);
        findViewById(R.id.map4).setOnClickListener(this);

        findViewById(R.id.viewDetail).setOnClickListener(this);

        findViewById(R.id.img1).setOnClickListener(this);
        findViewById(R.id.img2).setOnClickListener(this);
        findViewById(R.id.img3).setOnClickListener(this);
        findViewById(R.id.img4).setOnClickListener(this);
        findViewById(R.id.img5).setOnClickListener(this);

    }


    /**
     * Starts this screen with an explicit intent that carries no extras.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AirportActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // url starts empty and is read only in the case that sets it, so an unmatched id opens
        // nothing.
        String url = "";
        switch (v.getId()) {
            case R.id.traffic1://羽田机场交通路线
                url = "http://www.haneda-airport.jp/inter/cn/access/train.html";
                // Every web case passes the same argument 0 and the same title, so only the URL
                // differs between them.
                WebViewActivity.launchActivity(AirportActivity.this, url, 0, "机场信息");
                break;
            case R.id.traffic2://成田机场交通路线
                url = "http://www.limousinebus.co.jp/area/haneda/narita.html";
                WebViewActivity.launchActivity(AirportActivity.this, url, 0, "机场信息");
                break;
            case R.id.detail1://羽田机场详情
                url = "http://www.tokyo-airport-bldg.co.jp/cn/";
                WebViewActivity.launchActivity(AirportActivity.this, url, 0, "机场信息");
                break;
            case R.id.detail2://成田机场详情
                url = "http://www.narita-airport.jp/ch1/index.html";
                WebViewActivity.launchActivity(AirportActivity.this, url, 0, "机场信息");
                break;
            case R.id.map1://航站示意图
                url = "http://www.haneda-airport.jp/inter/cn/map/";
                WebViewActivity.launchActivity(AirportActivity.this, url, 0, "机场信息");
                break;
            case R.id.map2://航站示意图
                url = "https://www.tokyo-airport-bldg.co.jp/cn/map/";
                WebViewActivity.launchActivity(AirportActivity.this, url, 0, "机场信息");
                break;
            case R.id.map3://T1 指南
                url = "http://www.narita-airport.jp/ch1/travel/panf/official_guide/official_guide_t1_02.pdf";
                WebViewActivity.launchActivity(AirportActivity.this, url, 0, "机场信息");
                break;
            case R.id.map4://T2 指南
                url = "http://www.narita-airport.jp/ch1/travel/panf/official_guide/official_guide_t2_02.pdf";
                WebViewActivity.launchActivity(AirportActivity.this, url, 0, "机场信息");
                break;
            case R.id.viewDetail:
                url = "https://www.gpa-net.co.jp/map/terminal03.html";
                WebViewActivity.launchActivity(AirportActivity.this, url, 0, "机场信息");
                break;

            // The five image views pass their own number to ViewImgActivity, from img1 giving 1
            // through img5 giving 5.
            case R.id.img1:
                ViewImgActivity.lancherActivity(this, 1);
                break;
            case R.id.img2:
                ViewImgActivity.lancherActivity(this, 2);
                break;
            case R.id.img3:
                ViewImgActivity.lancherActivity(this, 3);
                break;
            case R.id.img4:
                ViewImgActivity.lancherActivity(this, 4);
                break;
            case R.id.img5:
                ViewImgActivity.lancherActivity(this, 5);
                break;
        }
    }
}
