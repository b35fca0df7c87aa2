/*
 * Renders an order's detail screen as a list that mixes two kinds of row. Each OrderInfoBean
 * carries an itemType: 0 gives a title/value row with optional divider lines, and 1 gives a
 * product row with an optional certificate button. getItemViewType reports that type, so the list
 * reuses a recycled view only for a row of the same kind, and getViews picks the layout and holder
 * by it. Certificate clicks go to the OnDownClickListener set through setOnDownClickListener.
 */
package com.cb.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cb.base.BaseAdapter;
import com.cb.bean.OrderInfoBean;
import com.cb.bean.SingleOrderEntity;
import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;

import java.util.List;

public class OrderInfoAdapter extends BaseAdapter<OrderInfoBean> {
    /**
     * These values must stay 0 and 1, because ListView requires getItemViewType to return a value
     * from 0 up to getViewTypeCount() minus one.
     */
    private static final int ORDER_INFO_TYPE1 = 0;
    private static final int ORDER_INFO_TYPE2 = 1;
    private OnDownClickListener onDownClickListener;

    public void setOnDownClickListener(OnDownClickListener onDownClickListener) {
        this.onDownClickListener = onDownClickListener;
    }

    public OrderInfoAdapter(Context ctx, List<OrderInfoBean> list) {
        super(ctx, list);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem is inherited, and anything other than an OrderInfoBean falls back to type 0.
        Object obj = getItem(position);
        if (obj instanceof OrderInfoBean) {
            return ((OrderInfoBean) obj).getItemType();
        }
        return 0;
    }

    @Override
    protected View getViews(final int position, View convertView, ViewGroup parent) {
        int item_type = getItemViewType(position);
        ViewHolder vh = null;
        ViewHolder1 vh1 = null;
        // A recycled convertView already holds the holder for this type, because the list only
        // passes back views of the same view type.
        if (convertView == null) {
            switch (item_type) {
                case ORDER_INFO_TYPE1:
                    convertView = inflater.inflate(R.layout.item_orderinfo_tip_layout, parent, false);
                    vh = new ViewHolder(convertView);
                    convertView.setTag(vh);
                    break;
                case ORDER_INFO_TYPE2:
                    convertView = inflater.inflate(R.layout.item_orderinfo_detail_layout, parent, false);
                    vh1 = new ViewHolder1(convertView);
                    convertView.setTag(vh1);
                    break;
            }
        } else {
            switch (item_type) {
                case ORDER_INFO_TYPE1:
                    vh = (ViewHolder) convertView.getTag();
                    break;
                case ORDER_INFO_TYPE2:
                    vh1 = (ViewHolder1) convertView.getTag();
                    break;
            }
        }
        final OrderInfoBean bean = list.get(position);
        switch (item_type) {
            case ORDER_INFO_TYPE1:
                vh.tvTitle.setVisibility(bean.isShowTitle() ? View.VISIBLE : View.GONE);
                vh.tvTitle.setText(bean.getTitle());
                // For the row titled "订单状态", the value is rendered as HTML inside a font tag whose
                // color comes from the bean's status color. All other rows show their content as
                // plain text.
                vh.order_no.setText(bean.getTitle().equals("订单状态") ?
                        Html.fromHtml("订单状态:&nbsp;&nbsp;" + "<font color=\"" + ResourceUtil.getColors(bean.getStatusColor())
                                + "\">" + bean.getContent() + "</font>") : bean.getContent());
                // divType is an enum ordinal. With OrderInfoBean.showDiv, ALL=0 shows both lines,
                // TOP=1 shows only div1, BOTTOM=2 shows only div2 and NONE=3 shows neither.
                int div_type = bean.getDivType();
                vh.div1.setVisibility(div_type == 0 || div_type == 1 ? View.VISIBLE : View.GONE);
                // div2 is also hidden on the last row, for example position 4 in a list of 5
                // items.
                vh.div2.setVisibility(div_type == 0 || div_type == 2 ? (position == list.size() - 1 ? View.GONE :
                        View.VISIBLE) : View.GONE);
                break;
            case ORDER_INFO_TYPE2:
                vh1.product_name.setText(bean.getContent());
                vh1.order_info.setText(bean.getInfoContent());
                // When the certificate list is null or empty, the button is hidden.
                if (bean.getCertificates() == null || bean.getCertificates().isEmpty()) {
                    vh1.down_certificate.setVisibility(View.GONE);
                } else {
                    vh1.down_certificate.setVisibility(View.VISIBLE);
                    // The listener is replaced on every bind, so a recycled row opens the
                    // certificates of its current bean. onDownClickListener is read at click time,
                    // so a listener set after binding still takes effect.
                    vh1.down_certificate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onDownClickListener != null)
                                onDownClickListener.onClickViewCertificate(bean.getCertificates());
                        }
                    });
                }
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle, order_no;
        private View div1, div2;

        public ViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            order_no = (TextView) view.findViewById(R.id.order_no);
            div1 = view.findViewById(R.id.div1);
            div2 = view.findViewById(R.id.div2);
        }
    }

    private class ViewHolder1 {
        private TextView product_name, order_info, down_certificate;

        public ViewHolder1(View v) {
            product_name = (TextView) v.findViewById(R.id.product_name);
            order_info = (TextView) v.findViewById(R.id.order_info);
            down_certificate = (TextView) v.findViewById(R.id.down_certificate);
        }
    }

    /**
     * Receives the certificate list of the product row that was clicked.
     */
    public interface OnDownClickListener {
        void onClickViewCertificate(List<SingleOrderEntity.Certificates> certificates);
    }
}
