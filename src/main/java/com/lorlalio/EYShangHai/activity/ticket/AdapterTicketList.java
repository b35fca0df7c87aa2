/*
 * Shows a flat list of ticket goods cards, each with a fixed-height image, a name, an
 * introduction, an original price and a lowest price. It has one view type and one holder class.
 * Every bind records the data index on the holder, so a tap reports that index through
 * OnItemClick.
 */
package com.lorlalio.EYShangHai.activity.ticket;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.TicketRecordBean;
import com.lorlalio.EYShangHai.config.Constants;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.view.MoneyView;

import java.util.List;

public class AdapterTicketList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private OnItemClick onItemClick;

    /**
     * The same reference passed to update; getItemCount and onBindViewHolder read it directly.
     */
    private List<TicketRecordBean> tickets;

    private int imgHeight;

    public AdapterTicketList(Context context, OnItemClick onItemClick) {
        this.context = context;
        this.onItemClick = onItemClick;
        int wWidht = ViewUtil.getScreenWidth(context) - (int) ViewUtil.dip2px(context, 20);
        // Same sizing as the two-column grid. For example, screen width 720 with 40 px for 20 dp
        // gives (720 − 40) × 0.72 / 2 = 244.
        imgHeight = (int) (wWidht * (double) 0.72f / 2);
    }

    public void update(List<TicketRecordBean> tickets) {
        this.tickets = tickets;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder;
        View view;

        // Every row inflates the goods card layout whatever the viewType, using the adapter's
        // context rather than the parent's.
        view = LayoutInflater.from(context).inflate(R.layout.item_pop_city_context_recyclerview, null);
        holder = new ViewHolderContext(view);

        return holder;
    }

    class ViewHolderContext extends RecyclerView.ViewHolder {

        /**
         * Set on each bind, so the click listener reports the item this recycled holder currently
         * shows.
         */
        public int position;
        public ImageView iv;
        public TextView tv_title;
        public TextView tv_detail;
        public TextView tv_old_money;
        public MoneyView mv_money;

        public ViewHolderContext(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            tv_old_money = (TextView) itemView.findViewById(R.id.tv_old_money);
            mv_money = (MoneyView) itemView.findViewById(R.id.mv_money);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(position);
                    }
                }
            });

            // The height is forced only when it is positive; otherwise the layout's own image
            // height applies.
            if (imgHeight > 0) {
                iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        TicketRecordBean ticket = tickets.get(position);

        // The cast always succeeds because onCreateViewHolder only ever creates ViewHolderContext.
        ViewHolderContext holderContext = (ViewHolderContext) viewHolder;
        holderContext.position = position;
        holderContext.tv_title.setText(ticket.getGoodsName());
        holderContext.tv_detail.setText(ticket.getGoodsIntroduction());

        holderContext.tv_old_money.setText(ticket.getGoodsPrice2RMB() + "");
        holderContext.mv_money.setMoneyText(ticket.getGoodsMinPrice2RMB() + "");

        // Requires the constructor's context to be a BaseActivity. The placeholder and error
        // images both depend on the row position.
        Glide.with((BaseActivity) context)
                .load(MainUrl.UrlJavaImgAll(ticket.getAbbreviationUrl())).centerCrop()
                .placeholder(Constants.getDefaults(position))
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(Constants.getDefaults(position))
                .crossFade()
                .dontTransform()
                .into(holderContext.iv);
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first update, gives zero rows.
        return tickets != null ? tickets.size() : 0;
    }

}
