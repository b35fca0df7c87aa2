/*
 * Drives a trip itinerary list in a RecyclerView. Row 0 is a header card for the trip, rows 1 to n
 * show one day each, and row n+1 is a footer that appends a day. Each day row splits its items
 * into flights and other plans and shows them in two nested lists, each with its own child adapter
 * and drag helper. Item moves and deletes from those lists come back through the inner listener
 * and are applied to the shared day list. Whole day rows can be dragged: onItemMove swaps the day
 * data, the cached child adapters and the cached holders, all keyed by adapter position.
 */
package com.lorlalio.EYShangHai.activity.trip.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.search.MapOfTripActivity;
import com.lorlalio.EYShangHai.activity.trip.EveryDayTravel;
import com.lorlalio.EYShangHai.activity.trip.EveryDayTravelAdapter;
import com.lorlalio.EYShangHai.activity.trip.TravelBean;
import com.lorlalio.EYShangHai.activity.trip.hlper.ItemTouchHelperAdapter;
import com.lorlalio.EYShangHai.activity.trip.hlper.OnClikeAndLongClickListener;
import com.lorlalio.EYShangHai.activity.trip.hlper.SimpleItemTouchHelperCallback;
import com.lorlalio.EYShangHai.activity.trip.hlper.SpaceItemDecoration;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.view.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerAdapterP extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Day i of the trip sits at index i-1 here and at adapter position i, because position 0 is
     * the header. updateView adopts the caller's list itself, so the footer and delete handlers
     * edit that same list.
     */
    private List<EveryDayTravel> allDayTravel = new ArrayList<>();//每天的旅程
    private Context context;

    private static final int HEAD_VIEW = 0;//头部
    private static final int BODY_VIEW = 1;
    private static final int FOOT_VIEW = 2;
    /**
     * Supplies the header content and the start date for every day row. Day rows read its start
     * day without a null check, so it has to be set before any day is bound.
     */
    private TripBean tripBean;
    /**
     * Set by onItemMove after a day drag. The next click on a day row, its delete button or its
     * map button only clears it and rebinds everything, so the positions those handlers captured
     * at bind time are refreshed before they act.
     */
    private boolean flag = false;
    private OnItemClickCallback onItemClickCallback;
    /**
     * Child adapter pair of each bound day row, keyed by adapter position and kept in step with
     * the rows by onItemMove.
     */
    private Map<Integer, EveryDayTravelAdapter> everyDayAdapters = new HashMap<>();
    private LongDragListener longDragListener;
    private SettingShareDelete settingShareDelete;
    /**
     * Bound day holders keyed by adapter position; onItemMove reads and swaps them to exchange the
     * day and date labels.
     */
    private Map<Integer, ItemViewHolder> holdersMap = new HashMap<>();
    private SlideBottomListener slideBottomListener;
    private ExpandedCallback expandedCallback = null;

    public interface MyItemClickListener {
        void onItemClick();

        void onDelete();
    }

    /**
     * Actions from the header's action panel; each is called after the panel has been closed
     * again.
     */
    public interface SettingShareDelete {
        void onSetting();

        void onShare();

        void onDelete();
    }


    public void setOnItemClickCallback(OnItemClickCallback onItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback;
    }

    public RecyclerAdapterP(Context context) {
        this.context = context;
    }

    public RecyclerAdapterP(Context context, TripBean tripBean) {
        this.context = context;
        this.tripBean = tripBean;
    }

    /**
     * A null list is ignored and the current days stay. Otherwise the list is adopted as is and
     * every row is rebound.
     */
    public void updateView(List<EveryDayTravel> allDayTravel) {
        if (allDayTravel != null) {
            this.allDayTravel = allDayTravel;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Both arguments must be non-null, otherwise nothing changes.
     */
    public void updateView(List<EveryDayTravel> allDayTravel, TripBean tripBean) {
        if (allDayTravel != null && tripBean != null) {
            this.allDayTravel = allDayTravel;
            this.tripBean = tripBean;
            notifyDataSetChanged();
        }
    }

    public void updateView() {
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HEAD_VIEW:
                view = inflater.inflate(R.layout.trip_activity_header, parent, false);
                holder = new ItemViewHolderHeader(view);
                break;
            case BODY_VIEW:
                view = inflater.inflate(R.layout.item_trip_parent, parent, false);
                holder = new ItemViewHolder(view);
                break;
            // Footer: a tap appends an empty day numbered after the last one, up to 99 days. After
            // the add, the list size equals the new day's adapter position: with 3 days, day 4 is
            // inserted at position 4 and the footer moves to 5. The scroll listener is called
            // without a null check, so it must be set before the footer is tapped.
            case FOOT_VIEW:

                view = inflater.inflate(R.layout.trip_activity_foot, parent, false);
                holder = new RecyclerView.ViewHolder(view) {
                };
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (allDayTravel.size() >= 99) {
                            Util.showToastMsg(context, "不能再添加天数了");
                        } else {
                            allDayTravel.add(new EveryDayTravel(allDayTravel.size() + 1, new ArrayList<TravelBean>()));
                            notifyItemInserted(allDayTravel.size());
                            slideBottomListener.goToBotom();
                        }
                    }
                });
                break;

        }
        return holder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Header row, filled only once a trip is known.
        if (position == 0) {
            final ItemViewHolderHeader holderHeader = (ItemViewHolderHeader) viewHolder;
            if (tripBean != null) {
                String summary = tripBean.getSummary();
                // While a non-empty summary is shown, only the top corners of the image and its
                // shade are rounded. Without a summary, all four corners are rounded and the
                // summary view is removed from the layout.
                if (summary != null && !summary.equals("")) {
                    holderHeader.tv_summary.setVisibility(View.VISIBLE);
                    holderHeader.iv.setCornerRadiiDP(8, 8, 0, 0);
                    holderHeader.iv_shadow.setCornerRadiiDP(8, 8, 0, 0);
                    holderHeader.tv_summary.setText(summary);
                } else {
                    holderHeader.iv.setCornerRadiiDP(8, 8, 8, 8);
                    holderHeader.iv_shadow.setCornerRadiiDP(8, 8, 8, 8);
                    holderHeader.tv_summary.setVisibility(View.GONE);
                }


                // The context is cast to BaseActivity here and for the map launch, so the adapter
                // must be created with such an activity.
                Glide.with((BaseActivity) context)
                        .load(MainUrl.UrlJavaImgAll(tripBean.getUrl()))
                        .centerCrop() //设置图片剧中
                        .crossFade() //加载改变图片大小时出现渐出动画
                        .dontTransform()
                        .into(holderHeader.iv);
                holderHeader.title.setText(tripBean.getTravelName());
                String date = tripBean.getStartDay();
                // A start day longer than seven characters is split into four, two and the rest,
                // joined with dashes, so "AAAABBCC" is shown as "AAAA-BB-CC". Shorter values are
                // shown unchanged.
                if (date!=null&&date.length()>7){
                    date = date.substring(0,4)+"-"+date.substring(4,6) +"-"+date.substring(6);
                }
                holderHeader.date_day.setText(date + " / " + tripBean.getTravelDay() + "日行程");
            }

        } else if (position != allDayTravel.size() + 1) {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            final EveryDayTravel everyDayTravel = allDayTravel.get(position - 1);
            List<TravelBean> travelBeans = everyDayTravel.getDayTravel();
            // Visibility and arrow come from the stored expanded flag, not from the holder, since
            // holders are recycled between days.
            if (everyDayTravel.isExpanded) {
                holder.ll_child.setVisibility(View.VISIBLE);
                holder.is_expanded.setImageResource(R.drawable.icon_map_detail_arraw);
            } else {
                holder.ll_child.setVisibility(View.GONE);
                holder.is_expanded.setImageResource(R.drawable.icon_map_detail_arraw_down);
            }
            List<TravelBean> flightTravel = new ArrayList<>();
            List<TravelBean> planTravel = new ArrayList<>();
            StringBuffer sbBuffer = new StringBuffer();
            // Builds the area text and splits the items in one pass. Areas are joined with "、" in
            // first-seen order. The duplicate check is a text containment test on what has been
            // joined so far, so an area whose text already appears there is not added again.
            for (TravelBean bean : travelBeans) {
                if (bean.itemArea != null && !bean.itemArea.isEmpty()) {
                    if (!sbBuffer.toString().contains(bean.itemArea)) {//保证不重复
                        sbBuffer.append(bean.itemArea + "、");
                    }
                }
                // item type 3 with traffic type 1 is a flight
                if (bean.itemType == 3 && bean.trafficType == 1) {
                    flightTravel.add(bean);
                } else {
                    planTravel.add(bean);
                }
            }
            String cityString = "";
            if (!sbBuffer.toString().isEmpty()) {
                // Drops the trailing separator, so areas A, B, A give "A、B、" and then "A、B".
                cityString = sbBuffer.substring(0, sbBuffer.length() - 1);
            }
            // The flight section is hidden for a day without flights.
            if (flightTravel.isEmpty()) {
                holder.ll_child_1.setVisibility(View.GONE);
            } else {
                holder.ll_child_1.setVisibility(View.VISIBLE);
            }
            holder.day_x.setText("Day " + position);
            holder.city.setText(cityString);
            // An empty start day falls back to a fixed default so the date helper always gets a
            // value.
            String date = tripBean.getStartDay().trim();
            if (date.isEmpty()) {
                date = "19700101";
            }
            // The helper's result for the day (position - 1 days after the start) has its first
            // four characters dropped. The rest is shown with a dot after two characters, so
            // "WXYZ" shows as "WX.YZ", while the tag keeps the undotted "WXYZ".
            String dateString = DateUtils.getStringByDayNum(date, position - 1).substring(4);
            holder.date.setText(dateString.subSequence(0, 2) + "." + dateString.substring(2));
            holder.date.setTag(dateString);
            // INVISIBLE rather than GONE keeps the line's space in the layout when there are no
            // plan items.
            if (planTravel.isEmpty()) {
                holder.line_2.setVisibility(View.INVISIBLE);
            } else {
                holder.line_2.setVisibility(View.VISIBLE);
            }


            // A fresh child adapter and drag helper are made on every bind. The helper from the
            // holder's previous bind is detached first, so a recycled row does not answer drags
            // with two helpers.
            RecyclerAdapterFlight adapterFlight = new RecyclerAdapterFlight();
            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapterFlight));
            if (holder.flightTouchHelper != null) {
                holder.flightTouchHelper.attachToRecyclerView(null);
            }
            holder.flightTouchHelper = mItemTouchHelper;
            mItemTouchHelper.attachToRecyclerView(holder.recyclerViewFlight);
            holder.recyclerViewFlight.setAdapter(adapterFlight);
            adapterFlight.setItemTouchHelper(mItemTouchHelper);
            adapterFlight.setOnClikeAndLongClickListener(new MyOnClikeAndLongClickListener());
            // The day passed here is the adapter position, which matches the "Day N" label set
            // above.
            adapterFlight.upDateView(flightTravel, position);

            // The plan list gets the same setup as the flight list; its adapter also receives the
            // holder.
            RecyclerAdapterPlan adapterPlan = new RecyclerAdapterPlan(holder);
            ItemTouchHelper mItemTouchHelper1 = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapterPlan));
            if (holder.planTouchHelper != null) {
                holder.planTouchHelper.attachToRecyclerView(null);
            }
            holder.planTouchHelper = mItemTouchHelper1;
            mItemTouchHelper1.attachToRecyclerView(holder.recyclerViewPlan);
            holder.recyclerViewPlan.setAdapter(adapterPlan);
            adapterPlan.setItemTouchHelper(mItemTouchHelper1);
            adapterPlan.setOnClikeAndLongClickListener(new MyOnClikeAndLongClickListener());
            adapterPlan.upDateView(planTravel, position);

            // Registers this position's adapters and holder so onItemMove can find and swap them.
            everyDayAdapters.put(position, new EveryDayTravelAdapter(adapterFlight, adapterPlan));
            holdersMap.put(position, holder);

            // A long press collapses the row before handing the holder to the drag listener, so a
            // compact card is dragged. The stored flag is cleared even when no drag listener is
            // set.
            holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longDragListener != null) {
                        holder.ll_child.setVisibility(View.GONE);
                        longDragListener.onLongDrag(holder);
                        holder.is_expanded.setImageResource(R.drawable.icon_map_detail_arraw_down);
                    }

                    allDayTravel.get(position - 1).isExpanded = false;
                    if (expandedCallback != null) {
                        expandedCallback.onExpanded();
                    }

                    return true;
                }
            });
            // Toggles expansion based on the current visibility and stores it in the day so later
            // binds keep it. Then every row is rebound.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag) {
                        flag = false;
                        RecyclerAdapterP.this.notifyDataSetChanged();
                    } else {
                        if (holder.ll_child.getVisibility() == View.GONE) {
                            allDayTravel.get(position - 1).isExpanded = true;
                            holder.ll_child.setVisibility(View.VISIBLE);
                            holder.is_expanded.setImageResource(R.drawable.icon_map_detail_arraw);
                        } else {
                            allDayTravel.get(position - 1).isExpanded = false;
                            holder.is_expanded.setImageResource(R.drawable.icon_map_detail_arraw_down);
                            holder.ll_child.setVisibility(View.GONE);
                        }

                        if (expandedCallback != null) {
                            expandedCallback.onExpanded();
                        }

                        RecyclerAdapterP.this.notifyDataSetChanged();
                    }
                }
            });


            // Removes the day at this bound position and rebinds the whole range, header and
            // footer included, so the remaining rows get new labels, dates and captured positions.
            // Deleting position 2 of 4 days leaves days at positions 1 to 3 and the footer at 4.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag) {
                        flag = false;
                        RecyclerAdapterP.this.notifyDataSetChanged();
                    } else {
                        allDayTravel.remove(position - 1);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(0, allDayTravel.size() + 2);
                    }
                }
            });
            // The map opens only when this day has an item of type 1, 5, 6, 7 or 8; otherwise a
            // message is shown.
            holder.goMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag) {
                        flag = false;
                        RecyclerAdapterP.this.notifyDataSetChanged();
                    } else {
                        List<TravelBean> beans = allDayTravel.get(position - 1).getDayTravel();
                        boolean shouldFinish = true;
                        for (TravelBean travelBean : beans) {
                            // The break inside the switch only leaves the switch. The check below
                            // ends the loop at the first matching item.
                            switch (travelBean.itemType) {
                                case 1:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                    shouldFinish = false;
                                    break;
                            }
                            if (!shouldFinish) {
                                break;
                            }
                        }
                        if (shouldFinish) {
                            Util.showToastMsg(context, R.string.today_not_poi);
                            return;
                        }
                        // One list is built per day and kept even when empty, so each list index
                        // stays equal to the day index. position - 1 is the index of this day.
                        List<List<PoiWrapper>> poiWrappers = new ArrayList<>();
                        for (int i = 0; i < allDayTravel.size(); i++) {
                            EveryDayTravel everyDayTravel = allDayTravel.get(i);
                            List<PoiWrapper> day = new ArrayList<>();
                            poiWrappers.add(day);
                            List<TravelBean> travelBeans = everyDayTravel.getDayTravel();
                            for (TravelBean travelBean : travelBeans) {
                                switch (travelBean.itemType) {
                                    case 1:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                        day.add(travelBean.getPoiWrapper());
                                        break;
                                }
                            }
                        }
                        MapOfTripActivity.launcherActivity((BaseActivity) context, poiWrappers, position - 1, 0);
                    }
                }
            });
        }
    }

    @Override
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        flag = true;

        // Swaps the day numbers held by the child adapters, so item events from the moved rows
        // report their new day.
        int adapterDay = everyDayAdapters.get(fromPosition).adapterPlan.day;
        everyDayAdapters.get(fromPosition).adapterPlan.day = everyDayAdapters.get(toPosition).adapterPlan.day;
        everyDayAdapters.get(toPosition).adapterPlan.day = adapterDay;
        adapterDay = everyDayAdapters.get(fromPosition).adapterFlight.day;
        everyDayAdapters.get(fromPosition).adapterFlight.day = everyDayAdapters.get(toPosition).adapterFlight.day;
        everyDayAdapters.get(toPosition).adapterFlight.day = adapterDay;

        // Swaps the day numbers stored in the two day objects themselves.
        EveryDayTravel fromEveryDayTravel = allDayTravel.get(fromPosition - 1);
        EveryDayTravel toEveryDayTravel = allDayTravel.get(toPosition - 1);
        int day = fromEveryDayTravel.day;
        fromEveryDayTravel.day = toEveryDayTravel.day;
        toEveryDayTravel.day = day;

        // Each remove and re-add at the same index swaps one entry without changing the list size.
        // For positions 2 and 3, index 1 first gets the day from index 2, then index 2 gets the
        // one that was at index 1.
        allDayTravel.remove(fromPosition - 1);
        allDayTravel.add(fromPosition - 1, toEveryDayTravel);
        allDayTravel.remove(toPosition - 1);
        allDayTravel.add(toPosition - 1, fromEveryDayTravel);

        // Labels stay with the position, not the holder. The holder moving from 2 to 3 takes "Day
        // 3" and its date, so the labels stay in order without a rebind.
        ItemViewHolder formHolder = holdersMap.get(fromPosition);
        ItemViewHolder toHolder = holdersMap.get(toPosition);
        String tempDay = formHolder.day_x.getText().toString();
        formHolder.day_x.setText(toHolder.day_x.getText().toString());
        toHolder.day_x.setText(tempDay);
        String tempDate = formHolder.date.getText().toString();
        formHolder.date.setText(toHolder.date.getText().toString());
        toHolder.date.setText(tempDate);

        // Re-keys both caches so each position again maps to the holder and adapters now shown
        // there.
        holdersMap.put(fromPosition, toHolder);
        holdersMap.put(toPosition, formHolder);

        EveryDayTravelAdapter fromAdapter = everyDayAdapters.get(fromPosition);
        EveryDayTravelAdapter toAdapter = everyDayAdapters.get(toPosition);
        everyDayAdapters.put(fromPosition, toAdapter);
        everyDayAdapters.put(toPosition, fromAdapter);


        // The true result tells the touch helper that the move was applied.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    @Override
    public int getItemCount() {
        // With no days, only the header and footer are shown, so the count is 2.
        if (allDayTravel != null && !allDayTravel.isEmpty()) {
            return allDayTravel.size() + 2;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD_VIEW;
        } else if (position == allDayTravel.size() + 1) {
            return FOOT_VIEW;
        } else {
            return BODY_VIEW;
        }
    }


    /**
     * The header's action panel and the toggle that opens it are never visible together.
     */
    public class ItemViewHolderHeader extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView title;
        public final TextView date_day;
        public final TextView tv_summary;   //行程标题、描述
        public final SelectableRoundedImageView iv; //顶部背景图片
        public final SelectableRoundedImageView iv_shadow; //顶部背景图片黑色半透明
        public final View layout_s_s_d;     //设置、分享、删除
        public final View layout_ssd_on_off;

        public ItemViewHolderHeader(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            date_day = (TextView) itemView.findViewById(R.id.date_day);
            tv_summary = (TextView) itemView.findViewById(R.id.tv_summary);
            layout_s_s_d = itemView.findViewById(R.id.layout_s_s_d);
            layout_ssd_on_off = itemView.findViewById(R.id.layout_ssd_on_off);
            layout_ssd_on_off.setOnClickListener(this);
            iv = (SelectableRoundedImageView) itemView.findViewById(R.id.image);
            iv_shadow = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_shadow);
            itemView.findViewById(R.id.setting).setOnClickListener(this);
            itemView.findViewById(R.id.share).setOnClickListener(this);
            itemView.findViewById(R.id.delete).setOnClickListener(this);
            itemView.findViewById(R.id.ll).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Every click first closes the panel and shows the toggle. A setting, share or delete
            // action, or a tap on the card itself, therefore also closes the panel. Only the
            // toggle reopens it.
            layout_s_s_d.setVisibility(View.GONE);
            layout_ssd_on_off.setVisibility(View.VISIBLE);
            switch (v.getId()) {
                case R.id.setting:
                    if (settingShareDelete != null) {
                        settingShareDelete.onSetting();
                    }
                    break;
                case R.id.share:
                    if (settingShareDelete != null) {
                        settingShareDelete.onShare();
                    }
                    break;
                case R.id.delete:
                    if (settingShareDelete != null) {
                        settingShareDelete.onDelete();
                    }
                    break;
                case R.id.layout_ssd_on_off:
                    layout_s_s_d.setVisibility(View.VISIBLE);
                    layout_ssd_on_off.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView day_x;
        public final TextView date;
        public final TextView city;
        public final ImageView is_expanded;
        public final Button btnDelete;
        public final View ll_child;
        public final View ll_item;
        public final View goMap;
        public final View line_2;
        public final View ll_child_1;
        public final View ll_child_2;
        public final RecyclerView recyclerViewFlight;
        public final RecyclerView recyclerViewPlan;
        /**
         * The helpers from the last bind are kept so the next bind can detach them before
         * attaching new ones.
         */
        private ItemTouchHelper flightTouchHelper;
        private ItemTouchHelper planTouchHelper;

        public ItemViewHolder(View itemView) {
            super(itemView);
            recyclerViewFlight = (RecyclerView) itemView.findViewById(R.id.recycler_view_1);
            recyclerViewPlan = (RecyclerView) itemView.findViewById(R.id.recycler_view_2);
            day_x = (TextView) itemView.findViewById(R.id.day_x);
            date = (TextView) itemView.findViewById(R.id.date);
            city = (TextView) itemView.findViewById(R.id.city);
            is_expanded = (ImageView) itemView.findViewById(R.id.is_expanded);
            ll_child = itemView.findViewById(R.id.ll_child);
            ll_child_1 = itemView.findViewById(R.id.ll_child_1);
            ll_child_2 = itemView.findViewById(R.id.ll_child_2);

            btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
            ll_item = itemView.findViewById(R.id.ll_item);
            goMap = itemView.findViewById(R.id.go_map);
            line_2 = itemView.findViewById(R.id.line_2);

            // Decorations and layout managers are added once per holder here, not on bind, so the
            // spacing does not stack on recycled rows. The child section starts hidden until the
            // bind applies the day's stored state.
            initRecyclerView();
            ll_child.setVisibility(View.GONE);
        }

        private void initRecyclerView() {
            int spacingInPixels = context.getResources().getDimensionPixelSize(R.dimen.card_divider);
            recyclerViewFlight.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
            recyclerViewPlan.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
            recyclerViewFlight.setLayoutManager(new LinearLayoutManager(context));
            recyclerViewPlan.setLayoutManager(new LinearLayoutManager(context));
        }
    }


    public void colseItem(int position) {
    }

    public void closeAll() {
        closeAndOperAll(false);
    }

    public void openAll() {
        closeAndOperAll(true);
    }

    private void closeAndOperAll(boolean isOpenAll) {
        // Sets every day's expanded flag, then rebinds so each row applies it.
        for (EveryDayTravel everyDayTravel : allDayTravel) {
            everyDayTravel.isExpanded = isOpenAll;
        }
        notifyDataSetChanged();
    }


    /**
     * Receives item events from the nested flight and plan lists and applies them to the day's
     * combined item list.
     */
    public class MyOnClikeAndLongClickListener implements OnClikeAndLongClickListener {

        @Override
        public void itemMove(int day, int type, int fromPosition, int toPosition) {
            // day is 1-based, as passed to the child adapters.
            List<TravelBean> travelBeans = allDayTravel.get(day - 1).dayTravel;

            // Type 1 positions count only non-flight items. Adding the day's flight count turns
            // them into combined-list indices, which holds only when every flight comes before the
            // other items. With two flights, a plan move from 0 to 1 swaps combined indices 2 and
            // 3.
            if (type == 1) {
                int flightConut = 0;
                for (TravelBean bean : travelBeans) {
                    if (bean.itemType == 3 && bean.trafficType == 1) {
                        flightConut++;
                    }
                }
                fromPosition += flightConut;
                toPosition += flightConut;
            }
            TravelBean fromTravelBean = travelBeans.get(fromPosition);
            TravelBean toTravelBean = travelBeans.get(toPosition);
            // Same remove and re-add swap as in onItemMove, so the list size never changes.
            travelBeans.remove(fromPosition);
            travelBeans.add(fromPosition, toTravelBean);
            travelBeans.remove(toPosition);
            travelBeans.add(toPosition, fromTravelBean);
        }

        @Override
        public void itemClick(int day, int type, int position) {
            // The click is forwarded unchanged and dropped when no callback is set.
            if (onItemClickCallback != null) {
                onItemClickCallback.onItemClick(day, type, position);
            }
        }

        @Override
        public void itemDelete(int day, int type, int position) {
            List<TravelBean> travelBeans = allDayTravel.get(day - 1).dayTravel;
            // Any type other than 0 is offset by the flight count, so with one flight, deleting
            // plan item 2 removes combined index 3.
            if (type != 0) {
                int flightConut = 0;
                for (TravelBean bean : travelBeans) {
                    if (bean.itemType == 3 && bean.trafficType == 1) {
                        flightConut++;
                    }
                }
                allDayTravel.get(day - 1).dayTravel.remove(position + flightConut);
            } else {
                // Type 0 removes by raw index. Only when that delete leaves no flights is every
                // row rebound, so the bind hides the empty flight section.
                allDayTravel.get(day - 1).dayTravel.remove(position);
                boolean hasFlight = false;
                for (TravelBean bean : travelBeans) {
                    if (bean.itemType == 3 && bean.trafficType == 1) {
                        hasFlight = true;
                        break;
                    }
                }
                if (!hasFlight) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void setSettingShareDelete(SettingShareDelete settingShareDelete) {
        this.settingShareDelete = settingShareDelete;
    }

    public void setLongDragListener(LongDragListener longDragListener) {
        this.longDragListener = longDragListener;
    }

    public interface LongDragListener {
        /**
         * Gets the long-pressed day holder, already collapsed, so the listener can start dragging
         * it.
         */
        void onLongDrag(RecyclerView.ViewHolder viewHolder);
    }

    public interface SlideBottomListener {
        /**
         * Called right after the footer has appended a day.
         */
        void goToBotom();
    }

    public void setSlideBottomListener(SlideBottomListener slideBottomListener) {
        this.slideBottomListener = slideBottomListener;
    }

    public void setExpandedCallback(ExpandedCallback expandedCallback) {
        this.expandedCallback = expandedCallback;
    }
}
