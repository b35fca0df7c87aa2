/*
 * Shows one day's flight entries as cards in a RecyclerView and lets the user reorder them by
 * dragging, delete them, or open them. Long-pressing a card starts a drag through the
 * ItemTouchHelper given to setItemTouchHelper, and each move swaps two entries in flightTravel and
 * reports it. Deletes and taps go to the OnClikeAndLongClickListener with the stored day and a
 * fixed 0 as arguments. After a drag, flag makes the next tap on a card or its delete button only
 * refresh the list instead of acting on it.
 */
package com.lorlalio.EYShangHai.activity.trip.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.trip.TravelBean;
import com.lorlalio.EYShangHai.activity.trip.hlper.ItemTouchHelperAdapter;
import com.lorlalio.EYShangHai.activity.trip.hlper.OnClikeAndLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 航班数据的adapter
 */
public class RecyclerAdapterFlight extends RecyclerView.Adapter<RecyclerAdapterFlight.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Public and replaced by upDateView, so moves and deletes change the caller's own list.
     */
    public List<TravelBean> flightTravel = new ArrayList<>();
    /**
     * Passed as the first argument of every listener call.
     */
    public int day;
    private OnClikeAndLongClickListener listener;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set by onItemMove and cleared by the next tap on a card or delete button.
     */
    private boolean flag = false;

    public RecyclerAdapterFlight() {
    }



    /**
     * Must be set before a long press, or the press is consumed without starting a drag.
     */
    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public OnClikeAndLongClickListener getMoveListener() {
        return listener;
    }

    public void setOnClikeAndLongClickListener(OnClikeAndLongClickListener onClikeAndLongClickListener) {
        listener = onClikeAndLongClickListener;
    }

    public void upDateView(List<TravelBean> flightTravel, int day) {
        this.flightTravel = flightTravel;
        this.day = day;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建视图并定义布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip_child_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;

    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        ((GradientDrawable) holder.itemView.getBackground()).setColor(Color.WHITE);
        TravelBean bean = flightTravel.get(position);
        holder.start_end.setText(bean.departurePlace + "—" + bean.arrivalPlace);
        holder.flight_name.setText(bean.company + bean.trafficName);
        // Times are read by fixed character offsets: 4–5 month, 6–7 day, 8–9 hour, 10–11 minute.
        // Each string therefore needs at least 12 characters, or substring throws.
        String startDate = bean.departureTime;
        holder.start_date.setText(startDate.substring(4, 6) + "月" + startDate.substring(6, 8) + "日");
        holder.start_time.setText(startDate.substring(8, 10) + ":" + startDate.substring(10, 12));
        holder.start_address.setText(bean.departureAirport + "");
        String endDate = bean.arrivalTime;
        holder.end_date.setText(endDate.substring(4, 6) + "月" + endDate.substring(6, 8) + "日");
        holder.end_time.setText(endDate.substring(8, 10) + ":" + endDate.substring(10, 12));
        holder.end_address.setText(bean.arrivalAirport + "");
        // Only the value 1 shows the transfer marker.
        if (bean.isTransfer == 1) {
            holder.ll_isTransfer.setVisibility(View.VISIBLE);
        } else {
            holder.ll_isTransfer.setVisibility(View.GONE);
        }

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否在移动，在移动返回，不在移动删除
                if (flag){
                    notifyDataSetChanged();
                    flag = false;
                }else{
                    // With no listener set, delete does nothing at all, not even a local removal.
                    if (listener != null) {
                        // The listener is told before the local list changes, so it receives the
                        // position of an entry that is still present.
                        listener.itemDelete(day, 0, position);
                        flightTravel.remove(position);
                        notifyItemRemoved(position);
                        // Rebinds every remaining row so the position captured by each click
                        // handler matches its new place. Without this, rows below the removed one
                        // would report their old positions.
                        notifyItemRangeChanged(0,flightTravel.size());
                    }

                }

            }
        });


        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否在移动，在移动返回，不在移动跳转
                if (flag){
                    notifyDataSetChanged();
                    flag = false;
                }else{
                    if (listener != null) {
                        // Reports a tap with the day, a fixed 0 and the position captured at bind
                        // time.
                        listener.itemClick(day, 0, position);
                    }

                }

            }
        });
    }

    /**
     * 用于侧滑删除
     */
    @Override
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
    }

    /**
     * 用于拖动排序
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Animates the move and marks that a drag has happened, so the following tap is swallowed.
        notifyItemMoved(fromPosition, toPosition);
        flag = true;
        // Swaps the two entries rather than shifting the ones between them. For example, moving
        // [A,B,C] from 0 to 1: removing 0 gives [B,C], inserting B at 0 gives [B,B,C], removing 1
        // gives [B,C], and inserting A at 1 gives [B,A,C].
        TravelBean fromTravelBean = flightTravel.get(fromPosition);
        TravelBean toTravelBean = flightTravel.get(toPosition);
        flightTravel.remove(fromPosition);
        flightTravel.add(fromPosition, toTravelBean);
        flightTravel.remove(toPosition);
        flightTravel.add(toPosition, fromTravelBean);
        if (listener != null) {
            listener.itemMove(day, 0, fromPosition, toPosition);
        }
        return true;
    }


    @Override
    public int getItemCount() {
        return flightTravel.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView textView;
        public final TextView start_end;
        public final TextView flight_name;
        public final TextView start_date;
        public final TextView start_time;
        public final TextView start_address;
        public final TextView end_date;
        public final TextView end_time;
        public final TextView end_address;
        public final View ll;
        public final View ll_isTransfer;
        public final View btnDelete;

        public ItemViewHolder(final View itemView) {

            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            start_end = (TextView) itemView.findViewById(R.id.start_end);
            flight_name = (TextView) itemView.findViewById(R.id.flight_name);
            start_date = (TextView) itemView.findViewById(R.id.start_date);
            start_time = (TextView) itemView.findViewById(R.id.start_time);
            start_address = (TextView) itemView.findViewById(R.id.start_address);
            end_date = (TextView) itemView.findViewById(R.id.end_date);
            end_time = (TextView) itemView.findViewById(R.id.end_time);
            end_address = (TextView) itemView.findViewById(R.id.end_address);
            ll = itemView.findViewById(R.id.item);
            ll_isTransfer = itemView.findViewById(R.id.ll_isTransfer);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            // Every card from this adapter shows the flight layout and hides the plain text view.
            itemView.findViewById(R.id.layout_flight).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.text).setVisibility(View.GONE);
            // A long press on the card starts dragging this holder. Returning true keeps the press
            // from also counting as a click.
            ll.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemTouchHelper != null) {
                        itemTouchHelper.startDrag(ItemViewHolder.this);
                    }
                    return true;
                }
            });
        }

    }
}
