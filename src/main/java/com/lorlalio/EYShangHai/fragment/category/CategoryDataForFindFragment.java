/*
 * Shows a category "discover" list of points of interest inside a BaseCategoryListActivity, and
 * fills the list object that it shares with that activity. queryData reads the fragment arguments
 * to choose nearby mode or area mode, set the coordinates, the genre and the popular-city
 * carousel, then starts a request. Each request goes to the Sm endpoint while hasMoreSmData holds
 * and the genre's auth URI is not "-1". An Sm failure or exhausted Sm data drops to the Zdc path,
 * which only ends loading with a toast. The listClear flag delays clearing the list until a reply
 * or failure arrives. The sort popup changes the sort parameter and refreshes, and a city swipe in
 * the carousel re-queries for that city.
 */
package com.lorlalio.EYShangHai.fragment.category;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.BaseCategoryListActivity;
import com.lorlalio.EYShangHai.activity.category.CategoryPopcityPagerAdapter;
import com.lorlalio.EYShangHai.activity.search.MapOfPoiActivity;
import com.lorlalio.EYShangHai.adapter.category.CategoryListAdapter;
import com.lorlalio.EYShangHai.base.BaseFragment;
import com.lorlalio.EYShangHai.bean.Genre;
import com.lorlalio.EYShangHai.bean.PopCityResponse;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SearchPoiForAreaBean;
import com.lorlalio.EYShangHai.bean.category.SearchPoiForNearBean;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.DensityUtil;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;
import com.lorlalio.EYShangHai.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述：分类界面“发现”
 */
public class CategoryDataForFindFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener
{
    /**
     * Set in onCreateView; list holds the same object as activity.list, so rows added or cleared
     * here are seen by the activity too.
     */
    public BaseCategoryListActivity activity = null;
    private XListView xListView = null;
    public List<PoiWrapper> list;

    /**
     * Paired by index with sorts: label i selects parameter i, and sortNewReq relies on both
     * arrays keeping the same order.
     */
    private static String[] sortStrs = {"智能排序", "距离最近", "评分最高"};//排序方式
    private static String[] sorts = {"hot_sort", "distance", "yijapan_score"};//排序方式(参数)
    /**
     * The first parameter is used until the user picks another label in the popup.
     */
    private String sort = sorts[0];
    private View rlSort;
    private View mArrow;
    private Button btn_confirm;

    protected CategoryListAdapter mAdapter;

    protected LinearLayout imgIndicator = null;

    /**
     * Chooses the nearby or the area path in onRefresh, onLoadMore and the Sm failure fallback.
     */
    protected boolean isQueryNearby = false;
    /**
     * Only used to stop queryData from falling back to the device location as the distance base.
     */
    protected boolean isPoiNearby = false;

    /**
     * The base point for distances on parsed rows, kept apart from the centre point that a nearby
     * query sends.
     */
    public double latForDistance = 0;
    public double lngForDistance = 0;
    public double latForQueryNearby = 0;
    public double lngForQueryNearby = 0;

    public AreaBean areaBean = new AreaBean();
    public Genre genre = new Genre();

    /**
     * Reset to zero on each new request and advanced only by onZdcSuc.
     */
    private int zdcOffset = 0;
    private Request smRequest = null;
    /**
     * Gate for the Sm branch; it is cleared when Sm returns an error, a short page or unusable
     * data.
     */
    private boolean hasMoreSmData = true;
    /**
     * Start index sent with area queries; it grows by 10 on each Sm success and is reset on a new
     * request.
     */
    private int smOffset = 0;

    /**
     * The row last opened from the list; updData writes into it, so an item must have been clicked
     * before a result comes back.
     */
    private PoiWrapper poiWrapperForPoiDetail = null;

    public CategoryDataForFindFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The cast requires the host to be a BaseCategoryListActivity, and from here on this
        // fragment appends to the activity's list.
        activity = (BaseCategoryListActivity) getActivity();
        list = activity.list;
        View view = inflater.inflate(R.layout.fragment_category_data, container, false);
        View rlHeader = view.findViewById(R.id.rl_header);
        rlHeader.setVisibility(View.VISIBLE);
        initView(view);
        getLocation();

