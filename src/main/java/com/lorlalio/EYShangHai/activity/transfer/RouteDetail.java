/*
 * An Android screen that shows one route in detail, chosen either from route-search results passed
 * as JSON or from a route already saved on the device. onCreate picks the route to show and, when
 * one exists, a second copy whose mode labels are in Japanese rather than Chinese. initData writes
 * the summary text and calls fillData, which builds a vertical timeline from the route's nodes
 * using the create*View helpers. The buttons either return the chosen index to the caller for
 * navigation, save both copies through NaviLocalManager, or switch the displayed copy. Save
 * callbacks post messages to a Handler, whose check step re-reads storage, removes duplicates and
 * reports the result.
 */
package com.lorlalio.EYShangHai.activity.transfer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.bratetor.navisdk.NaviLocalManager;
import com.bratetor.navisdk.model.route.RouteData;
import com.bratetor.navisdk.model.route.RouteResponse;
import com.bratetor.navisdk.model.route.node.Node;
import com.bratetor.navisdk.route.request.callback.SaveNaviCallback;
import com.bratetor.sdkapplication.common.Libs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves all three clickable views registered in onCreate. routeData always points at
 * either routeDataCn or routeDataJp, and several places compare those references directly.
 */
public class RouteDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Travel mode chosen by the caller: 0 walk, 1 train, 2 car. It is read only on the
     * search-result path and stays 1 for saved routes, which lets the language toggle appear for
     * them.
     */
    private int transferType = 1;
    /**
     * Index into the routes of the chosen mode only, not into the full result list. It is also
     * sent back to the caller when navigation starts.
     */
    private int position = 0;
    private RouteResponse mRouteResponse = null;
    private RouteResponse mRouteResponseJp = null;
    /**
     * The copy being displayed. onClick switches it by reference, and initData renders whatever it
     * points to.
     */
    private RouteData routeData = null;
    private RouteData routeDataCn = null;
    /**
     * Japanese-labelled counterpart. It may be null, and then the toggle stays hidden and only one
     * save runs.
     */
    private RouteData routeDataJp = null;
    private TextView route_name = null;
    private TextView diatance = null;
    private TextView statetions = null;
    private ImageView iv_cn2jp = null;
    private LinearLayout content = null;
    /**
     * False when the screen opened from a saved route. initData then hides the save button.
     */
    private boolean canSave = true;
    /**
     * Ticket type reused on every re-render. A value of 1 makes initData prefer the IC fare.
     */
    private int mStickettype = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_detail);
        initToolbar();
        setToolBarTitle("路线详细");
        // Registering the click listeners before the extras are read means a bundle error still
        // leaves the views wired up.
        findViewById(R.id.btn_navi).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.iv_cn2jp).setOnClickListener(this);

        route_name = (TextView) findViewById(R.id.route_name);
        diatance = (TextView) findViewById(R.id.diatance);
        statetions = (TextView) findViewById(R.id.statetions);
        iv_cn2jp = (ImageView) findViewById(R.id.iv_cn2jp);

        // The presence of the "routeData" key decides the launch mode: a saved RouteData object,
        // or raw search JSON plus transferType and position.
        Bundle bundle = getIntent().getExtras();
        // Saved-route path. The Japanese copy is found by matching its routeFlg against this
        // route's naviId, which is the link set before both copies were saved.
        if (bundle.containsKey("routeData")) {
            routeDataCn = (RouteData) bundle.getSerializable("routeData");
            mStickettype = routeDataCn.getTicketType();
            canSave = false;
            NaviLocalManager manager = new NaviLocalManager();
            List<RouteData> list = manager.fetchAllRoutes();
            // The loop stops at the first stored route whose flag matches. If none matches,
            // routeDataJp stays null.
            for (RouteData route : list) {
                if (routeDataCn.getNaviId().equals(route.getRouteFlg())) {
                    routeDataJp = route;
                    break;
                }
            }
            routeData = routeDataCn;
        }

        else {
            // Search-result path. The keys, including the spelling "route_restult", must match
            // what the launching screen puts in the bundle.
            transferType = bundle.getInt("transferType", 1);
            position = bundle.getInt("position", 0);
            mRouteResponse = new Gson().fromJson(bundle.getString("route_restult"), RouteResponse.class);

            // Needs mRouteResponse, transferType and position set first, because it filters the
            // parsed routes by mode and then indexes them.
            getRouteDataCn();
            routeData = routeDataCn;

            // Gson returns null for a null JSON string, so a missing Japanese result just skips
            // the Japanese lookup.
            mRouteResponseJp = new Gson().fromJson(bundle.getString("route_restult_jp"), RouteResponse.class);
            if (mRouteResponseJp != null) {
                getRouteDataJp();
            }

            if (routeDataJp != null) {
                // Tags the Japanese copy with the Chinese copy's naviId. After saving, the
                // saved-route path can pair the two through this value.
                routeDataJp.setRouteFlg(routeDataCn.getNaviId());
            }

            // The ticket type comes from the request params of the search response, not from the
            // route itself.
            mStickettype = mRouteResponse.getParams().getTicketType();
            canSave = true;
        }
        initData(mStickettype);
        // The toggle is shown only for the train mode and only when a counterpart was found. Saved
        // routes keep the default transferType of 1.
        if (transferType == 1 && routeDataJp != null) {
            iv_cn2jp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the header and the timeline from routeData. It runs again on each toggle, so it
     * overwrites every text field instead of appending. It expects routeData and its node list to
     * be set.
     */
    private void initData(int ticketType) {

        List<Node> list = routeData.getNodes();
        String name = RouteUtil.getRouteLine(list);
        // When RouteUtil gives an empty line name, the title becomes the first node's start joined
        // to the last node's end, for example "A->B". This fallback needs at least one node.
        if (name.isEmpty()) {
            //无站名数据，以起点终点名命名
            name = list.get(0).getStart() + "->" + list.get(list.size() - 1).getEnd();
        }
        route_name.setText(name);
        StringBuilder time = new StringBuilder();
        // Groups digits in threes, so a fare of 12345 prints as "12,345" before "日元" is appended.
        DecimalFormat df = new DecimalFormat("#,###,###");
        int fare;
        // The IC fare is used only when the ticket type is 1 and the route reports an IC fare
        // (icExist == 1). Every other case uses the regular fare.
        if (ticketType == 1 && routeData.getIcExist() == 1) {
            fare = routeData.getIcFare();
        } else {
            fare = routeData.getFare();
        }
        time.append(df.format(fare));
        time.append("日元");
        // totalTime is a minute count held as a string. Text that is not numeric makes parseInt
        // throw NumberFormatException.
        int mins = Integer.parseInt(routeData.getTotalTime());
        // Splits minutes only above 60: 135 gives hour 2 and min 15, while exactly 60 gives hour 0
        // and min 60. The same split is repeated in the view builders.
        int min = mins > 60 ? (mins % 60) : mins;
        int hour = mins > 60 ? (mins / 60) : 0;
        String strTime = Libs.formatTime(hour, min, this);


        // Both language labels for walking are checked because routeData may be either copy.
        // Walking routes show distance only, with no transfer count or fare.
        if ("步行".equals(routeData.getUse()) || "徒歩".equals(routeData.getUse())) {
            statetions.setText("");
            diatance.setText(ObjectUtils.getDistanceShow(routeData.getDistance()));
        } else {
            statetions.setText("换乘  " + routeData.getTransCnt() + "回");
            diatance.setText(strTime + "  " + time);
        }

        //处理详细路线数据
        content = (LinearLayout) findViewById(R.id.content);
        // Rebuilds the timeline for the copy now shown. fillData clears the container first.
        fillData(list);

        // This runs again on each toggle, but it only hides a view that is already hidden.
        if (!canSave) {
            findViewById(R.id.btn_save).setVisibility(View.GONE);
        }
    }

    /**
     * Keeps routes whose Chinese mode label matches transferType, in their original order, and
     * takes the one at position. An unknown transferType falls back to "电车". A position past the
     * filtered size throws IndexOutOfBoundsException.
     */
    private void getRouteDataCn() {
        List<RouteData> tmpRoute = mRouteResponse.getResult().getRoutes();
        String type = "电车";
        switch (transferType) {
            case 0:
                type = "步行";
                break;
            case 1:
                type = "电车";
                break;
            case 2:
                type = "汽车";
                break;
        }
        List<RouteData> beanList = new ArrayList<>();
        for (int i = 0; i < tmpRoute.size(); i++) {
            if (type.equals(tmpRoute.get(i).getUse())) {
                beanList.add(tmpRoute.get(i));
            }
        }
        routeDataCn = beanList.get(position);
    }

    /**
     * Does the same with the Japanese labels. It picks the same index, so the two responses must
     * list matching routes in the same order for the copies to correspond.
     */
    private void getRouteDataJp() {
        List<RouteData> tmpRoute = mRouteResponseJp.getResult().getRoutes();
        String type = "電車";
        switch (transferType) {
            case 0:
                type = "徒歩";
                break;
            case 1:
                type = "電車";
                break;
            case 2:
                type = "車";
                break;
        }
        List<RouteData> beanList = new ArrayList<>();
        for (int i = 0; i < tmpRoute.size(); i++) {
            if (type.equals(tmpRoute.get(i).getUse())) {
                beanList.add(tmpRoute.get(i));
            }
        }
        routeDataJp = beanList.get(position);
    }

    //保存路线
    private void saveRoute() {
        // The dialog stays up until check handles the Chinese copy's callback.
        showProgressDialog();
        NaviLocalManager manager1 = new NaviLocalManager();
        // The Boolean passed to the callback is ignored. check decides success by re-reading
        // storage instead.
        manager1.insertOrUpdateRoute(routeDataCn, new SaveNaviCallback() {

            @Override
            public void onSaved(Boolean arg0) {
                // Posts to a Handler created on the main thread, so check and its toasts run on
                // the UI thread whatever thread calls the callback.
                handler.sendEmptyMessage(100);
            }
        });

        // The Japanese copy is saved by a separate manager and reports with message 101, which
        // check handles without any dialog or toast.
        if (routeDataJp != null) {
            NaviLocalManager manager2 = new NaviLocalManager();
            manager2.insertOrUpdateRoute(routeDataJp, new SaveNaviCallback() {

                @Override
                public void onSaved(Boolean arg0) {
                    handler.sendEmptyMessage(101);
                }
            });
        }
    }

    /**
     * Scans every stored route for entries with the same naviId. The first match counts as saved,
     * and every later match is deleted by its id, leaving one. For example, three stored copies
     * with naviId X keep the first and delete two, and isDelete then selects the "已保存" toast.
     */
    private void check(RouteData route) {
        NaviLocalManager manager = new NaviLocalManager();
        boolean isSaved = false;
        boolean isDelete = false;
        List<RouteData> routes = manager.fetchAllRoutes();
        // The loop variable shadows the routeData field only inside this loop.
        for (RouteData routeData : routes) {
            if (route.getNaviId().equals(routeData.getNaviId())) {
                if (isSaved) {
                    manager.deleteRoute(routeData.getId());
                    isDelete = true;
                }
                isSaved = true;
            }
        }
        // This compares references, so only the Chinese copy's check hides the dialog and shows a
        // toast. When routeDataJp is null, any non-null route passes this test.
        if (route != routeDataJp) {
            hideProgressDialog();
            if (isSaved) {
                if (isDelete) {
                    showToastMsg("已保存");
                } else {
                    //保存成功
                    showToastMsg("保存路线成功");
                }
            } else {
                //保存失败
                showToastMsg("保存路线失败");
            }
        }
    }

    /**
     * A null or empty list leaves the container untouched. A single node uses the walking layout.
     * Longer lists get a start block, middle rows and an end block. Each start or middle helper
     * adds its own row followed by its connector, so calling them in index order keeps the
     * timeline in sequence.
     */
    private void fillData(List<Node> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Clearing first lets a toggle re-render without duplicating rows.
        content.removeAllViews();
        if (list.size() == 1) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_route_detail_walk, null);
            TextView strat_text = (TextView) view.findViewById(R.id.strat_text);
            TextView end_text = (TextView) view.findViewById(R.id.end_text);
            TextView distance_text = (TextView) view.findViewById(R.id.distance_text);
            strat_text.setText(list.get(0).getStart());
            end_text.setText(list.get(0).getEnd());
            // The single-node view shows the whole route's total time, not the node's own ride
            // time.
            int mins = Integer.parseInt(routeData.getTotalTime());
            int min = mins > 60 ? (mins % 60) : mins;
            int hour = mins > 60 ? (mins / 60) : 0;
            String strTime = Libs.formatTime(hour, min, this);
            distance_text.setText("步行 " + strTime);
            content.addView(view);
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    // Reads list.get(1), so it is valid only here, where the list has at least two
                    // nodes.
                    createStartView(list);
                } else if (i == list.size() - 1) {
                    // The end block is returned rather than added inside the helper, and no
                    // connector follows the last node.
                    View view = createEndView(list, i);
                    content.addView(view);
                } else {
                    // Called only for indices strictly between first and last, so position + 1
                    // inside it is always in range.
                    createMiddleView(list, i);
                }
            }
        }
    }

    /**
     * Builds the "起点" row from node 0 and then a connector describing the change from node 0 to
     * node 1. Only node type 6 and the fallback branch leave distance_text non-empty. The fallback
     * covers type 3 and any unlisted type, and also sets transferIsWalk.
     */
    private void createStartView(List<Node> list) {
        boolean transferIsWalk = false;
        Node node = list.get(0);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_route_detail_start, null);
        TextView strat_text = (TextView) view.findViewById(R.id.strat_text);
        TextView distance_text = (TextView) view.findViewById(R.id.distance_text);
        ImageView route_type = (ImageView) view.findViewById(R.id.route_type);
        ImageView lineType = (ImageView) view.findViewById(R.id.lineType);
        strat_text.setText("起点(" + node.getStart() + ")");
        int nodeType = node.getNodeTypeId();
        if (nodeType == 5) {//飞机
            distance_text.setText("");
            route_type.setImageResource(R.drawable.icon_airplane);
            lineType.setBackgroundResource(R.drawable.line_airplane);
        } else if (nodeType == 6) {//汽车
            route_type.setImageResource(R.drawable.icon_bus);
            lineType.setBackgroundResource(R.drawable.line_bus);
        } else if (nodeType == 4) {//出租车
            distance_text.setText("");
            route_type.setImageResource(R.drawable.icon_car);
            lineType.setBackgroundResource(R.drawable.line_taxi);
        } else if (nodeType == 7) {//轮船
            distance_text.setText("");
            route_type.setImageResource(R.drawable.icon_lunchuan);
            lineType.setBackgroundResource(R.drawable.line_lunchuan);
        } else if (nodeType == 2) {//电车
            distance_text.setText("");
            route_type.setImageResource(R.drawable.icon_subway);
            lineType.setBackgroundResource(R.drawable.line_subway);
        } else if (nodeType == 8) {//步行
            distance_text.setText("");
            route_type.setImageResource(R.drawable.icon_person);
            lineType.setBackgroundResource(R.drawable.line_walk);
        } else {//步行
            // Type 8 is handled above, so only codes outside the listed ones reach this branch and
            // use the first connector shape.
            transferIsWalk = true;
            route_type.setImageResource(R.drawable.icon_person);
            lineType.setBackgroundResource(R.drawable.line_walk);
            int mins = node.getTimeRide();
            int min = mins > 60 ? (mins % 60) : mins;
            int hour = mins > 60 ? (mins / 60) : 0;
            String strTime = Libs.formatTime(hour, min, this);
            distance_text.setText("步行 " + strTime);
        }
        content.addView(view);
        View lineView;
        // There are three connector shapes. When node 0 took the walking fallback, a one-dot
        // connector is labelled by the boarding action of node 1's type. Otherwise, when node 1 is
        // walking (type 3 or 8), a one-dot connector is labelled by the alighting action of node
        // 0's type. Otherwise a two-dot connector shows both sides.
        if (transferIsWalk) {
            lineView = LayoutInflater.from(this).inflate(R.layout.activity_route_detail_dot_1, null);
            ImageView line_1 = (ImageView) lineView.findViewById(R.id.line_1);
            ImageView line_2 = (ImageView) lineView.findViewById(R.id.line_2);
            ImageView dot = (ImageView) lineView.findViewById(R.id.dot);
            TextView text = (TextView) lineView.findViewById(R.id.text);
            line_1.setImageResource(R.drawable.line_walk_1);
            // Example: node 0 ends at "X" and node 1 is type 2, so the dot shows the subway icon
            // and the text reads "X  上车".
            String lineName = node.getEnd();
            int id = list.get(1).getNodeTypeId();
            if (id == 5) {
                dot.setImageResource(R.drawable.icon_airplane_dot);
                line_2.setImageResource(R.drawable.line_airplane);
                lineName += "  上机";
            } else if (id == 8) {
                dot.setImageResource(R.drawable.icon_map_transfer_start);
                line_2.setImageResource(R.drawable.line_walk_1);
                lineName += "  上车";
            } else if (id == 6) {
                dot.setImageResource(R.drawable.icon_bus_dot);
                line_2.setImageResource(R.drawable.line_bus);
                lineName += "  上车";
            } else if (id == 4) {
                dot.setImageResource(R.drawable.icon_taxi_dot);
                line_2.setImageResource(R.drawable.line_taxi);
                lineName += "  上车";
            } else if (id == 7) {
                dot.setImageResource(R.drawable.icon_lunchuan_dot);
                line_2.setImageResource(R.drawable.line_lunchuan);
                lineName += "  上船";
            } else if (id == 2) {
                dot.setImageResource(R.drawable.icon_subway_dot);
                line_2.setImageResource(R.drawable.line_subway);
                lineName += "  上车";
            } else {
                dot.setImageResource(R.drawable.icon_map_transfer_start);
                line_2.setImageResource(R.drawable.line_walk_1);
            }
            text.setText(lineName);
        } else if (isWalk(list.get(1).getNodeTypeId())) {
            lineView = LayoutInflater.from(this).inflate(R.layout.activity_route_detail_dot_1, null);
            ImageView line_1 = (ImageView) lineView.findViewById(R.id.line_1);
            ImageView line_2 = (ImageView) lineView.findViewById(R.id.line_2);
            ImageView dot = (ImageView) lineView.findViewById(R.id.dot);
            TextView text = (TextView) lineView.findViewById(R.id.text);
            line_2.setImageResource(R.drawable.line_walk_1);
            String lineName = node.getEnd();
            // Uses node 0's own type, because this label describes leaving that vehicle before the
            // walk.
            int id = list.get(0).getNodeTypeId();
            if (id == 5) {
                dot.setImageResource(R.drawable.icon_airplane_dot);
                line_1.setImageResource(R.drawable.line_airplane);
                lineName += "  下机";
            } else if (id == 8) {
                dot.setImageResource(R.drawable.icon_map_transfer_start);
                line_1.setImageResource(R.drawable.line_walk_1);
                lineName += "  下车";
            } else if (id == 6) {
                dot.setImageResource(R.drawable.icon_bus_dot);
                line_1.setImageResource(R.drawable.line_bus);
                lineName += "  下车";
            } else if (id == 4) {
                dot.setImageResource(R.drawable.icon_taxi_dot);
                line_1.setImageResource(R.drawable.line_taxi);
                lineName += "  下车";
            } else if (id == 7) {
                dot.setImageResource(R.drawable.icon_lunchuan_dot);
                line_1.setImageResource(R.drawable.line_lunchuan);
                lineName += "  下船";
            } else if (id == 2) {
                dot.setImageResource(R.drawable.icon_subway_dot);
                line_1.setImageResource(R.drawable.line_subway);
                lineName += "  下车";
            } else {
                dot.setImageResource(R.drawable.icon_map_transfer_start);
                line_1.setImageResource(R.drawable.line_walk_1);
            }
            text.setText(lineName);
        } else {
            // The two-dot form is used when neither side walks. text_1 uses node 0's end and type,
            // and text_2 uses node 1's start and type. A type outside the listed codes leaves that
            // side's images as inflated and its name without a suffix.
            lineView = LayoutInflater.from(this).inflate(R.layout.activity_route_detail_dot_2, null);
            ImageView line_1 = (ImageView) lineView.findViewById(R.id.line_1);
            ImageView line_2 = (ImageView) lineView.findViewById(R.id.line_2);
            ImageView dot_1 = (ImageView) lineView.findViewById(R.id.dot_1);
            ImageView dot_2 = (ImageView) lineView.findViewById(R.id.dot_2);
            TextView text_1 = (TextView) lineView.findViewById(R.id.text_1);
            TextView text_2 = (TextView) lineView.findViewById(R.id.text_2);
            String lineName = node.getEnd();
            int id = list.get(0).getNodeTypeId();
            if (id == 5) {
                dot_1.setImageResource(R.drawable.icon_airplane_dot);
                line_1.setImageResource(R.drawable.line_airplane);
                lineName += "  上机";
            } else if (id == 8) {
                dot_1.setImageResource(R.drawable.icon_map_transfer_start);
                line_1.setImageResource(R.drawable.line_walk_1);
                lineName += "  上车";
            } else if (id == 6) {
                dot_1.setImageResource(R.drawable.icon_bus_dot);
                line_1.setImageResource(R.drawable.line_bus);
                lineName += "  上车";
            } else if (id == 4) {
                dot_1.setImageResource(R.drawable.icon_taxi_dot);
                line_1.setImageResource(R.drawable.line_taxi);
                lineName += "  上车";
            } else if (id == 7) {
                dot_1.setImageResource(R.drawable.icon_lunchuan_dot);
                line_1.setImageResource(R.drawable.line_lunchuan);
                lineName += "  上船";
            } else if (id == 2) {
                dot_1.setImageResource(R.drawable.icon_subway_dot);
                line_1.setImageResource(R.drawable.line_subway);
                lineName += "  上车";
            }
            text_1.setText(lineName);
            // Node 1's start is read separately, so it can differ from node 0's end.
            String lineName_1 = list.get(1).getStart();
            int id_1 = list.get(1).getNodeTypeId();
            if (id_1 == 5) {
                dot_2.setImageResource(R.drawable.icon_airplane_dot);
                line_2.setImageResource(R.drawable.line_airplane);
                lineName_1 += "  上机";
            } else if (id_1 == 8) {
                dot_2.setImageResource(R.drawable.icon_map_transfer_start);
                line_2.setImageResource(R.drawable.line_walk_1);
                lineName_1 += "  上车";
            } else if (id_1 == 6) {
                dot_2.setImageResource(R.drawable.icon_bus_dot);
                line_2.setImageResource(R.drawable.line_bus);
                lineName_1 += "  上车";
            } else if (id_1 == 4) {
                dot_2.setImageResource(R.drawable.icon_taxi_dot);
                line_2.setImageResource(R.drawable.line_taxi);
                lineName_1 += "  上车";
            } else if (id_1 == 7) {
                dot_2.setImageResource(R.drawable.icon_lunchuan_dot);
                line_2.setImageResource(R.drawable.line_lunchuan);
                lineName_1 += "  上船";
            } else if (id_1 == 2) {
                dot_2.setImageResource(R.drawable.icon_subway_dot);
                line_2.setImageResource(R.drawable.line_subway);
                lineName_1 += "  上车";
            }
            text_2.setText(lineName_1);
        }
        // Added after the start row so the connector sits directly below it.
        content.addView(lineView);
    }

    /**
     * Builds the row for the node at position and the connector to the next node, with the same
     * three shapes as the start block. Here walking is decided by isWalk, so type 8 also takes the
     * walking connector. The row text shows walk time, or line name, optional direction and ride
     * time.
     */
    private void createMiddleView(List<Node> list, int position) {
        Node node = list.get(position);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_route_detail_middle, null);
        TextView strat_text = (TextView) view.findViewById(R.id.strat_text);
        TextView distance_text = (TextView) view.findViewById(R.id.distance_text);
        ImageView route_type = (ImageView) view.findViewById(R.id.route_type);
        ImageView lineType = (ImageView) view.findViewById(R.id.lineType);
        int nodeType = node.getNodeTypeId();
        if (nodeType == 5) {//飞机
            route_type.setImageResource(R.drawable.icon_airplane);
            lineType.setBackgroundResource(R.drawable.line_airplane);
        } else if (nodeType == 8) {//步行
            route_type.setImageResource(R.drawable.icon_person);
            lineType.setBackgroundResource(R.drawable.line_walk);
        } else if (nodeType == 6) {//汽车
            route_type.setImageResource(R.drawable.icon_bus);
            lineType.setBackgroundResource(R.drawable.line_bus);
        } else if (nodeType == 4) {//出租车
            route_type.setImageResource(R.drawable.icon_car);
            lineType.setBackgroundResource(R.drawable.line_taxi);
        } else if (nodeType == 7) {//轮船
            route_type.setImageResource(R.drawable.icon_lunchuan);
            lineType.setBackgroundResource(R.drawable.line_lunchuan);
        } else if (nodeType == 2) {//电车
            route_type.setImageResource(R.drawable.icon_subway);
            lineType.setBackgroundResource(R.drawable.line_subway);
        } else {//步行
            route_type.setImageResource(R.drawable.icon_person);
            lineType.setBackgroundResource(R.drawable.line_walk);
        }
        View lineView;
        // When this node walks, the connector is labelled with the next node's boarding action.
        if (isWalk(nodeType)) {
            lineView = LayoutInflater.from(this).inflate(R.layout.activity_route_detail_dot_1, null);
            ImageView line_1 = (ImageView) lineView.findViewById(R.id.line_1);
            ImageView line_2 = (ImageView) lineView.findViewById(R.id.line_2);
            ImageView dot = (ImageView) lineView.findViewById(R.id.dot);
            TextView text = (TextView) lineView.findViewById(R.id.text);
            line_1.setImageResource(R.drawable.line_walk_1);
            String lineName = node.getEnd();
            int id = list.get(position + 1).getNodeTypeId();
            if (id == 5) {
                dot.setImageResource(R.drawable.icon_airplane_dot);
                line_2.setImageResource(R.drawable.line_airplane);
                lineName += "  上机";
            } else if (id == 8) {
                dot.setImageResource(R.drawable.icon_map_transfer_start);
                line_2.setImageResource(R.drawable.line_walk_1);
                lineName += "  上车";
            } else if (id == 6) {
                dot.setImageResource(R.drawable.icon_bus_dot);
                line_2.setImageResource(R.drawable.line_bus);
                lineName += "  上车";
            } else if (id == 4) {
                dot.setImageResource(R.drawable.icon_taxi_dot);
                line_2.setImageResource(R.drawable.line_taxi);
                lineName += "  上车";
            } else if (id == 7) {
                dot.setImageResource(R.drawable.icon_lunchuan_dot);
                line_2.setImageResource(R.drawable.line_lunchuan);
                lineName += "  上船";
            } else if (id == 2) {
                dot.setImageResource(R.drawable.icon_subway_dot);
                line_2.setImageResource(R.drawable.line_subway);
                lineName += "  上车";
            } else {
                dot.setImageResource(R.drawable.icon_map_transfer_start);
                line_2.setImageResource(R.drawable.line_walk_1);
            }
            text.setText(lineName);
        } else if (isWalk(list.get(position + 1).getNodeTypeId())) {
            lineView = LayoutInflater.from(this).inflate(R.layout.activity_route_detail_dot_1, null);
            ImageView line_1 = (ImageView) lineView.findViewById(R.id.line_1);
            ImageView line_2 = (ImageView) lineView.findViewById(R.id.line_2);
            ImageView dot = (ImageView) lineView.findViewById(R.id.dot);
            TextView text = (TextView) lineView.findViewById(R.id.text);
            line_2.setImageResource(R.drawable.line_walk_1);
            String lineName = node.getEnd();
            if (nodeType == 5) {
                dot.setImageResource(R.drawable.icon_airplane_dot);
                line_1.setImageResource(R.drawable.line_airplane);
                lineName += "  下机";
            } else if (nodeType == 8) {
                dot.setImageResource(R.drawable.icon_map_transfer_start);
                line_1.setImageResource(R.drawable.line_walk_1);
                lineName += "  下车";
            } else if (nodeType == 6) {
                dot.setImageResource(R.drawable.icon_bus_dot);
                line_1.setImageResource(R.drawable.line_bus);
                lineName += "  下车";
            } else if (nodeType == 4) {
                dot.setImageResource(R.drawable.icon_taxi_dot);
                line_1.setImageResource(R.drawable.line_taxi);
                lineName += "  下车";
            } else if (nodeType == 7) {
                dot.setImageResource(R.drawable.icon_lunchuan_dot);
                line_1.setImageResource(R.drawable.line_lunchuan);
                lineName += "  下船";
            } else if (nodeType == 2) {
                dot.setImageResource(R.drawable.icon_subway_dot);
                line_1.setImageResource(R.drawable.line_subway);
                lineName += "  下车";
            } else {
                dot.setImageResource(R.drawable.icon_map_transfer_start);
                line_1.setImageResource(R.drawable.line_walk_1);
            }
            text.setText(lineName);
        } else {
            // The two-dot connector is used when neither this node nor the next walks. An unlisted
            // type leaves that side's images as inflated and its name unsuffixed.
            lineView = LayoutInflater.from(this).inflate(R.layout.activity_route_detail_dot_2, null);
            ImageView line_1 = (ImageView) lineView.findViewById(R.id.line_1);
            ImageView line_2 = (ImageView) lineView.findViewById(R.id.line_2);
            ImageView dot_1 = (ImageView) lineView.findViewById(R.id.dot_1);
            ImageView dot_2 = (ImageView) lineView.findViewById(R.id.dot_2);
            TextView text_1 = (TextView) lineView.findViewById(R.id.text_1);
            TextView text_2 = (TextView) lineView.findViewById(R.id.text_2);
            String lineName = list.get(position).getEnd();
            int id = node.getNodeTypeId();
            if (id == 5) {
                dot_1.setImageResource(R.drawable.icon_airplane_dot);
                line_1.setImageResource(R.drawable.line_airplane);
                lineName += "  下机";
            } else if (id == 8) {
                dot_1.setImageResource(R.drawable.icon_map_transfer_start);
                line_1.setImageResource(R.drawable.line_walk_1);
                lineName += "  下车";
            } else if (id == 6) {
                dot_1.setImageResource(R.drawable.icon_bus_dot);
                line_1.setImageResource(R.drawable.line_bus);
                lineName += "  下车";
            } else if (id == 4) {
                dot_1.setImageResource(R.drawable.icon_taxi_dot);
                line_1.setImageResource(R.drawable.line_taxi);
                lineName += "  下车";
            } else if (id == 7) {
                dot_1.setImageResource(R.drawable.icon_lunchuan_dot);
                line_1.setImageResource(R.drawable.line_lunchuan);
                lineName += "  下船";
            } else if (id == 2) {
                dot_1.setImageResource(R.drawable.icon_subway_dot);
                line_1.setImageResource(R.drawable.line_subway);
                lineName += "  下车";
            }
            text_1.setText(lineName);
            String lineName_1 = list.get(position + 1).getStart();
            int nextType = list.get(position + 1).getNodeTypeId();
            if (nextType == 5) {
                dot_2.setImageResource(R.drawable.icon_airplane_dot);
                line_2.setImageResource(R.drawable.line_airplane);
                lineName_1 += "  上机";
            } else if (nextType == 8) {
                dot_2.setImageResource(R.drawable.icon_map_transfer_start);
                line_2.setImageResource(R.drawable.line_walk_1);
                lineName_1 += "  上车";
            } else if (nextType == 6) {
                dot_2.setImageResource(R.drawable.icon_bus_dot);
                line_2.setImageResource(R.drawable.line_bus);
                lineName_1 += "  上车";
            } else if (nextType == 4) {
                dot_2.setImageResource(R.drawable.icon_taxi_dot);
                line_2.setImageResource(R.drawable.line_taxi);
                lineName_1 += "  上车";
            } else if (nextType == 7) {
                dot_2.setImageResource(R.drawable.icon_lunchuan_dot);
                line_2.setImageResource(R.drawable.line_lunchuan);
                lineName_1 += "  上船";
            } else if (nextType == 2) {
                dot_2.setImageResource(R.drawable.icon_subway_dot);
                line_2.setImageResource(R.drawable.line_subway);
                lineName_1 += "  上车";
            }
            text_2.setText(lineName_1);
        }
        // The row text depends on whether this node walks. Walking shows only its ride time and
        // leaves the distance line empty.
        if (isWalk(list.get(position).getNodeTypeId())) {
            int mins = node.getTimeRide();
            int min = mins > 60 ? (mins % 60) : mins;
            int hour = mins > 60 ? (mins / 60) : 0;
            String strTime = Libs.formatTime(hour, min, this);
            strat_text.setText("步行 " + strTime);
            distance_text.setText("");
        } else {
            // The direction counts as absent when it is null, blank or the literal text "null".
            // Otherwise line name L and endIn D give "L  开往D".
            if (node.getEndIn() == null
                    || node.getEndIn().trim().equals("")
                    || node.getEndIn().equals("null")) {
                strat_text.setText(node.getLinenm());
            } else {
                strat_text.setText(node.getLinenm() + "  开往" + node.getEndIn());
            }
            int mins = node.getTimeRide();
            int min = mins > 60 ? (mins % 60) : mins;
            int hour = mins > 60 ? (mins / 60) : 0;
            String strTime = Libs.formatTime(hour, min, this);
            // "乘车" is the default prefix, replaced for types 5 (乘机) and 7 (乘船), so every other
            // type reads as a ride.
            distance_text.setText("乘车" + strTime);
            int id = list.get(position).getNodeTypeId();
            if (id == 5) {
                distance_text.setText("乘机" + strTime);
            } else if (id == 7) {
                distance_text.setText("乘船" + strTime);
            }
        }
        // The row goes in before its connector. fillData's index order depends on this pairing.
        content.addView(view);
        content.addView(lineView);
    }

    /**
     * Builds the "终点" block from the last node's end. Types 5, 8, 4, 7 and 2 clear the distance
     * text, type 6 leaves the layout's own text, and the fallback shows the node's walking time.
     * The caller adds the returned view.
     */
    private View createEndView(List<Node> list, int position) {
        Node node = list.get(position);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_route_detail_end, null);
        TextView strat_text = (TextView) view.findViewById(R.id.strat_text);
        TextView distance_text = (TextView) view.findViewById(R.id.distance_text);
        ImageView route_type = (ImageView) view.findViewById(R.id.route_type);
        ImageView lineType = (ImageView) view.findViewById(R.id.lineType);
        strat_text.setText("终点(" + node.getEnd() + ")");
        int nodeType = node.getNodeTypeId();
        if (nodeType == 5) {//飞机
            distance_text.setText("");
            lineType.setBackgroundResource(R.drawable.line_airplane);
            route_type.setImageResource(R.drawable.icon_airplane);
        } else if (nodeType == 8) {//步行
            distance_text.setText("");
            lineType.setBackgroundResource(R.drawable.line_walk);
            route_type.setImageResource(R.drawable.icon_person);
        } else if (nodeType == 6) {//路公交
            lineType.setBackgroundResource(R.drawable.line_bus);
            route_type.setImageResource(R.drawable.icon_bus);
        } else if (nodeType == 4) {//出租车
            distance_text.setText("");
            lineType.setBackgroundResource(R.drawable.line_taxi);
            route_type.setImageResource(R.drawable.icon_car);
        } else if (nodeType == 7) {//轮船
            distance_text.setText("");
            lineType.setBackgroundResource(R.drawable.line_lunchuan);
            route_type.setImageResource(R.drawable.icon_lunchuan);
        } else if (nodeType == 2) {//电车
            distance_text.setText("");
            lineType.setBackgroundResource(R.drawable.line_subway);
            route_type.setImageResource(R.drawable.icon_subway);
        } else {//步行
            lineType.setBackgroundResource(R.drawable.line_walk);
            route_type.setImageResource(R.drawable.icon_person);
            int mins = node.getTimeRide();
            int min = mins > 60 ? (mins % 60) : mins;
            int hour = mins > 60 ? (mins / 60) : 0;
            String strTime = Libs.formatTime(hour, min, this);
            distance_text.setText("步行 " + strTime);
        }

        return view;
    }

    /**
     * Codes 3 and 8 both count as walking here. createStartView instead treats only unlisted
     * codes, including 3, as walking.
     */
    private boolean isWalk(int nodetype) {
        return nodetype == 3 || nodetype == 8;
    }

    /**
     * Starts this screen for a result. The bundle must carry either "routeData" or the JSON,
     * "transferType" and "position" keys read in onCreate.
     */
    public static void lancherActivity(Activity context, Bundle bundle, int requestCode) {
        IntentUtil.intentForResult(context, RouteDetail.class, requestCode, bundle);
    }

    @Override
    public void onClick(View v) {
        // Returns early whenever isDoubleClick(500L) reports true, so repeated taps do not save
        // twice or finish twice.
        if (isDoubleClick(500L)){
            return;
        }
        switch (v.getId()) {
            //开启导航
            case R.id.btn_navi:
                Intent intent = new Intent();
                // Result code -1 is Activity.RESULT_OK. The caller gets back the index within the
                // filtered list of the chosen mode.
                intent.putExtra("position", position);
                setResult(-1, intent);
                finish();
                break;
            //保存线路
            case R.id.btn_save:
                saveRoute();
                break;
            case R.id.iv_cn2jp:
                // Moves from the Chinese copy to the Japanese one only when routeData is the
                // Chinese copy and a counterpart exists. Any other state returns to the Chinese
                // copy. The same ticket type is then re-rendered.
                if (routeData == routeDataCn && routeDataJp != null) {
                    routeData = routeDataJp;
                    iv_cn2jp.setImageResource(R.drawable.icon_cn2jp);
                } else {
                    routeData = routeDataCn;
                    iv_cn2jp.setImageResource(R.drawable.icon_jp2cn);
                }
                initData(mStickettype);
                break;
        }
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so messages
     * from the save callbacks are handled there. Code 100 checks the Chinese copy and 101 the
     * Japanese copy.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                check(routeDataCn);
            } else if (msg.what == 101) {
                check(routeDataJp);
            }
        }
    };
}
