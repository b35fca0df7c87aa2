/*
 * Displays the voucher screen. onCreate sets the layout and toolbar title, finds the list view,
 * decodes two drawable bitmaps into lists, and hands them to a VoucherAdapter that backs that
 * list. The static launcher opens the screen through IntentUtil, and the toolbar's back callback
 * closes it.
 */
package com.lorlalio.EYShangHai.activity.personal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ListView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class VoucherActivity extends BaseActivity implements TitleView.TitleViewListener {
    private VoucherAdapter adapter;
    private ListView lv_voucher;

    private List<Bitmap> lists = new ArrayList<Bitmap>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        initToolbar();
        setToolBarTitle("代金券");
        initView();
        // The adapter shows the images in list order, red first and gray second.
        lists.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.voucher_red));
        lists.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.voucher_gray));
        // The adapter gets its data before it is attached, so the list view's first layout already
        // has both rows.
        adapter = new VoucherAdapter(this);
        adapter.updateView(lists);
        lv_voucher.setAdapter(adapter);


    }

    private void initView() {
        lv_voucher = (ListView) findViewById(R.id.lv_voucher);
    }

    @Override
    public void onBack() {
        finish();
    }

    /**
     * Static entry point, so callers need only a Context to open this screen.
     */
    public static void lancherActivity(Context context) {
        IntentUtil.intent(context, VoucherActivity.class);
    }
}
