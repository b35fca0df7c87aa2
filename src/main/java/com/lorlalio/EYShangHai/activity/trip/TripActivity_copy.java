/*
 * Loads one trip from the server as an ordered list of days, each holding TravelBean items, and
 * lets the user add, reorder, edit, optimize, share or delete them before saving the changes.
 * onCreate reads the trip and any launch pois, initView builds the RecyclerView, adapter and
 * callbacks, and initDatas fetches the days into two independently parsed lists: the working
 * allDayTravel and the baseline allDayTravelCopy. contrastList diffs working against baseline by
 * position to build the change array that toSave posts. Back, toolbar navigation and share all
 * pass through promptToSave, which asks to save only when that diff holds real changes.
 * Sub-activities hand edited day lists back through onActivityResult.
 */
package com.lorlalio.EYShangHai.activity.trip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.search.MapOfPoiActivity;
import com.lorlalio.EYShangHai.activity.trip.adapter.ExpandedCallback;
import com.lorlalio.EYShangHai.activity.trip.adapter.OnItemClickCallback;
import com.lorlalio.EYShangHai.activity.trip.adapter.RecyclerAdapterP;
import com.lorlalio.EYShangHai.activity.trip.hlper.SimpleItemTouchHelperCallback;
import com.lorlalio.EYShangHai.activity.trip.hlper.SpaceItemDecoration;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.SimpleResponse;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.request.DeleteTripRequest;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.enums.SMCodeType;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.Share;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.XmlTool;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.net.HttpLoaderJson;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button registered in initView, dispatching on view id in
 * onClick.
 */
