/*
 * Supplies a ListView adapter with exactly three fixed rows about one ticket's goods: product
 * introduction, usage instructions and cancellation notice. upDateView stores the goods bean and
 * builds all three row views at once, each with its title and the matching bean text rendered as
 * rich text. getView only returns the prebuilt view for the row index. Links tapped in that text
 * open a PDF reader when the URL ends in .pdf or .PDF, and a web view otherwise.
 */
package com.lorlalio.EYShangHai.activity.ticket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cb.activity.ReadPDFActivity;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.NormalWebViewActivity;
import com.lorlalio.EYShangHai.bean.TicketDetailBean;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnUrlClickListener;

import java.util.ArrayList;
import java.util.List;

public class AdapterDetails extends BaseAdapter {

    private TicketDetailBean.GoodsInfoBean goodsInfoBean;

    /**
     * Prebuilt rows for indices 0 to 2. getView reads from this list, so upDateView must fill it
     * before the adapter is asked for a view.
     */
    List<ViewHolder> holders;

    private Context context;

    public AdapterDetails(Context context) {
        this.context = context;
    }

    /**
     * The bean is assigned before the holders are built because each ViewHolder constructor reads
     * its text from goodsInfoBean. A second call discards the old rows and builds three new ones.
     */
    public void upDateView(TicketDetailBean.GoodsInfoBean goodsInfoBean) {
        this.goodsInfoBean = goodsInfoBean;
        holders = new ArrayList<>();
        holders.add(new ViewHolder(0));
        holders.add(new ViewHolder(1));
        holders.add(new ViewHolder(2));
    }

    @Override
    public int getCount() {
        // No rows until a bean is set, then always three, matching the three holders.
        return goodsInfoBean == null ? 0 : 3;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The recycled view argument is ignored, so row i is always the single view built for type
        // i.
        ViewHolder holder = holders.get(i);

        return holder.view;
    }

    class ViewHolder {

        View view;

        TextView tv_title;

        TextView tv_detail;

        /**
         * The whole row is filled at construction: types 0, 1 and 2 take the introduction, the
         * instructions and the cancellation-notice text.
         */
        public ViewHolder(int type) {
            view = LayoutInflater.from(context).inflate(R.layout.item_ticket_detail, null);

            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);

            view.setTag(type + 1);
            String detailStr = "";

            switch (type) {
                case 0:
                    tv_title.setText("产品介绍");
                    detailStr = goodsInfoBean.getDetails();
                    break;
                case 1:
                    tv_title.setText("使用说明");
                    detailStr = goodsInfoBean.getInstruction();
                    break;
                case 2:
                    tv_title.setText("退订须知");
                    detailStr = goodsInfoBean.getOrderNotice();
                    break;
            }
            RichText.from(detailStr).urlClick(new OnUrlClickListener() {
                @Override
                public boolean urlClicked(String s) {
                    // Only these two spellings match, so "guide.pdf" opens the reader while
                    // "guide.Pdf" goes to the web view.
                    if (s.endsWith(".pdf") || s.endsWith(".PDF")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pdf_url", s);
                        bundle.putString("pdf_title", "");
                        ReadPDFActivity.laucherActivity(context, bundle);
                    } else {
                        NormalWebViewActivity.luanchActivity(context, "", s);
                    }
                    return true;
                }
            }).into(tv_detail);
        }
    }
}
