/*
 * Search screen, built on BaseCategoryListActivity, for adding places or lodging to chosen days of
 * a trip. onCreate reads the day list and areas from the extras and shares the day list with
 * AddToHowDayView. On confirm, every checked PoiWrapper in the inherited list is turned into a
 * TravelBean in selected. addTravelAndSetResult then replaces any itemArea equal to an area's
 * getCityNameJp with that area's getCityName, appends selected to every checked day and returns
 * the list with result code 1001. A 1009 result from a screen started here replaces the day list
 * and sets the same 1001 result.
 */
package com.lorlalio.EYShangHai.activity.trip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.BaseCategoryListActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.Genre;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.XmlTool;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class AddTripPoiActivity extends BaseCategoryListActivity {
    private boolean isAddHotel = false;
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAddTrip = true;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing key defaults to true, and the title then reads as adding lodging.
        isAddHotel = bundle.getBoolean("isAddHotel", true);
        allDayTravel = (ArrayList<EveryDayTravel>) bundle.getSerializable
                ("allDayTravel");
        selectedAreaBeans = (List<AreaBean>) bundle.getSerializable("KEY_AREAS");
        initToolbar(StatusBarStyle.NORMAL, true, R.drawable.icon_delete);
        if (isAddHotel) {
            setToolBarTitle("添加住宿");
        } else {
            setToolBarTitle("添加行程");
        }
        request(bundle);
        addToHowDayView = (AddToHowDayView) findViewById(R.id.add_to_how_day);
        // false is passed as isSign here, whereas AddFlagActivity passes true.
        addToHowDayView.setAllDayTravel(allDayTravel, false);
        addToHowDayView.setConfirmAddToHowDayListener(new AddToHowDayView
                .ConfirmAddToHowDayListener() {
            @Override
            public void confirm(ArrayList<EveryDayTravel> allDayTravels) {
                allDayTravel = allDayTravels;
                for (PoiWrapper poiWrapper : list) {
                    if (poiWrapper.isCheck()) {
                        poiWrapper.setCheck(false);
                        TravelBean travelBean = ObjectUtils.iniTravelBean
                                (poiWrapper);
                        selected.add(travelBean);
                    }
                }
                if (count == 0) {
                    addTravelAndSetResult();
                } else {
                    showProgressDialog(false);
                }
            }
        });
    }

    public void addTravelAndSetResult() {
        // Every selected bean needs a non-null itemArea, since equals is called on it. The first
        // area whose getCityNameJp equals it supplies the replacement, and beans with no match
        // keep their value.
        List<AreaBean> areaBeans = XmlTool.readAreaFromXml(this);
        for (TravelBean bean : selected) {
            for (AreaBean areaBean : areaBeans) {
                if (bean.itemArea.equals(areaBean.getCityNameJp())) {
                    bean.setItemArea(areaBean.getCityName());
                    break;
                }
            }
        }
        int position = -1;
        for (int i = 0; i < allDayTravel.size(); i++) {
            EveryDayTravel everyDayTravel = allDayTravel.get(i);
            if (everyDayTravel.isCheck) {
                everyDayTravel.isCheck = false;
                everyDayTravel.isExpanded = true;
                // The same TravelBean objects are added to every checked day, so several days can
                // share one bean instance.
                everyDayTravel.dayTravel.addAll(selected);
                // position ends as the first checked day's index, or -1 when no day is checked;
                // with days 1 and 3 checked it is 1.
                if (position == -1) {
                    position = i;
                }
            }
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("allDayTravel", allDayTravel);

        bundle.putInt("position", position);
        intent.putExtras(bundle);
        setResult(1001, intent);
        finish();
    }

    /**
     * 跳转到搜索页面
     *
     * @param context              上下文
     * @param genre                分类
     * @param areaBeans            区域
     * @param isQueryNearby        是否根据地理坐标查询
     * @param isAddHotel           是否为添加旅馆
     * @param allDayTravel         所有日期的行程
     */
    public static void lancherActivityForResult(Context context, Genre
            genre, List<AreaBean> areaBeans, boolean isQueryNearby, boolean
                                                        isAddHotel, ArrayList<EveryDayTravel> allDayTravel) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_IS_QUERY_NEARBY", isQueryNearby);
        // Only the first area goes under KEY_AREA while the full list goes under KEY_AREAS; a null
        // or empty list leaves KEY_AREA unset.
        if (areaBeans != null && !areaBeans.isEmpty()) {
            bundle.putSerializable("KEY_AREA", areaBeans.get(0));
        }
        // Because of this cast, areaBeans must be an ArrayList or null.
        bundle.putSerializable("KEY_AREAS", (ArrayList) areaBeans);
        bundle.putSerializable("KEY_GENRE", genre);
        bundle.putBoolean("isAddHotel", isAddHotel);
        bundle.putSerializable("allDayTravel", allDayTravel);
        // As in AddFlagActivity, context must be a BaseActivity.
        IntentUtil.intentForResult((BaseActivity) context,
                AddTripPoiActivity.class, (short) 0, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes other than 1009 get only the superclass handling.
        if (resultCode == 1009) {// 如果是 更新页面的活动返回来 那有可能数据发生变化
            // 刷新ui 并且设置返回行程页面的结果
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                allDayTravel = (ArrayList<EveryDayTravel>)
                        bundle.getSerializable("allDayTravel");
                addToHowDayView.setAllDayTravel(allDayTravel, false);
                // getInt gives 0 when the key is absent.
                int position = bundle.getInt("position");
                Intent intent = new Intent();
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("allDayTravel", allDayTravel);
                bundle1.putInt("position", position);
                intent.putExtras(bundle1);
                // The result is set without calling finish, so it is delivered when this screen
                // later closes, unless addTravelAndSetResult replaces it first.
                setResult(1001, intent);
            }
        }
    }
}