public class TripActivity_copy extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView = null;
    private View layout_add = null;
    private ImageView iv_add = null;
    private  TextView tv_right_top = null;
    /**
     * Performs drag reordering, started from the adapter's long-drag callback rather than by the
     * helper itself.
     */
    private ItemTouchHelper mItemTouchHelper = null;
    private RecyclerAdapterP adapter = null;
    /**
     * Result code for a returned tripBean whose day count may differ; onActivityResult grows or
     * shrinks the day list to match.
     */
    private final static int COPY_RESULT = 1234;
    /**
     * Label shown on tv_right_top while days are open (isOpen true); GAILAN is shown after
     * closeAll.
     */
    private static String QUANLAN = "概览";
    private static String GAILAN = "全览";
    /**
     * Starts true to match the initial QUANLAN label, and is flipped on each tv_right_top tap.
     */
    private boolean isOpen = true;
    private TripBean tripBean = null;
    /**
     * Working list, one entry per day in order, so index i is day i+1. It is replaced wholesale by
     * the day picker, by each fetch and by result 1001.
     */
    private ArrayList<EveryDayTravel> allDayTravel = null;
    /**
     * Baseline as last loaded or saved. contrastList compares against it, so it must share no
     * TravelBean objects with allDayTravel, or edits would change both and produce no diff.
     */
    private ArrayList<EveryDayTravel> allDayTravelCopy = null;
    /**
     * Optional pois from the "pois" extra; null when the activity is launched without them.
     */
    private ArrayList<PoiWrapper> poiWrappers = null;
    private AddToHowDayView addToHowDay = null;
    /**
     * Filled by getPoi with itemType 1 beans; cleared at the start of each initDatas.
     */
    List<TravelBean> zdcTravels = new ArrayList<>();           //全是景点的集合
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_copy);

        initToolbar();
        setToolBarTitle("制定行程");
        // Extras are assumed present. tripBean must be read before initView because the adapter is
        // built with it, and initDatas needs its seq.
        Bundle bundle=getIntent().getExtras();
         tripBean = (TripBean) bundle.getSerializable("tripBean");
        poiWrappers = (ArrayList<PoiWrapper>) bundle.getSerializable("pois");
        // Routes the navigation arrow through the same save prompt as the back key, with state 0
        // so it finishes afterwards.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            promptToSave(0);
            }
        });
        // initView must run first: it creates the adapter that the fetch callback in initDatas
        // updates.
        initView();
        initDatas();
    }

    /**
     * Offers the pois passed in at launch to the day picker. Each checked day receives its own
     * copies of the TravelBean instances, so days never share one object.
     */
    private void poisAddToHowDay() {
        // Nothing to offer when the launch carried no pois.
        if(poiWrappers==null||poiWrappers.isEmpty()){
            return;
        }
        addToHowDay.setAllDayTravel(allDayTravel,false);
        addToHowDay.show();
        addToHowDay.setConfirmAddToHowDayListener(new AddToHowDayView.ConfirmAddToHowDayListener() {
            @Override
            public void confirm(ArrayList<EveryDayTravel> allDayTravels) {
                // The picker returns the day list with isCheck flags set on the chosen days; it
                // becomes the working list.
                allDayTravel=allDayTravels;
                TravelBean travelBean=null;
                List<TravelBean> selected=new ArrayList<TravelBean>();
                for (PoiWrapper poiWrapper:poiWrappers){
                    travelBean= ObjectUtils.iniTravelBean(poiWrapper);
                    selected.add(travelBean);
                }
                // Each converted bean whose itemArea equals an area's getCityNameJp gets that
                // area's getCityName. The first match wins, and unmatched beans keep their value.
                List<AreaBean> areaBeans=XmlTool.readAreaFromXml(TripActivity_copy.this);
                for (TravelBean travelBean1:selected){
                    for (AreaBean areaBean:areaBeans){
                        if(travelBean1.itemArea.equals(areaBean.getCityNameJp())){
                            travelBean1.setItemArea(areaBean.getCityName());
                            break;
                        }
                    }
                }

                for(EveryDayTravel everyDayTravel: allDayTravel){
                    // isCheck is reset so the next opening of the picker starts unchecked. For
                    // example, with two pois and days 1 and 3 checked, each of those days gets two
                    // fresh clones appended at its end.
                    if(everyDayTravel.isCheck){
                        everyDayTravel.isCheck=false;
                        for (TravelBean selectedBean : selected) {
                            everyDayTravel.dayTravel.add((TravelBean) selectedBean.clone());
                        }
                    }
                }
                adapter.updateView(allDayTravel);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // The add button toggles the panel of add options.
                if (layout_add.getVisibility()==View.VISIBLE){
                    showAddTrip(false);
                }else {
                    showAddTrip(true);
                }
            	break;
            case R.id.btn_confirm:
                // Saves with state 0, so a successful save finishes the activity.
                JSONArray jsonArray = contrastList();
                toSave(jsonArray,0);
            	break;
            case R.id.tv_right_top:
                // Expands or collapses every day, then swaps the label and the flag together.
                if (isOpen){
                    adapter.closeAll();
                    tv_right_top.setText(GAILAN);
                }else{
                    adapter.openAll();
                    tv_right_top.setText(QUANLAN);
                }
                isOpen = !isOpen;

            	break;
            case R.id.add_trip:
                showAddTrip(false);
                // Each add option closes the panel first. Results come back through
                // onActivityResult, usually as result 1001 carrying the whole edited day list.
                AddTripPoiActivity.lancherActivityForResult(TripActivity_copy.this, ObjectUtils.iniGenre("0012000000", SMCodeType.SMCodeTypeView.toString(), "景点"), getAreaBeans(),false,false,allDayTravel);
                break;
            case R.id.add_hotel:
                showAddTrip(false);
                AddTripPoiActivity.lancherActivityForResult(TripActivity_copy.this, ObjectUtils.iniGenre("0013000000", SMCodeType.SMCodeTypeHotel.toString(), "住宿"), getAreaBeans(),false,true,allDayTravel);
                break;
            case R.id.add_traffic:
                showAddTrip(false);
                // The flight screen also needs the trip's start day.
                AddFlightActivity.lancherActivityForResult(TripActivity_copy.this,allDayTravel,tripBean.getStartDay());
                break;
            case R.id.add_memorandum:
                showAddTrip(false);
                AddFlagActivity.lancherActivityForResult(TripActivity_copy.this,allDayTravel,null);
            	break;
            case R.id.btn_optimize:
                // The field is reassigned here because optimizeTrip's callback writes the server's
                // order back into these same bean objects.
                list= new ArrayList<TravelBean>();
                final JSONArray jsonArray1 = new JSONArray();
                // One inner array per day is sent even when it is empty, so response days line up
                // with request days by position. For example, day 1 [A, hotel, B] and an empty day
                // 2 give [[A,B],[]] and list=[A,B].
                for (EveryDayTravel everyDayTravel : allDayTravel) {
                    JSONArray jsonArray2 = new JSONArray();
                    jsonArray1.put(jsonArray2);
                    for (TravelBean travelBean : everyDayTravel.getDayTravel()) {
                        switch (travelBean.itemType) {
                            case 1:          //景点
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                list.add(travelBean);
                                JSONObject jsonObject=travelBean.getJSONObject();
                                jsonArray2.put(jsonObject);
                                break;
                        }

                    }
                }
                // Stops with a toast when no day holds a poi-type item.
                if (list.size() <=0) {
                    showToastMsg("您还没有添加行程,无法优化");
                    return;
                }
                // Optimization only runs after the user confirms, since the dialog warns it cannot
                // be undone.
                showAlertDialog("是否优化行程（提示：优化后将无法还原）",true,true,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optimizeTrip(jsonArray1,0);
                    }
                });
            	break;
            default:
            	break;
        }
    }

    /**
     * 优化行程
     */
