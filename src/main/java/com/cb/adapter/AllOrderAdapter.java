/*
 * Binds a list of order summaries to the rows of an order list. getViews inflates
 * item_order_layout only when no recycled row is given and caches that row's views in a ViewHolder
 * kept as the row's tag. It then fills the row from the OrderEntity at that position: a thumbnail
 * loaded by Glide, the goods name, an item summary, the amount, the date and a colored status
 * label.
 */
package com.cb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cb.base.BaseAdapter;
import com.cb.bean.OrderEntity;
import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.config.Constants;
import com.lorlalio.EYShangHai.view.FilletImageView;

import java.util.List;

public class AllOrderAdapter extends BaseAdapter<OrderEntity> {

    public AllOrderAdapter(Context ctx, List<OrderEntity> list) {
        super(ctx, list);
    }

    @Override
    protected View getViews(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_layout, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // list, inflater and ctx are inherited from BaseAdapter.
        OrderEntity entity = list.get(position);
        // The same position-based default from Constants.getDefaults shows while loading and on
        // failure. dontAnimate and dontTransform show the image with no fade and no Glide
        // transformation, and SOURCE disk caching keeps the original download.
        Glide.with(ctx).load(entity.getAbbreviationUrl())
                .error(Constants.getDefaults(position))
                .placeholder(Constants.getDefaults(position)).
                dontAnimate().skipMemoryCache(false).
                diskCacheStrategy(DiskCacheStrategy.SOURCE).
                dontTransform().
                into(vh.iv);
        vh.title.setText(entity.getGoodsName());
        vh.content.setText(entity.getContent());
        // The cast truncates toward zero, so an amount of 12.9 shows as "￥12".
        vh.total_price.setText("￥" + (int) entity.getAmount());
        vh.create_date.setText(entity.getOrderDate());
        vh.order_type.setText(entity.getOrderStatus());
        // getStatusColor yields a color resource id, and the result of ResourceUtil.getColors for
        // it is what setTextColor receives.
        vh.order_type.setTextColor(ResourceUtil.getColors(entity.getStatusColor()));
        return convertView;
    }

    class ViewHolder {
        TextView title, content, create_date, order_type, total_price;
        FilletImageView iv;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.tvTitle);
            content = (TextView) view.findViewById(R.id.content);
            create_date = (TextView) view.findViewById(R.id.create_date);
            order_type = (TextView) view.findViewById(R.id.order_type);
            total_price = (TextView) view.findViewById(R.id.total_price);
            iv = (FilletImageView) view.findViewById(R.id.iv);
        }
    }
}
