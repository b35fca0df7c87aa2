/*
 * Shows one coupon handed in through the intent extras. launcher stores the CouponBean under
 * KEY_COUPON_BEAN, and init reads it back. It then fills the title, shows the image block for one
 * source, and adds a row for each info entry. ButterKnife binds the fields in onCreate.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cb.base.MyBaseActivity;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.CouponBean;
import com.lorlalio.EYShangHai.utils.IntentUtil;

public class CouponActivity extends MyBaseActivity {

    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.ll_content)
    LinearLayout llContent;
    @InjectView(R.id.ll_image)
    LinearLayout llImage;

    @Override
    protected int getContentViewResId() {
        return R.layout.content_coupon;
    }

    @Override
    protected String getToolBarTitle() {
        return "代金券";
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        // Without the key nothing is filled in, and the screen keeps its empty layout.
        if (bundle.containsKey("KEY_COUPON_BEAN")) {
            CouponBean couponBean = (CouponBean) bundle.getSerializable("KEY_COUPON_BEAN");
            tvTitle.setText(couponBean.getTitle());
            // The image block only ever turns visible, for source "hotpepper", and stays as laid
            // out for every other source.
            if ("hotpepper".equals(couponBean.getSource())) {
                llImage.setVisibility(View.VISIBLE);
            }
            for (CouponBean.CouponInfo couponInfo : couponBean.getInfos()) {
                // Each entry gets its own freshly inflated row, so the rows add up in order of the
                // info list.
                View itemView = View.inflate(this, R.layout.content_coupon_item_content, null);
                TextView title = (TextView) itemView.findViewById(R.id.title);
                TextView content = (TextView) itemView.findViewById(R.id.content);
                title.setText(couponInfo.getTitle());
                content.setText(couponInfo.getContent());
                llContent.addView(itemView);
            }
        }
    }

    @Override
    public void destroy() {

    }

    public static void launcher(Context context, CouponBean couponBean) {
        Bundle bundle = new Bundle();
        // The bean travels as a Serializable extra under the same key that init looks up.
        bundle.putSerializable("KEY_COUPON_BEAN", couponBean);
        IntentUtil.intent(context, CouponActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
    }
}