        return view;
    }

    @Override
    public void getLocaSucc(double mLat, double mLng) {
        super.getLocaSucc(mLat, mLng);
        // Redraws the rows once a location fix arrives, so the shown distances use the new
        // position.
        mAdapter.updateView(true);//刷新距离
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The first query runs here; onHiddenChanged below repeats it each time the fragment is
        // shown again.
        queryData();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            queryData();
        }
    }


    /**
     * Copies the like count and like state from temp into the row opened earlier; because that row
     * lives in the shared list, the redraw shows the change. A null temp is ignored.
     */
    public void updData(PoiWrapper temp) {
        if (temp != null) {
            poiWrapperForPoiDetail.getSmPoi().setLikeCnt(temp.getSmPoi().getLikeCnt());
            poiWrapperForPoiDetail.getSmPoi().setIsLike(temp.getSmPoi().getIsLike());
            mAdapter.updateView(list, isQueryNearby);
        }
    }

    public void initView(View view) {
        xListView = (XListView) view.findViewById(R.id.xListView);
        rlSort = view.findViewById(R.id.rl_sort);
        mArrow = view.findViewById(R.id.mArrow);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setNullDataViewEnabled(true);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header view added below is not a list row, and a header click reports a
                // negative id; the id is then used as a list index, so the adapter's item ids must
                // equal indexes into list.
                if (id >= 0) {
                    poiWrapperForPoiDetail = list.get((int) id);
                    // Opens the detail screen with the activity's request code, so the result goes
                    // back to the activity rather than to this fragment.
                    MapOfPoiActivity.launcherActivity(activity, poiWrapperForPoiDetail, MapOfPoiActivity.COME_FROM_CATEGORY, BaseCategoryListActivity.REQUEST_CODE_FOR_POI_DETAIL);
                }
            }
        });

        mAdapter = new CategoryListAdapter(activity, list);
        xListView.setAdapter(mAdapter);
        // add ListView Header start
        View headerRootView = LayoutInflater.from(activity).inflate(R.layout.activity_category_list_head, null);
        imgPager = (ViewPager) headerRootView.findViewById(R.id.view_pager);
        imgLayout = headerRootView.findViewById(R.id.layout_popcity_image);
        imgIndicator = (LinearLayout) headerRootView.findViewById(R.id.layout_xiao_yuan_dian);

        tvHeader = (TextView) view.findViewById(R.id.categoryType);
        tvSearchType = (TextView) view.findViewById(R.id.tvSearchType);

        // Passing false makes the carousel header not selectable, so it is not treated as a row.
        xListView.addHeaderView(headerRootView, null, false);
        // add ListView Header end
        if (activity.isAddTrip) {
            btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            btn_confirm.setVisibility(View.VISIBLE);
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.addToHowDayViewShow();
                }
            });
            mAdapter.showCheckBox(true);
        }
        tvSearchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuoWindow(v);
            }
        });
    }
    protected TextView tvHeader;
    protected TextView tvSearchType;
    private PopupWindow mPopupWindow;
    private TextView popuoBtn1;//筛选菜单
    private TextView popuoBtn2;

    //弹出窗口
    private void showPopuoWindow(View v) {
        View contentView = activity.getLayoutInflater()
                .inflate(R.layout.poi_list_cearch_type, null);
        popuoBtn1 = ((TextView) contentView.findViewById(R.id.popuoBtn1));
        popuoBtn2 = ((TextView) contentView.findViewById(R.id.popuoBtn2));
        popuoBtn1.setOnClickListener(this);
        popuoBtn2.setOnClickListener(this);

        // Puts the two labels that differ from the current one into temp, in array order. With the
        // second label shown, temp gets the first and third. If the text matches no label, the
        // third one overwrites the second in temp[1].
        String sortStr = tvSearchType.getText().toString().trim();
        String[] temp = new String[2];
        for (int i = 0; i < sortStrs.length; i++) {
            if (!sortStr.equals(sortStrs[i])) {
                if (temp[0] == null) {
                    temp[0] = sortStrs[i];
                } else {
                    temp[1] = sortStrs[i];
                }
            }
        }
        popuoBtn1.setText(temp[0]);
        popuoBtn2.setText(temp[1]);

        // The window is focusable and closes on outside touches; the arrow turns 0 to 180 degrees
        // while it is open and turns back in the dismiss listener.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));// 设置好参数之后再show
        mPopupWindow.showAsDropDown(v);
        ObjectUtils.rotate(mArrow, 0, 180, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ObjectUtils.rotate(mArrow, 180, 0, 0);
            }
        });
    }

    private View view;

    @Override
    public void onClick(View v) {
        // Only the nearest-distance label needs the fine location permission. Without it, the
        // request is made with code 8, the clicked view is kept in view, and the popup closes so
        // that onRequestPermissionsResult can replay the click.
        if (v instanceof TextView && ((TextView) v).getText().equals("距离最近")) {//如果选择距离最近要地理位置
            boolean isPermissionOK = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!isPermissionOK) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 8);
                view = v;
                mPopupWindow.dismiss();
                return;//返回
            }
        }
        click(v);
    }

    /**
     * Chooses by view id; the chosen button's text becomes the shown label, which sortNewReq then
     * maps back to a parameter.
     */
    private void click(View v) {
        switch (v.getId()) {
            case R.id.popuoBtn1:
                mPopupWindow.dismiss();
                tvSearchType.setText(popuoBtn1.getText().toString());
                sortNewReq();
                break;
            case R.id.popuoBtn2:
                mPopupWindow.dismiss();
                tvSearchType.setText(popuoBtn2.getText().toString());
                sortNewReq();
                break;
        }
    }


    private void sortNewReq() {//点击排序刷新数据
        //获取当前的位置,否则无法计算距离
        String sortStr = tvSearchType.getText().toString();
        // Nearest-distance sorting asks for a fresh location before the query is sent.
        if (sortStr.equals("距离最近")) {
            getLocation();
        }
        // Maps the label to its parameter by index; a label that matches nothing leaves sort
        // unchanged.
        for (int i = 0; i < sortStrs.length; i++) {
            if (sortStrs[i].equals(sortStr)) {
                sort = sorts[i];
                break;
            }
        }
        onRefresh();
    }

    @Override
    public void onRefresh()
    {
        // Pull-to-refresh starts a new request (true) and keeps the carousel as it is; onLoadMore
        // below passes false to append the next page.
        if (isQueryNearby)
        {
            requestNearbyAll(true);
        }
        else
        {
            requestPoiListAll(true, false);
        }
    }

    @Override
    public void onLoadMore()
    {
        if (isQueryNearby)
        {
            requestNearbyAll(false);
        }
        else
        {
            requestPoiListAll(false, false);
        }
    }

    private void queryData()
    {
        // getArguments is used below with no null check, so the fragment must be created with an
        // arguments bundle.
        Bundle bundle = getArguments();

        // A one-shot skip: the flag is reset here, so only this call is skipped and the next show
        // queries again.
        if (activity.breakFlag) {
            activity.breakFlag = false;
            return;
        }
        // 确定是否是附近查询
        if (bundle.containsKey("KEY_IS_QUERY_NEARBY"))
        {
            isQueryNearby = bundle.getBoolean("KEY_IS_QUERY_NEARBY");
            if (isQueryNearby)
            {
                // Nearby mode selects the first tab in the activity.
                activity.tabView.setCurrentPosition(0);

            }
        }
        // 地点
        if (bundle.containsKey("KEY_AREA"))
        {
            // A null area falls back to the stored area, whose coordinates become the nearby
            // centre unless the explicit keys below replace them.
            areaBean = (AreaBean) bundle.getSerializable("KEY_AREA");
            if (areaBean == null)
            {
               areaBean = Store.getBelongArea();
            }
            latForQueryNearby = areaBean.getLat();
            lngForQueryNearby = areaBean.getLon();
        }

        // 分类
        if (bundle.containsKey("KEY_GENRE"))
        {
            genre = (Genre) bundle.getSerializable("KEY_GENRE");
            if (genre == null)
            {
                genre = new Genre();
            }
        }

        // 是否POI查询附近的
        if (bundle.containsKey("KEY_IS_POI_NEARBY"))
        {
            // Read before the distance-base block because that block depends on it.
            isPoiNearby = bundle.getBoolean("KEY_IS_POI_NEARBY", false);
        }

        // 用于计算距离的基准纬度
        if (bundle.containsKey("KEY_LAT_FOR_DISTANCE") && bundle.containsKey("KEY_LNG_FOR_DISTANCE"))
        {
            // Both keys are needed; otherwise the device location is used, unless isPoiNearby is
            // set, in which case the earlier values stay.
            latForDistance = bundle.getDouble("KEY_LAT_FOR_DISTANCE");
            lngForDistance = bundle.getDouble("KEY_LNG_FOR_DISTANCE");
        }
        else
        {
            if (!isPoiNearby)
            {
                AreaBean myLatLngReal = ObjectUtils.getMyLatLngRealBase(getContext());
                latForDistance = myLatLngReal.getLat();
                lngForDistance = myLatLngReal.getLon();
            }
        }

        if (bundle.containsKey("KEY_LAT_FOR_QUERY_NEARBY") && bundle.containsKey("KEY_LNG_FOR_QUERY_NEARBY"))
        {
            // Comes after the area block, so an explicit centre overrides the area's coordinates.
            latForQueryNearby = bundle.getDouble("KEY_LAT_FOR_QUERY_NEARBY");
            lngForQueryNearby = bundle.getDouble("KEY_LNG_FOR_QUERY_NEARBY");
        }

        if (bundle.containsKey("KEY_POP_CITY_LIST"))
        {
            // The carousel is built from the passed list at the passed position, and updImgLayout
            // hides it when that position is negative.
            popCityList = (ArrayList) bundle.getSerializable("KEY_POP_CITY_LIST");
            updImgLayout(popCityList, bundle.getInt("KEY_SEL_POP_CITY_POS"));
        }
        // The sort bar is hidden in nearby mode because only the area query sends a sort
        // parameter.
        if (isQueryNearby) {
            requestNearbyAll();
            rlSort.setVisibility(View.GONE);
        } else {
            requestPoiListAll();
            rlSort.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据分类按距离排序查询POI
     */
    public void requestNearbyAll()
    {
        requestNearbyAll(true);
    }

    /**
     * 根据分类按距离排序查询POI
     */
    public void requestNearbyAll(boolean isNewReq)
    {
        // The header text is built from the current city name and genre text.
        tvHeader.setText(StringUtils.getRec(areaBean.getCityName(), genre.getText()));
        // A new request resets both offsets and re-enables Sm. It also sets listClear, so the old
        // rows stay visible until a reply arrives. A load-more in nearby mode clears
        // hasMoreSmData, so it always takes the Zdc branch.
        if (isNewReq)
        {
            listClear = true;
            zdcOffset = 0;
            smOffset = 0;
            hasMoreSmData = true;
        }
        else
        {
            hasMoreSmData = false;
        }

        // The popular-city carousel is never shown in nearby mode.
        if (ObjectUtils.isNotNull(imgLayout))
        {
            hideImgLayout();
        }

        // When offline, the spinners stop and the list is emptied at once, since listClear is
        // forced on.
        if (!isNetworkOk(true))
        {
            xListView.stopLoadMore();
            xListView.stopRefresh();
            listClear = true;
            listShowClear();
        }
        else
        {
            showProgressDialog();
            // Sm is tried only while hasMoreSmData is set and the genre's auth URI is not "-1";
            // otherwise the Zdc branch runs.
            if (hasMoreSmData && !StringUtils.isEqualAndNotEmpty("-1", genre.getAuthUri()))
            {
                requestNearbyFromSm(isNewReq);
            }
            else
            {
                requestNearbyFromZdc(isNewReq);
            }
        }
    }

    /**
     * 中电驰查询附近
     */
    protected void requestNearbyFromZdc(boolean isNewReq)
    {
        // No request is sent: loading ends with a toast and onZdcErr runs. If a new request left
        // listClear pending, the list is emptied here, so the empty-data view shows.
        hideProgressDialog();
        showToast("暂无更多数据");
        xListView.stopRefresh();
        xListView.stopLoadMore();
        onZdcErr(null, true);
    }

    /**
     * Smarta查询附近
     */
    private void requestNearbyFromSm(boolean isNewReq)
    {
        // Coordinates are sent as strings built from the nearby centre; no offset and no sort go
        // with a nearby query.
        SearchPoiForNearBean searchPoiForNearBean = new SearchPoiForNearBean();
        searchPoiForNearBean.zdclat = latForQueryNearby + "";
        searchPoiForNearBean.zdclon = lngForQueryNearby + "";
        searchPoiForNearBean.userid = Store.getUserId();
        searchPoiForNearBean.codeType = genre.getAuthUri();
        searchPoiForNearBean.zenrincode2 = genre.getCode();

        // The callback is marked as a nearby request and remembers whether it began a new list.
        smRequest = HttpLoader.get("http://203.0.113.10/api/ggapp/discovery/getNearPoi", searchPoiForNearBean.getMap(), RBResponse.class, MainUrl.CODE_SEARCH_POI_FOR_NEAR, new PoiSmCallbackImpl(isNewReq, true));
    }

    /**
     * 根据地点和分类查询POI
     */
    public void requestPoiListAll()
    {
        requestPoiListAll(true, true);
    }

    /**
     * 根据地点和分类查询POI
     */
    public void requestPoiListAll(boolean isNewReq, boolean checkImgLayout)
    {
        tvHeader.setText(StringUtils.getRec(areaBean.getCityName(), genre.getText()));
        if (isNewReq)
        {
            listClear = true;
            zdcOffset = 0;
            smOffset = 0;
            hasMoreSmData = true;
        }

        // 城市变了，要更新那个轮播的位置
        if (checkImgLayout)
        {
            // Finds the carousel entry whose area code equals the current area's symbol. With no
            // match, selPopCityPos stays at -1 and updImgLayout hides the carousel.
            int selPopCityPos = -1;
            if (ObjectUtils.isNotEmpty(popCityList) && ObjectUtils.isNotNull(areaBean))
            {
                PopCityResponse.PopCityBean popCityBean;
                int size = popCityList.size();
                for (int i = 0; i < size; ++i)
                {
                    popCityBean = popCityList.get(i);
                    if (popCityBean.getArea_code().equals(areaBean.getSymbolAreaStr()))
                    {
                        selPopCityPos = i;
                        break;
                    }
                }
            }

            updImgLayout(popCityList, selPopCityPos);
        }

        if (!isNetworkOk(true))
        {
            xListView.stopLoadMore();
            xListView.stopRefresh();
            listClear = true;
            listShowClear();
            // Unlike the nearby path, the offline area path also redraws the adapter after
            // clearing.
            mAdapter.updateView(list);
        }
        else
        {
            showProgressDialog();
            if (hasMoreSmData && !StringUtils.isEqualAndNotEmpty("-1", genre.getAuthUri()))
            {
                requestPoiListFromSm(isNewReq);
            }
            else
            {
                requestPoiListFromZdc(isNewReq);
            }
        }
    }

    /**
     * Sm厂商
     * @param isNewReq
     */
    private void requestPoiListFromSm(boolean isNewReq)
    {
        //地点搜索
        SearchPoiForAreaBean searchPoiForAreaBean = new SearchPoiForAreaBean();
        // Sends the paging start smOffset and the chosen sort parameter along with the area and
        // genre.
        searchPoiForAreaBean.areacode = areaBean.getSymbolAreaStr();
        searchPoiForAreaBean.userid = Store.getUserId();
        searchPoiForAreaBean.start = smOffset;
        searchPoiForAreaBean.codeType = genre.getAuthUri();
        searchPoiForAreaBean.zenrincode2 = genre.getCode();
        searchPoiForAreaBean.sort = sort;

        // This local areaBean hides the field for the rest of the method: the device position is
        // sent so that the server can sort by distance.
        AreaBean areaBean = ObjectUtils.getMyLatLng();//sm排序要计算距离
        searchPoiForAreaBean.lat = areaBean.getLat() + "";
        searchPoiForAreaBean.lon = areaBean.getLon() + "";


        smRequest = HttpLoader.get("http://203.0.113.10/api/ggapp/discovery/getPoiFeater", searchPoiForAreaBean.getMapForCat(), RBResponse.class, MainUrl.CODE_SEARCH_POI_FOR_CAT, new PoiSmCallbackImpl(isNewReq, false));
    }

    /**
     * 中电驰查询POI
     */
    protected void requestPoiListFromZdc(boolean isNewReq)
    {
        // Behaves the same as requestNearbyFromZdc: it ends loading with a toast and clears any
        // pending list.
        hideProgressDialog();
        showToast("暂无更多数据");
        xListView.stopRefresh();
        xListView.stopLoadMore();
        onZdcErr(null, true);
    }

    /**
     * 中电驰查询成功
     */
    private void onZdcSuc(List<PoiWrapper> resultList, boolean isNewReq)
    {
        // Appends the rows and moves zdcOffset forward by their count; on a new request the list
        // scrolls back to the top.
        xListView.stopLoadMore();
        xListView.stopRefresh();
        listShowClear();
        if (!resultList.isEmpty())
        {
            zdcOffset += resultList.size();
            list.addAll(resultList);
            mAdapter.updateView(list, isQueryNearby);
            if (isNewReq && list.size() > 0)
            {
                xListView.setSelection(0);
            }
        }

        hideProgressDialog();
    }

    /**
     * 中电驰错误
     */
    private void onZdcErr(Error error, boolean isNewReq)
    {
        xListView.stopLoadMore();
        xListView.stopRefresh();
        hideProgressDialog();
        listShowClear();
    }

    /**
     * 请求Sm数据回调处理
     */
    private void onSmSuc(List<PoiWrapper> resultList, boolean isNewReq)
    {
        // smOffset grows by 10 whatever the reply size. A reply of fewer than 10 rows marks Sm as
        // exhausted. For example, 7 rows give smOffset 10 and hasMoreSmData false, so the next
        // load-more takes the Zdc branch.
        int responseSize = resultList.size();

        // 偏移量每次都+10
        smOffset += 10;

        // Clears the old rows only now, if a new request left listClear set, so the old and new
        // results never mix.
        listShowClear();
        list.addAll(resultList);
        mAdapter.updateView(list, isQueryNearby);
        if (isNewReq && list.size() > 0)
        {
            xListView.setSelection(0);
        }
        if (responseSize < 10)
        {
            // 标识为没有更多厂商数据
            hasMoreSmData = false;
            hideProgressDialog();
            xListView.stopLoadMore();
            xListView.stopRefresh();
        }
        else
        {
            xListView.stopLoadMore();
            xListView.stopRefresh();
            hideProgressDialog();
        }
    }

    /**
     * 请求Sm数据回调错误处理
     */
    private void onSmErr(boolean isNewReq, boolean isRequestNearby)
    {
        // On a transport error, Sm is marked exhausted, any pending clear runs, and the fallback
        // is chosen by the fragment's isQueryNearby rather than the callback's own flag.
        hasMoreSmData = false;
        listShowClear();
        if (isQueryNearby)
        {
            requestNearbyFromZdc(isNewReq);
        }
        else
        {
            requestPoiListFromZdc(isNewReq);
        }
    }

    /**
     * 处理厂商的查询回调
     */
    private class PoiSmCallbackImpl implements HttpLoader.ResponseListener
    {
        /**
         * Each instance keeps the flags of the request it answers, so a late reply is still
         * handled as a new list or as a page append.
         */
        private boolean isNewReq = false;
        private boolean isRequestNearby = false;

        public PoiSmCallbackImpl(boolean isNewReq, boolean isRequestNearby)
        {
            this.isNewReq = isNewReq;
            this.isRequestNearby = isRequestNearby;
        }

        @Override
        public void onGetResponseSuccess(final int requestCode, final RBResponse response)
        {
            // The spinners stop at once; parsing then runs on a new thread, and every change to
            // the list or adapter is posted back with runOnUiThread.
            xListView.stopRefresh();
            xListView.stopLoadMore();
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    // 返回数据为 code:200 && data 非空为请求成功
                    String responseStr = response.getResponse();
                    if (StringUtils.isNotEmpty(responseStr))
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // Success means code 200 and a decoded data array that is not empty.
                            // Any other reply, or an exception while parsing, falls through to the
                            // failure path below.
                            int code = jsonObject.getInt("code");
                            if (code == 200)
                            {
                                JSONArray jsonArray = ObjectUtils.decJSONArray(jsonObject.getString("data"));
                                if (ObjectUtils.isNotEmpty(jsonArray))
                                {
                                    // Distances are worked out against latForDistance and
                                    // lngForDistance as they are when parsing runs.
                                    final List<PoiWrapper> resultList = PoiWrapper.getPoiWrapperList(jsonArray, latForDistance, lngForDistance);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run()
                                        {
                                            onSmSuc(resultList, isNewReq);
                                        }
                                    });

                                    // Returning here skips the failure handling that follows.
                                    return;
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // 失败了
                    hasMoreSmData = false;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            if (isQueryNearby)
                            {
                                requestNearbyFromZdc(isNewReq);
                            }
                            else
                            {
                                requestPoiListFromZdc(isNewReq);
                            }
                        }
                    });
                }
            }).start();
        }

        @Override
        public void onGetResponseError(int requestCode, final VolleyError error)
        {
            // Posted to the UI thread so that onSmErr can touch the list and the views.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    onSmErr(isNewReq, isRequestNearby);
                }
            });
        }
    }

    // ---------------------------------------------ViewPager顶部轮播---------------------------------------------------------------------------
    protected View imgLayout;//轮播外朗
    protected ViewPager imgPager;//区域名字轮播
    /**
     * queryData replaces this with the list passed in the arguments.
     */
    private List<PopCityResponse.PopCityBean> popCityList = new ArrayList<PopCityResponse.PopCityBean>();//轮播数据
    private ViewPager.OnPageChangeListener onPageChangeListener = null;//轮播监听
    private CategoryPopcityPagerAdapter categoryPopcityPagerAdapter = null;//轮播adapter


    /**
     * When the dots already exist, the dot whose index is stored in the tag is emptied and the dot
     * at position is filled, and the tag is updated. Otherwise, one dot is built for each city,
     * with the selected one filled.
     */
    protected void showImgIndicator(int position)
    {
        final int count = imgIndicator.getChildCount();
        if (count > 0)
        {
            // The tag must already hold an Integer index set by an earlier call, or this cast
            // fails.
            ImageView iv = (ImageView) imgIndicator.getChildAt((int)imgIndicator.getTag());
            if (ObjectUtils.isNotNull(iv))
            {
                iv.setImageResource(R.drawable.shape_circle_dot_empty);
            }

            imgIndicator.setTag(position);
            ImageView indImg = (ImageView) imgIndicator.getChildAt(position);
            indImg.setImageResource(R.drawable.shape_circle_dot_white);
        }
        else if (ObjectUtils.isNotEmpty(popCityList))
        {
            ImageView indImg;
            imgIndicator.removeAllViews();
            final int size = popCityList.size();
            for (int i = 0; i < size; ++i)
            {
                indImg = new ImageView(activity);
                if (i == position)
                {
                    imgIndicator.setTag(position);
                    indImg.setImageResource(R.drawable.shape_circle_dot_white);
                }
                else
                {
                    indImg.setImageResource(R.drawable.shape_circle_dot_empty);
                }

                // Each dot gets 2.5 dp of padding on the sides and 12 dp below, converted to
                // pixels for the device.
                indImg.setPadding(DensityUtil.dip2px(activity, 2.5f), 0, DensityUtil.dip2px(activity, 2.5f), DensityUtil.dip2px(activity, 12));
                imgIndicator.addView(indImg);
            }
        }
    }

    /**
     * 隐藏区域图片轮播
     */
    private void hideImgLayout()
    {
        imgLayout.setVisibility(View.GONE);
    }

    /**
     * 布局城市轮播图
     * @param popCityList 城市列表
     * @param selPopCityPos 选中的城市
     */
    private void updImgLayout(List<PopCityResponse.PopCityBean> popCityList, int selPopCityPos)
    {
        if (selPopCityPos < 0)
        {
            hideImgLayout();
        }
        else
        {
            // Starts 20 full rounds into the pages so that onPageSelected can map back with a
            // modulo. For example, with 5 cities and position 2 the start item is 102, and 102 % 5
            // = 2.
            imgPager.setCurrentItem(popCityList.size() * 20 + selPopCityPos);
            // The adapter and the page listener are each created once and reused on later calls;
            // only the data is refreshed.
            if (ObjectUtils.isNull(categoryPopcityPagerAdapter))
            {
                categoryPopcityPagerAdapter = new CategoryPopcityPagerAdapter(activity);
                imgPager.setAdapter(categoryPopcityPagerAdapter);
            }
            categoryPopcityPagerAdapter.updView(popCityList);
            categoryPopcityPagerAdapter.notifyDataSetChanged();
            if (ObjectUtils.isNull(onPageChangeListener))
            {
                onPageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                    {

                    }

                    @Override
                    public void onPageSelected(int position)
                    {
                        // 区域轮播发生了变化，要重新查询
                            position = position % popCityList.size();
                            PopCityResponse.PopCityBean popCityBean = popCityList.get(position);
                            // The query runs only when the swiped city differs. The new AreaBean
                            // carries just the name and the area symbol, and the query skips the
                            // carousel check so the pager is not moved again.
                            if (!popCityBean.getArea_code().equals(areaBean.getSymbolAreaStr()))
                            {
                                areaBean = new AreaBean();
                                areaBean.setCityName(popCityBean.getCity_name());// 厂商把地点放置到了符号里
                                areaBean.setSymbolAreaStr(popCityBean.getArea_code());
                                requestPoiListAll(true, false);
                                showImgIndicator(position);
                            }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state)
                    {

                    }
                };
                imgPager.addOnPageChangeListener(onPageChangeListener);
            }

            imgLayout.setVisibility(View.VISIBLE);
            // The dot for the selected city is filled once the carousel is shown.
            showImgIndicator(selPopCityPos);
        }
    }
    // ---------------------------------------------ViewPager顶部轮播---------------------------------------------------------------------------


    // ---------------------------------------------委托加载数据---------------------------------------------------------------------------
    private boolean listClear = false;
    /**
     * Runs the clear that a new request asked for only once, then resets the flag so later pages
     * append instead.
     */
    private void listShowClear()
    {
        if (listClear && list != null)
        {
            list.clear();
            mAdapter.updateView(list);
            listClear = false;
        }
    }
    // ---------------------------------------------委托加载数据---------------------------------------------------------------------------

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 8 matches the request made in onClick. The rationale calls' results are not used.
        // click replays the saved view once for each result that is not a denial.
        if (requestCode == 8) {
            for (String permission : permissions) {
                shouldShowRequestPermissionRationale(permission);
            }
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_DENIED) {
                    click(view);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
