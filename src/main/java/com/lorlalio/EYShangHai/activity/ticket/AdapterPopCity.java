/*
 * Feeds a two-column grid of ticket goods grouped under full-width category titles. Title rows are
 * TicketRecordBeans with the flag set, and getItemViewType maps them to layout 1 and goods to
 * layout 0. onAttachedToRecyclerView installs a span lookup so that titles fill a whole row while
 * goods sit two to a row. Each holder remembers the data index it was last bound to and passes it
 * to OnItemClick when tapped, so the caller can look the bean up in the list it gave to update.
 */
package com.lorlalio.EYShangHai.activity.ticket;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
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

public class AdapterPopCity extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private OnItemClick onItemClick;

    /**
     * Held by reference: the caller's list is read directly on every bind and count.
     */
    private List<TicketRecordBean> tickets;

    /**
     * Image height in pixels, shared by every goods row and computed once from the screen width.
     */
    private int imgHeight;

    public AdapterPopCity(Context context, OnItemClick onItemClick) {
        this.context = context;
        this.onItemClick = onItemClick;
        // Half of 72% of the screen width minus the pixel value of 20 dp, sized for one of two
        // columns. For example, width 1080 and a 60 px margin give (1080 − 60) × 0.72 / 2 = 367.
        int wWidht = ViewUtil.getScreenWidth(context) - (int) ViewUtil.dip2px(context, 20);
        imgHeight = (int) (wWidht * (double) 0.72f / 2);
    }

    /**
     * Replaces the data reference and redraws every row. A null list shows nothing.
     */
    public void update(List<TicketRecordBean> tickets) {
        this.tickets = tickets;
        this.notifyDataSetChanged();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The lookup is installed only for a GridLayoutManager; other managers lay the rows out
        // unchanged.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);

            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions 0 and 1 always span the full row. Later positions are shifted back
                    // by two before their data view type is looked up, so this assumes two rows
                    // come before the ticket data. For example, with span count 2, position 2 maps
                    // to ticket 0: a title there spans 2, while a goods item spans 1 and shares
                    // its row with the next goods item.
                    return position == 0 ?
                            gridManager.getSpanCount() :
                            (position == 1 ? gridManager.getSpanCount()
                                    : (getItemViewType(position - 2) == 0 ? 1 : gridManager.getSpanCount()));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder;
        View view;

        // viewType 0 is a goods card; any other value is a category title.
        if (viewType == 0) {

            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pop_city_context_recyclerview, null);
            holder = new ViewHolderContext(view);

        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pop_city_title_recyclerview, null);
            holder = new ViewHolderTitle(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Goods beans (flag false) give 0. Title beans give 1, and so does every position while
        // tickets is null.
        return tickets != null && !tickets.get(position).isFlag() ? 0 : 1;
    }


    class ViewHolderContext extends RecyclerView.ViewHolder {

        /**
         * Data index from the last onBindViewHolder. The click listener below reads it, so the
         * callback gets the item shown now rather than the one the holder was created for.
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

            // Fixes the image height to imgHeight at full width. If the computed height is not
            // positive, the layout's own height is kept.
            if (imgHeight > 0) {
                iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The holder's class, chosen in onCreateViewHolder from getItemViewType, decides which
        // bean fields are shown.
        TicketRecordBean ticket = tickets.get(position);

        if (viewHolder instanceof ViewHolderTitle) {
            ViewHolderTitle holderTitle = (ViewHolderTitle) viewHolder;
            holderTitle.position = position;
            holderTitle.tv_title.setText(ticket.getTicketTitle());
        } else {
            ViewHolderContext holderContext = (ViewHolderContext) viewHolder;
            holderContext.position = position;
            holderContext.tv_title.setText(ticket.getGoodsName());
            holderContext.tv_detail.setText(ticket.getGoodsIntroduction());

            // Prices are turned into text by plain string concatenation of what the getters
            // return; no currency formatting is applied here.
            holderContext.tv_old_money.setText(ticket.getGoodsPrice2RMB() + "");
            holderContext.mv_money.setMoneyText(ticket.getGoodsMinPrice2RMB() + "");

            // The cast requires the constructor's context to be a BaseActivity, otherwise binding
            // a goods row throws ClassCastException. The placeholder and error images are both
            // chosen from the row position.
            Glide.with((BaseActivity) context)
                    .load(MainUrl.UrlJavaImgAll(ticket.getAbbreviationUrl())).centerCrop()
                    .placeholder(Constants.getDefaults(position))
                    .error(Constants.getDefaults(position))
                    .crossFade()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .dontTransform()
                    .into(holderContext.iv);
        }

    }


    @Override
    public int getItemCount() {
        return tickets != null ? tickets.size() : 0;
    }

    class ViewHolderTitle extends RecyclerView.ViewHolder {

        public int position;

        public TextView tv_title;

        public ViewHolderTitle(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);

            // Only the tv_more view of a title row reacts to taps; the title text itself has no
            // listener.
            itemView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(position);
                    }
                }
            });
        }

    }

}
