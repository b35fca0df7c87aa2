/*
 * Shows a fixed list of ProInfo tabs, each an image with a title and an English title in a bar
 * beneath it. The image height and the text-bar height are scaled from the screen width, read once
 * at construction, so rows keep the same proportions on screens of any width. Views are recycled
 * through a ViewHolder kept in the row's tag.
 */
package com.lorlalio.EYShangHai.adapter.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.category.ProInfo;

import java.util.List;

public class CategroyAdapter extends BaseAdapter {

    private Context ctx;
    private List<ProInfo> list;
    /**
     * Screen width in pixels, captured once in the constructor and not refreshed afterwards.
     */
    private int width;
    /**
     * Reused across getView calls only as scratch references to the current row's layout params.
     */
    private LinearLayout.LayoutParams params;
    private RelativeLayout.LayoutParams params1;

    public CategroyAdapter(Context ctx, List<ProInfo> list) {
        this.width = ctx.getResources().getDisplayMetrics().widthPixels;
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(ctx, R.layout.item_category_tab, null);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.category_tab_item_text_layout);
            holder.title = (TextView) convertView.findViewById(R.id.category_tab_item_text1);
            holder.titleEn = (TextView) convertView.findViewById(R.id.category_tab_item_text2);
            holder.image = (ImageView) convertView.findViewById(R.id.category_tab_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProInfo proInfo = list.get(position);
        holder.title.setText(proInfo.getTitle());
        holder.titleEn.setText(proInfo.getTitleEn());

        // heights scale with screen width from a 750px-wide design
        params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
        // The casts need the image's parent to be a LinearLayout and the text layout's parent to
        // be a RelativeLayout. On a 1080-pixel-wide screen this gives 1080 * 280 / 750 = 403 after
        // integer division, and the bar below gets 1080 * 90 / 750 = 129.
        params.height = width * 280 / 750;
        holder.image.setLayoutParams(params);

        params1 = (RelativeLayout.LayoutParams) holder.linearLayout.getLayoutParams();
        params1.height = width * 90 / 750;
        holder.linearLayout.setLayoutParams(params1);

        // getImage supplies a drawable resource id, not a URL.
        holder.image.setImageResource(proInfo.getImage());

        return convertView;
    }

    private class ViewHolder {

        private LinearLayout linearLayout;

        private ImageView image;

        private TextView title;

        private TextView titleEn;

    }

}