private List<TravelBean> list=null;
    /**
     * Posts the nested poi arrays. On code 200 it rewrites the poi beans in place in the server's
     * order, then moves each day's other items after its pois.
     */
    private void optimizeTrip(JSONArray json,final int state) {
        if (isNetworkOk(true)){
            String jsonStr=json.toString();
            Log.i("-------------",jsonStr);
            showProgressDialog(false);
            HttpLoaderJson.post("http://203.0.113.10/api/ggapp/travel/sortPoi", jsonStr, RBResponse.class, MainUrl.CODE_GET_TRAVEL_SORT_POI, new HttpLoader.ResponseListener() {
                @Override
                public void onGetResponseSuccess(int requestCode, RBResponse response) {
                    hideProgressDialog();
                    try {
                        // Snapshots clones of the beans first. Overwriting list in order would
                        // otherwise destroy content that a later poiId lookup still needs.
                        List<TravelBean> listOld=new ArrayList<TravelBean>();
                        copyList1(listOld,list);
                        TravelBean travelBean=null;
                        if (response.getCode()==200){
                            JSONObject jsonObject=new JSONObject(response.getResponse());
                            JSONArray jsonArray=jsonObject.optJSONArray("data");
                            int p=0;
                            JSONArray jsonArray1=null;
                            JSONObject jsonObject1=null;
                            // Walks the response in order. p indexes the flat list, and each slot
                            // takes the content of the snapshot bean whose itemTypeId equals
                            // poiId. For example, sending [[A,B]] and getting [[B,A]] back gives
                            // list[0], A's object, the content of B, and list[1] that of A. The
                            // objects keep their places inside the days.
                            for(int i=0;i<jsonArray.length();i++){
                                jsonArray1=(JSONArray)jsonArray.get(i);
                                for (int j=0;j<jsonArray1.length();j++){
                                    travelBean=list.get(p);
                                    jsonObject1=jsonArray1.optJSONObject(j);
                                    for(TravelBean travelBean1:listOld){
                                        if (travelBean1.itemTypeId.equals(jsonObject1.optString("poiId"))){
                                            travelBean.copyOfTravel(travelBean1);
                                            break;
                                        }
                                    }
                                    p++;
                                }
                            }
                            // Moves non-poi items to the end of each day, keeping their relative
                            // order. popCount counts items already moved; once j+popCount reaches
                            // the size, the rest of the day is moved items, so the loop goes to
                            // the next day. For example, [H,A,N,B] becomes [A,N,B,H], then
                            // [A,B,H,N], and at j=2 count 4 stops it.
                            TravelBean travelTemp=null;
                            int count;
                            nextDay:
                            for (EveryDayTravel everyDayTravel : allDayTravel) {
                                List<TravelBean> temps = everyDayTravel.getDayTravel();
                                int popCount=0;
                                for (int j=0;j<temps.size();j++){
                                    travelTemp=temps.get(j);
                                    switch (travelTemp.itemType){
                                        case 1:          //景点
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                            break;
                                        default:
                                            // move the non-poi item to the end of the day
                                            count=j+popCount;
                                            if(count<temps.size()){
                                                popCount++;
                                                temps.remove(j);
                                                temps.add(travelTemp);
                                                j--;
                                            }else{
                                                continue nextDay;
                                            }
                                            break;
                                    }
                                }
                            }
                            adapter.updateView(allDayTravel);
                            showToastMsg("优化成功");
                        }
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                }
                @Override
                public void onGetResponseError(int requestCode, VolleyError error) {
                    hideProgressDialog();
                    showToastMsg("优化失败");
                }
            }, false);
        }
    }

    /**
     * Wraps the change array under "data". state picks the follow-up after success: 0 finishes, 1
     * shares and then refreshes the baseline.
     */
    private void toSave(JSONArray json,final int state) {
        if (isNetworkOk(true)) {
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("data",json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonStr = jsonObject.toString();
            Log.i("-------------",jsonStr);
            showProgressDialog(false);
            HttpLoaderJson.post("http://203.0.113.10/api/ggapp/travel/me/updateUserTravelDetail", jsonStr, SimpleResponse.class, MainUrl.CODE_POST_UPDATE_TRAVEL_DETAIL, new HttpLoader.ResponseListener() {
                @Override
                public void onGetResponseSuccess(int requestCode, RBResponse response) {
                    hideProgressDialog();
                    SimpleResponse simpleResponse = (SimpleResponse) response;
                    if (simpleResponse.getCode() == 200) {
                        showToastMsg("保存成功");
                        // The caller receives the trip with travelDay synced to the current day
                        // count, under result 1006.
                        tripBean.setTravelDay(allDayTravel.size());
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tripBean", tripBean);
                        intent.putExtras(bundle);
                        setResult(1006, intent);
                        // For state 1, toShare starts its thread first, then copyList resets the
                        // baseline so the next diff is relative to what was just saved.
                        state(state);
                        if(state==1){
                            copyList();
                        }
                    } else {
                        // On failure the baseline is kept, so the same changes are diffed again on
                        // the next attempt.
                        Log.i("-------------",simpleResponse.getCode()+"~"+simpleResponse.getError());
                        showToastMsg("保存失败:"+simpleResponse.getCode()+"~"+simpleResponse.getError());
                    }
                }

                @Override
                public void onGetResponseError(int requestCode, VolleyError error) {
                    hideProgressDialog();
                    showToastMsg("保存失败");
                }
            }, false);
        }
    }

    /**
     * Builds [seq, dayCount, dayArray...], where each dayArray is [dayNumber, change objects...]
     * and items are compared by index using TravelBean.equals. For example, old day [A,B] and new
     * day [A,C,D] give [1, C update at 2 with B's seq, D insert at 3 with seq -1]. A day with no
     * changes is still sent as [n].
     */
    private JSONArray contrastList(){
        JSONArray json = new JSONArray();
        json.put(tripBean.getSeq());
        json.put(allDayTravel.size());
        // The branch depends on whether days were added or removed. Days only in the working list
        // become all inserts; days only in the baseline become all deletes.
        if(allDayTravel.size()>=allDayTravelCopy.size()){
            for(int i=0;i<allDayTravelCopy.size();i++){
                JSONArray jsonDay = new JSONArray();
                jsonDay.put(i + 1);

                List<TravelBean> oldList = allDayTravelCopy.get(i).getDayTravel();
                List<TravelBean> newList = allDayTravel.get(i).getDayTravel();
                TravelBean oldBean,newBean;
                // A longer new day yields updates for the shared prefix and inserts for the tail.
                // A shorter one yields updates for the prefix and deletes for the old tail.
                if(newList.size()>=oldList.size()){
                    for (int j = 0; j < oldList.size(); j++) {
                        oldBean = oldList.get(j);
                        newBean = newList.get(j);
                        if (!oldBean.equals(newBean)) {
                            jsonDay.put(newBean.getJSONObject(j+1, "update", oldBean.seq));
                        }
                    }

                    for(int j=oldList.size();j<newList.size();j++){
                        newBean = newList.get(j);
                        jsonDay.put(newBean.getJSONObject(j+1, "insert", -1));
                    }
                 }else{
                    for (int j = 0; j < newList.size(); j++) {
                        oldBean = oldList.get(j);
                        newBean = newList.get(j);
                        if (!oldBean.equals(newBean)) {
                            jsonDay.put(newBean.getJSONObject(j+1, "update", oldBean.seq));
                        }
                    }

                    for(int j=newList.size();j<oldList.size();j++){
                        oldBean = oldList.get(j);
                        // In this branch a delete carries the bean's own itemNo as its position.
                        jsonDay.put(oldBean.getJSONObject(oldBean.itemNo, "delete", oldBean.seq));
                    }
                }
                json.put(jsonDay);
            }

            // Days added beyond the baseline: every item is an insert at its 1-based index.
            for (int i = allDayTravelCopy.size(); i < allDayTravel.size(); i++) {
                JSONArray jsonDay = new JSONArray();
                jsonDay.put(i + 1);

                List<TravelBean> newList = allDayTravel.get(i).getDayTravel();
                TravelBean newBean = null;
                for (int j = 0; j < newList.size(); j++) {
                    newBean = newList.get(j);
                    jsonDay.put(newBean.getJSONObject(j+1, "insert", -1));
                }
                json.put(jsonDay);
            }
        }else {
            // Fewer days than the baseline: only the days still present are compared item by item.
            for(int i=0;i<allDayTravel.size();i++){
                JSONArray jsonDay = new JSONArray();
                jsonDay.put(i + 1);

                List<TravelBean> oldList = allDayTravelCopy.get(i).getDayTravel();
                List<TravelBean> newList = allDayTravel.get(i).getDayTravel();
                TravelBean oldBean = null;
                TravelBean newBean = null;
                if(newList.size()>=oldList.size()){
                    for (int j = 0; j < oldList.size(); j++) {
                        oldBean = oldList.get(j);
                        newBean = newList.get(j);
                        if (!oldBean.equals(newBean)) {
                            jsonDay.put(newBean.getJSONObject(j+1, "update", oldBean.seq));
                        }
                    }

                    for(int j=oldList.size();j<newList.size();j++){
                        newBean = newList.get(j);
                        jsonDay.put(newBean.getJSONObject(j+1, "insert", -1));
                    }
                }else{
                    for (int j = 0; j < newList.size(); j++) {
                        oldBean = oldList.get(j);
                        newBean = newList.get(j);
                        if (!oldBean.equals(newBean)) {
                            jsonDay.put(newBean.getJSONObject(j+1, "update", oldBean.seq));
                        }
                    }

                    for(int j=newList.size();j<oldList.size();j++){
                        oldBean = oldList.get(j);
                        jsonDay.put(oldBean.getJSONObject(j+1, "delete", oldBean.seq));
                    }
                }
                json.put(jsonDay);
            }

            // Days removed from the end: every old item is sent as a delete with its seq.
            for (int i = allDayTravel.size(); i < allDayTravelCopy.size(); i++) {
                JSONArray jsonDay = new JSONArray();
                jsonDay.put(i + 1);
                List<TravelBean> oldList = allDayTravelCopy.get(i).getDayTravel();
                TravelBean oldBean = null;
                for (int j = 0; j < oldList.size(); j++) {
                    oldBean = oldList.get(j);
                    jsonDay.put(oldBean.getJSONObject(j+1, "delete", oldBean.seq));
                }
                json.put(jsonDay);
            }
        }
        return json;
    }

    private void initView() {
        // Gives callbacks a list to read before the fetch; initDatas replaces it.
        allDayTravel=new ArrayList<EveryDayTravel>();
        mRecyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        layout_add= findViewById(R.id.layout_add);
        tv_right_top= (TextView) findViewById(R.id.tv_right_top);
        // The initial label matches isOpen being true.
        tv_right_top.setText(QUANLAN);
        tv_right_top.setOnClickListener(this);
        iv_add = (ImageView) findViewById(R.id.add);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.add_trip).setOnClickListener(this);
        findViewById(R.id.add_hotel).setOnClickListener(this);
        findViewById(R.id.add_traffic).setOnClickListener(this);
        findViewById(R.id.add_memorandum).setOnClickListener(this);
        findViewById(R.id.btn_optimize).setOnClickListener(this);    //优化
        findViewById(R.id.btn_confirm).setOnClickListener(this);     //保存
        addToHowDay= (AddToHowDayView) findViewById(R.id.add_to_how_day);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new RecyclerAdapterP(this,tripBean);
        mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.card_divider);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        mRecyclerView.setAdapter(adapter);
        adapter.setLongDragListener(new RecyclerAdapterP.LongDragListener() {
            @Override
            public void onLongDrag(RecyclerView.ViewHolder vh) {
                mItemTouchHelper.startDrag(vh);
            }
        });
        // Share first goes through the save prompt with state 1, so sharing happens after an
        // optional save.
        adapter.setSettingShareDelete(new RecyclerAdapterP.SettingShareDelete() {
            @Override
            public void onShare() {
                promptToSave(1);
            }

            @Override
            public void onSetting() {
                TripSettingActivity.lancherActivity(TripActivity_copy.this,tripBean);
            }

            @Override
            public void onDelete() {
                deleteTripDialog();
            }
        });
        adapter.setSlideBottomListener(new RecyclerAdapterP.SlideBottomListener() {
            @Override
            public void goToBotom() {
                mRecyclerView.smoothScrollToPosition(allDayTravel.size()+1);

            }
        });
        adapter.setOnItemClickCallback(new OnItemClickCallback() {
            @Override
            public void onItemClick(int day, int type, int position) {
                // The callback's day is 1-based.
                EveryDayTravel everyDayTravel = allDayTravel.get(day - 1);
                List<TravelBean> travelBeans = everyDayTravel.getDayTravel();
                // For type 0 the bean is only read; no action follows.
                if (type == 0) {
                    TravelBean travelBean = travelBeans.get(position);
                } else {
                    // The adapter's position excludes the run of leading items with itemType 3 and
                    // trafficType 1. Only that run at the start of the day is counted. For
                    // example, with [T1,T2,A,B] and position 1, the index is 2+1=3, which is B.
                    int transportCount = 0;
                    for (TravelBean traffic : travelBeans) {
                        if (traffic.itemType == 3 && traffic.trafficType == 1) {
                            transportCount++;
                        } else {
                            break;
                        }
                    }
                    TravelBean travelBean = travelBeans.get(transportCount + position);
                    // Item types 1 and 5 to 8 open the map for the poi, type 2 reopens
                    // AddFlagActivity on this bean, and type 3 opens OtherTrafficActivity on it.
                    switch (travelBean.itemType) {
                        case 1:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            MapOfPoiActivity.launcherActivity(TripActivity_copy.this, travelBean.getPoiWrapper(), 6);
                            break;
                        case 2:
                            AddFlagActivity.lancherActivityForResult(TripActivity_copy.this, allDayTravel, travelBean);
                            break;
                        case 3:
                            OtherTrafficActivity.lancherActivityForResult(TripActivity_copy.this, allDayTravel, travelBean);
                            break;
                        case 0:
                            break;
                        case 4:
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Any touch on the list closes the add panel. It returns false so scrolling and dragging
        // still receive the event.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (layout_add.getVisibility()==View.VISIBLE){
                    showAddTrip(false);
                }
                return false;
            }
        });
        adapter.setExpandedCallback(new ExpandedCallback() {
            @Override
            public void onExpanded() {
                // The label becomes QUANLAN if any day is expanded, otherwise GAILAN. With no days
                // the label stays as it was, and isOpen is not updated here.
                for (EveryDayTravel everyDayTravel:allDayTravel){
                    if (everyDayTravel.isExpanded){
                        tv_right_top.setText(QUANLAN);
                        break;
                    }else
                        tv_right_top.setText(GAILAN);
                }

            }
        });
    }


    /**
     * Also serves as the retry from requestFail, so it clears state before fetching again.
     */
    private void initDatas() {
        zdcTravels.clear();
        if(allDayTravel==null){
            allDayTravel=new ArrayList<EveryDayTravel>();
        }else{
            allDayTravel.clear();
        }
        Map<String, String> p = new HashMap<>();
        p.put("travelMasterId", ""+tripBean.getSeq());
        showProgressDialog(false);
        // Reads from the web only, not from cache.
        HttpLoader.get("http://203.0.113.10/api/ggapp/travel/me/getUserTravelDetail", p, RBResponse.class, MainUrl.CODE_GET_TRIP_BY_SEQ, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                hideProgressDialog();
                String data=response.getResponse();
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    if (jsonObject.optInt("code")==200){
                        // The same JSON is parsed twice so the working list and the baseline share
                        // no objects. Parsing once and assigning both would hide every edit from
                        // contrastList.
                        allDayTravel=handleJSONArray(jsonObject);
                        adapter.updateView(allDayTravel);             //填充数据到界面
                        allDayTravelCopy=handleJSONArray(jsonObject);  //备份复制一份数据做对比
                        // Pois are offered only after the days exist, so the picker shows the real
                        // days.
                        poisAddToHowDay();
                        // Returning here skips requestFail; both a non-200 code and a parse error
                        // reach the retry dialog.
                        return;
                    }else {
                        showToastMsg("请求失败:"+jsonObject.optString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    requestFail();
                    return;
                }
                requestFail();
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
                hideProgressDialog();

                requestFail();
            }
        });
    }

    /**
     * Expects "data" as day arrays [dayNumber, item JSON...] and builds days 1..travelDay. Cursor
     * j advances only on a match, and unmatched days are filled empty. For example, with travelDay
     * 3 and data [[1,...],[3,...]], day 2 mismatches 3 and is empty, and day 3 then matches.
     */
    protected ArrayList<EveryDayTravel> handleJSONArray(JSONObject jsonObject) {
        ArrayList<EveryDayTravel> temps = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        // With no data at all, every day of the trip is created empty.
        if ((jsonArray == null || jsonArray.length() == 0)) {
            for (int i = 0; i < tripBean.getTravelDay(); i++) {
                temps.add(new EveryDayTravel(i + 1, new ArrayList<TravelBean>()));
            }
        } else {
            int j = 0;
            for (int i = 0; i < tripBean.getTravelDay(); i++) {
                JSONArray dayArray = jsonArray.optJSONArray(j);
                if (dayArray != null&&dayArray.optInt(0)==i+1) {
                    EveryDayTravel temp = new EveryDayTravel();
                    List<TravelBean> beans = new ArrayList<TravelBean>();
                    for(int k=0;k<dayArray.length();k++){
                        if (k == 0) {
                            temp.setDay(dayArray.optInt(0));
                        } else {
                            // Each element after the day number is turned back into its string and
                            // parsed by Gson.
                            TravelBean travelBean = new Gson().fromJson(dayArray.optString(k), TravelBean.class);
                            beans.add(travelBean);
                        }
                    }
                    j++;
                    temp.setDayTravel(beans);
                    temps.add(temp);
                } else {
                    temps.add(new EveryDayTravel(i + 1, new ArrayList<TravelBean>()));
                }
            }
        }
        // The first day starts expanded.
        if (!temps.isEmpty()) {
            temps.get(0).isExpanded = true;
        }
        return temps;
    }

    /**
     * select dialog *
     */
    private void deleteTripDialog() {
        // Confirm sends the delete request; cancel only dismisses the dialog.
        new AlertDialog(this).builder().setTitle("温馨提示").setMsg("确认要删除这个行程").setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDeleteTrip();
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Runs without a progress dialog. Only code 200 counts as success.
     */
    protected void requestDeleteTrip() {
        if (isNetworkOk(true)) {
            HttpLoaderJson.post("http://203.0.113.10/api/ggapp/travel/me/delete", new DeleteTripRequest(tripBean.getSeq()), SimpleResponse.class, MainUrl.CODE_POST_DELETE_TRIP, new HttpLoader.ResponseListener() {
                @Override
                public void onGetResponseSuccess(int requestCode, RBResponse response) {
                    SimpleResponse simpleResponse = (SimpleResponse) response;
                    if (simpleResponse.getCode() == 200) {
                        showToastMsg("删除成功");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tripBean", tripBean);
                        intent.putExtras(bundle);
                        // Returns the deleted trip to the caller under result 1005, then closes.
                        setResult(1005, intent);
                        finish();
                    } else {
                        showToastMsg("删除失败,请稍候再试");
                    }
                }

                @Override
                public void onGetResponseError(int requestCode, VolleyError error) {
                    showToastMsg("删除失败,请稍候再试");
                }
            }, false);
        }
    }

    /**
     * Starts the screen with only the trip, without waiting for a result.
     */
    public static void lancherActivity(Context context, TripBean tripBean) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("tripBean", tripBean);
        IntentUtil.intent(context, TripActivity_copy.class, bundle);

    }

    /**
     * Also passes pois, which poisAddToHowDay offers once the days have loaded.
     */
    public static void lancherActivityForResult(Context context, TripBean tripBean,ArrayList<PoiWrapper> pois) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tripBean", tripBean);
        bundle.putSerializable("pois", pois);
        IntentUtil.intent(context, TripActivity_copy.class, bundle);
    }

    /**
     * Waits for a result with request code 0. context must be a BaseActivity because it is cast.
     */
    public static void lancherActivityForResult(Context context, TripBean tripBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tripBean", tripBean);
        IntentUtil.intentForResult((BaseActivity) context, TripActivity_copy.class, 0, bundle);
    }

    /**
     * Dispatches on resultCode, not requestCode. Results without extras are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && null != data.getExtras()) {
            Bundle bundle=data.getExtras();
            PoiWrapper chgPoi = null;
            switch(resultCode){
                // Result 1000 carries either one changed poi or a list of them. Matching beans, by
                // code and by codeType equal to itemType, take its isLike as a string.
                case 1000:
                    showProgressDialog(false);
                    chgPoi = (PoiWrapper) bundle.getSerializable("KEY_POI_WRAPPER");
                    if (chgPoi != null) {
                        for (EveryDayTravel dayTravel : allDayTravel) {
                            for (TravelBean travelBean : dayTravel.getDayTravel()) {
                                if (chgPoi.getSmPoi().getCode().equals(travelBean.code) && chgPoi.getSmPoi().getCodeType() == travelBean.itemType) {
                                    travelBean.isLike = "" + chgPoi.getSmPoi().isLike;
                                }
                            }
                        }
                    } else {
                         List<PoiWrapper> chgList = (List<PoiWrapper>) bundle.getSerializable("KEY_CHG_POI_WRAPPER");
                        if (chgList != null&&!chgList.isEmpty()) {
                            for (EveryDayTravel dayTravel : allDayTravel) {
                                for (TravelBean travelBean : dayTravel.getDayTravel()) {
                                    for (PoiWrapper poiWrapper : chgList) {
                                        if (poiWrapper.getSmPoi().getCode().equals(travelBean.code) && poiWrapper.getSmPoi().getCodeType() == travelBean.itemType) {
                                            travelBean.isLike = "" + poiWrapper.getSmPoi().isLike;
                                            break;
                                        }
                                    }
                                }
                            }
                            }
                        }
                    hideProgressDialog();
                    break;
                case 1001:
                    // Result 1001 returns the whole edited day list, which replaces the working
                    // list. The baseline is untouched, so the edits appear in the next diff.
                    allDayTravel = (ArrayList<EveryDayTravel>) bundle.get("allDayTravel");
                    adapter.updateView(allDayTravel);
                    int position=bundle.getInt("position");
                    // A non-negative position scrolls to position+1.
                    if (position>=0){
                        mRecyclerView.scrollToPosition(position + 1);
                    }
                    break;
                case COPY_RESULT:
                    tripBean = (TripBean) bundle.getSerializable("tripBean");
                    // Resizes to the new travelDay. For example, 5 days wanted with 3 present
                    // appends empty days 4 and 5; 2 wanted with 4 present removes the last two,
                    // trimming the baseline too whenever it is longer.
                    int changeDay = tripBean.getTravelDay() - allDayTravel.size();
                    int changeDay_copy = Math.abs(changeDay);
                    for(int i=0;i<changeDay_copy;i++){
                        if(changeDay>0){
                            allDayTravel.add(new EveryDayTravel(allDayTravel.size() + 1, new ArrayList<TravelBean>()));
                        }else{
                            allDayTravel.remove(allDayTravel.size() - 1);
                            if(allDayTravelCopy.size()>allDayTravel.size()){
                                allDayTravelCopy.remove(allDayTravelCopy.size()-1);
                            }
                        }
                    }
                    adapter.updateView(allDayTravel, tripBean);
                    Intent intent = new Intent();
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("tripBean", tripBean);
                    intent.putExtras(bundle1);
                    // Reports the changed trip to the caller under result 1006.
                    setResult(1006, intent);
                    break;
            }
        }
    }

    /**
     * Skipped while finishing. The dialog cannot be cancelled, so the user must retry or leave.
     */
    public void requestFail() {
        if (!isFinishing()) {
            new AlertDialog(this).builder().setCancelable(false).setTitle("温馨提示").setMsg("请求数据失败,是否重新请求").setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initDatas();
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
        }
    }



    /**
     * Appends itemType 1 beans to zdcTravels. Entries accumulate across calls until initDatas
     * clears them.
     */
    public void getPoi() {
        for (EveryDayTravel everyDayTravel : allDayTravel) {
            for (TravelBean bean : everyDayTravel.dayTravel) {
                switch (bean.itemType) {
                    case 1: //普通景点
                        zdcTravels.add(bean);
                        break;

                }

            }
        }
        if (zdcTravels.isEmpty()) {

        }
    }

    /**
     * Sharing runs on a background thread. The link is built from the trip's seq and the image
     * from its url.
     */
    private void toShare() {
        new Thread() {
            @Override
            public void run() {
               String webUrl= "http://203.0.113.10/api/ggapp/preview/travelDetail?id="+tripBean.getSeq();
                Share.saveImage2Share(TripActivity_copy.this,
                        tripBean.getTravelName(), tripBean.getTravelName(), webUrl, MainUrl.UrlJavaImgAll(tripBean.getUrl()));
            }
        }.start();
    }

    /**
     * Shows or hides the add panel and swaps the add icon to match.
     */
    public void showAddTrip(boolean isShow) {
        if (!isShow) {
            layout_add.setVisibility(View.GONE);
            iv_add.setImageResource(R.drawable.icon_add);
        }else{
            layout_add.setVisibility(View.VISIBLE);
            iv_add.setImageResource(R.drawable.icon_add_xx);
        }
    }
    /**
     * Uses the first two characters of the destination name as a prefix to find a city in the area
     * XML, for example "ABcity" gives "AB". It falls back to Store.getBelongArea when nothing
     * matches or the name is shorter than two characters.
     */
    private AreaBean getAreaBean(){
        String areaString = tripBean.getDestinationName();
        AreaBean areaBean=null;
        if (areaString.length() >= 2) {
            areaString = areaString.substring(0, 2);         //获取地区字符串

            List<AreaBean> areaList = XmlTool.readAreaFromXml(this);
            for (AreaBean areaBeanId : areaList) {
                if (areaBeanId.cityName.startsWith(areaString)) {       //遍历对比获取地区
                    areaBean = areaBeanId;
                    break;
                }
            }
            if (areaBean == null) {
                areaBean = Store.getBelongArea();                        //默认的地区
            }

        } else {
            areaBean = Store.getBelongArea();                            //默认的地区
        }
        return areaBean;
    }
    /**
     * Returns a list holding one default-constructed AreaBean.
     */
    private List<AreaBean> getAreaBeans(){
        List<AreaBean> areaBeans=new ArrayList<AreaBean>();
        AreaBean areaBean=new AreaBean();
        areaBeans.add(areaBean);
        return areaBeans;
    }
    /**
     * Entries from index 2 of the diff are day arrays. One longer than 1 holds changes, so the
     * first such day opens the dialog and the method returns; with no changes the follow-up runs
     * directly.
     */
    private void promptToSave(final int state){
        final JSONArray jsonArray = contrastList();
        if(jsonArray.length()>2){
            for(int i=2;i<jsonArray.length();i++){
                JSONArray dayArray=jsonArray.optJSONArray(i);
                if(dayArray.length()>1){
                    new AlertDialog(this).builder().setTitle("温馨提示").setMsg("是否保存行程").setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Save, then state on success; cancel discards the changes and runs
                            // state straight away. With state 0, a failed save leaves the activity
                            // open.
                            toSave(jsonArray,state);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            state(state);
                        }
                    }).show();
                    return;
                }
            }
            state(state);
        }else{
            state(state);
        }
    }
    /**
     * 0 finishes, 1 shares, and any other value does nothing.
     */
    private void state(int state){
       if(state==0){
           finish();
       }else if(state==1){
           toShare();
       }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if(keyCode==KeyEvent.KEYCODE_BACK){
           promptToSave(0);
           return true;
        }
        b=super.onKeyDown(keyCode, event);
        return b;
    }
    /**
     * Rebuilds the baseline from clones of the working days. Only dayTravel is filled, which is
     * all contrastList reads.
     */
    private void copyList(){
        allDayTravelCopy=new ArrayList<EveryDayTravel>();
        for(EveryDayTravel everyDayTravel:allDayTravel){
            EveryDayTravel copyEveryDayTravel = new EveryDayTravel();
            allDayTravelCopy.add(copyEveryDayTravel);
            List<TravelBean> copyDayTravel = new ArrayList<>();
            copyEveryDayTravel.dayTravel = copyDayTravel;
            List<TravelBean> dayTravel=everyDayTravel.getDayTravel();
            for(TravelBean travelBean:dayTravel){
                TravelBean copyTravelBean = (TravelBean) travelBean.clone();
                copyDayTravel.add(copyTravelBean);
            }
        }
    }
    /**
     * Appends clones to the target without clearing it first.
     */
    private void copyList1(List<TravelBean> copyDayTravel,List<TravelBean> dayTravel){
        for(TravelBean travelBean:dayTravel){
            TravelBean copyTravelBean = (TravelBean) travelBean.clone();
            copyDayTravel.add(copyTravelBean);
        }
    }
}
