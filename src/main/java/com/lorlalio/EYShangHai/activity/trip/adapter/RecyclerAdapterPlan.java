/*
 * Shows one day's plan items in a RecyclerView nested inside a row of the outer RecyclerAdapterP
 * list, with tap, delete and long-press drag. upDateView supplies the list and the day index.
 * onBindViewHolder renders each TravelBean by itemType and wires click handlers that report the
 * day, a constant 1 and the position to the OnClikeAndLongClickListener. A long press starts a
 * drag through the injected ItemTouchHelper, which calls onItemMove to swap beans in place and set
 * flag. While flag is set, the next tap only rebinds the whole list, so the positions captured in
 * listeners match the new order.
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

import java.util.List;

public class RecyclerAdapterPlan extends RecyclerView.Adapter<RecyclerAdapterPlan.ItemViewHolder> implements ItemTouchHelperAdapter {

    private ItemTouchHelper itemTouchHelper;
    private OnClikeAndLongClickListener listener;
    public List<TravelBean> planTravel;
    public int day;
    /**
     * Set by onItemMove; while true, the next delete or item tap is spent on a full rebind instead
     * of acting.
     */
    private boolean flag = false;
    /**
     * Row of the outer list whose city label and line_2 divider are rewritten after a delete.
     */
    private RecyclerAdapterP.ItemViewHolder parentHolder = null;

    public RecyclerAdapterPlan(RecyclerAdapterP.ItemViewHolder parentHolder) {
        this.parentHolder = parentHolder;
    }

    public OnClikeAndLongClickListener getMoveListener() {
        return listener;
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setOnClikeAndLongClickListener(OnClikeAndLongClickListener moveListener) {
        this.listener = moveListener;
    }

    /**
     * Keeps the given list by reference, so the removes and swaps below also change the caller's
     * list.
     */
    public void upDateView(List<TravelBean> planTravel, int day) {
        this.planTravel = planTravel;
        this.day = day;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip_child_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        TravelBean bean = planTravel.get(position);
        // The background must be a GradientDrawable or the cast throws. mutate gives this row its
        // own drawable state, so recoloring one row does not tint others that share the
        // background. It is reset to white first so a recycled row drops an earlier memo color.
        GradientDrawable myGrad = (GradientDrawable) holder.itemView.getBackground().mutate();
        myGrad.setColor(Color.WHITE);
        // Types not listed here leave the text view unchanged.
        switch (bean.itemType) {
            case 1:
                holder.textView.setText(bean.itemName);
                break;
            case 2:
                holder.textView.setText(bean.memo);
                // Prefixes an opaque alpha, e.g. colourCode 3366CC becomes #FF3366CC; parseColor
                // throws IllegalArgumentException when the result is not a valid #RRGGBB or
                // #AARRGGBB string.
                String colorS = "#FF" + bean.colourCode;
                myGrad.setColor(Color.parseColor(colorS));
                break;
            case 3:
                String time = bean.departureTime;
                // A missing departure time shows as --:--, giving e.g. Bus — --:-- on the first
                // line and From — To on the second.
                if (time == null || time.isEmpty()) {
                    time = "--:--";
                }
                holder.textView.setText(bean.trafficName + " — " + time + "\n" + bean.departurePlace + " — " + bean.arrivalPlace);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                // itemName must be non-null here; an empty name falls back to defText.
                if (!bean.itemName.isEmpty()) {
                    holder.textView.setText(bean.itemName);
                } else {
                    holder.textView.setText(bean.defText);
                }
                break;
        }
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap after a drag only refreshes and clears flag, because position in
                // this listener was captured before the move.
                if (flag) {
                    notifyDataSetChanged();
                    flag = false;
                } else {
                    if (listener != null) {
                        // The listener is told before the local remove. The item is then dropped
                        // and all remaining rows are rebound, so their captured positions shift
                        // down.
                        listener.itemDelete(day, 1, position);
                        planTravel.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(0, planTravel.size());
                        // Rebuilds the parent row's city label from the remaining items. Each
                        // non-empty itemArea is appended with 、 unless its text already occurs in
                        // the buffer, then the trailing separator is cut, e.g. areas A, B, A give
                        // A、B.
                        StringBuffer sbBuffer = new StringBuffer();
                        for (TravelBean b : planTravel) {
                            if (b.itemArea != null && !b.itemArea.isEmpty() && !sbBuffer.toString().contains(b.itemArea)) {
                                sbBuffer.append(b.itemArea + "、");
                            }
                        }
                        String cityString = "";
                        if (!sbBuffer.toString().isEmpty()) {
                            cityString = sbBuffer.substring(0, sbBuffer.length() - 1);
                        }
                        parentHolder.city.setText(cityString);
                        // With no items left the parent's line_2 is hidden; it is not made visible
                        // again here.
                        if (planTravel.isEmpty()) {
                            parentHolder.line_2.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    notifyDataSetChanged();
                    flag = false;
                } else {
                    if (listener != null) {
                        listener.itemClick(day, 1, position);
                    }
                }
            }
        });
    }

    @Override
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Marks that positions captured by bound listeners are now out of date.
        flag = true;
        notifyItemMoved(fromPosition, toPosition);

        // Swaps the two beans in place via remove/add at each index, e.g. moving from 0 to 2 on
        // [A,B,C] gives [C,B,A].
        TravelBean fromTravelBean = planTravel.get(fromPosition);
        TravelBean toTravelBean = planTravel.get(toPosition);
        planTravel.remove(fromPosition);
        planTravel.add(fromPosition, toTravelBean);

        planTravel.remove(toPosition);
        planTravel.add(toPosition, fromTravelBean);

        if (listener != null) {
            listener.itemMove(day, 1, fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        // Zero until upDateView has supplied a list.
        return planTravel != null ? planTravel.size() : 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        public final View btnDelete;
        public final View ll;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            ll = itemView.findViewById(R.id.item);
            // Long-pressing the row starts a drag when an ItemTouchHelper was set; the press is
            // consumed either way.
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
