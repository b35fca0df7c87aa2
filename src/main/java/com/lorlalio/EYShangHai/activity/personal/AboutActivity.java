/*
 * Shows the about screen: once the shared toolbar is set up and titled, one text view gets the app
 * name followed by the version name from DeviceUtil. A static helper opens the screen from any
 * context.
 */
package com.lorlalio.EYShangHai.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.DeviceUtil;
import com.lorlalio.EYShangHai.utils.IntentUtil;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolbar();
        setToolBarTitle("关于我们");
        TextView version = (TextView) findViewById(R.id.about_version);
        version.setText(getString(R.string.app_name) + " " + DeviceUtil.getVersionName(this));
    }

    public static void lancherActivity(Context context) {
        IntentUtil.intent(context, AboutActivity.class);
    }
}
