/*
 * Shows a swipeable pager of recommendation details, opened with an intent carrying a serialized
 * list, a start position, the count of list pages already loaded and a flag for the liked-items
 * screen. On each page change it clears the action icons and like count, fetches another list page
 * when the user nears the end, and looks up the page's DetailsPager2 in the adapter's map by item
 * ID to restore likes and icons. The map and trip buttons fetch POI data once per page and then
 * open the map or trip screen, and the buy button opens a web link or a ticket. Likes and comments
 * are sent to the server. Back and home return the position and the possibly extended list to the
 * caller.
 */
package com.lorlalio.EYShangHai.activity.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.NormalWebViewActivity;
import com.lorlalio.EYShangHai.activity.search.MapOfPoiActivity;
import com.lorlalio.EYShangHai.activity.ticket.TicketDetailsActivity;
import com.lorlalio.EYShangHai.activity.trip.MyTripActivity_copy;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.GetPoiResponse;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.TicketRecordBean;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.db.LikeRecommend;
import com.lorlalio.EYShangHai.db.LikeRecommendDao;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.XmlTool;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.util.Const;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.view.WriteCommentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The current index and item live in position and recommendData, which the page listener keeps in
 * step. Every button handler reaches the current page through mPagerAdapter.getPagerMap() keyed by
 * recommendData.getID().
 */
public class RecommendDetailsActivity extends BaseActivity implements
        View.OnClickListener {

    private ViewPager mViewPager = null;

    private MyPagerAdapter mPagerAdapter = null;

    /**
     * Filled from the intent extra "list" and extended in place by parseResult. The same list is
     * handed back in setResult.
     */
    private ArrayList<RecommendData> recommendDatas = null;

    /**
     * Reassigned on page change, on a like and after a comment succeeds. It holds the most
     * recently looked-up page, not necessarily the one on screen.
     */
    private DetailsPager2 pager = null;

    private RecommendData recommendData = null;

    private TextView like_num = null;

    /**
     * When true, the all_like button is hidden, no further list pages are loaded, and back/home
     * return no result.
     */
    private boolean isFromMoreLike = false;

    private int position;

    /**
     * POI list cached for the current page by requestGetPoi and cleared on every page change, so
     * the next item is looked up again.
     */
    private List<SmPoi> smPois;

    /**
     * Area name found with smPois. It stays empty when no match is found, which makes the next tap
     * send the request again.
     */
    private String areaName;

    // 已加载的榜单页数
    private int offset;

    /**
     * Stops the page listener from starting a second loadData while one is still in flight.
     */
    private boolean isLoadingMore = false;

    public RecommendData getRecommendData() {
        return recommendData;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public TextView getLike_num() {
        return like_num;
    }

    /**
     * Indexed as 0, 1 and 2 by showMapOrTripOrBuy.
     */
    private View iv_to_map, iv_to_trip, iv_to_buy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recommend_details);

        initView();

        initdata();

    }

    /**
     * Stops each page held in the adapter's map. mPagerAdapter is created in initdata, which
     * onCreate always runs before this.
     */
    @Override
    public void onDestroy() {
        // 销毁时停止所有页面
        HashMap<String, DetailsPager2> pagers = mPagerAdapter.getPagerMap();
        for (String key : pagers.keySet()) {
            pagers.get(key).stop();
        }

        super.onDestroy();
    }

    private void initdata() {
        Intent intent = getIntent();
        // position defaults to 0 when the extra is absent. It must be a valid index into the list
        // read below.
        position = intent.getIntExtra("position", 0);
        offset = intent.getIntExtra("offset", 0);

        // The "list" extra is required. Without it this is null and the get at the next use
        // throws.
        recommendDatas = (ArrayList<RecommendData>) intent
                .getSerializableExtra("list");

        isFromMoreLike = intent.getBooleanExtra("isFromMoreLike", false);

        if (isFromMoreLike)
            findViewById(R.id.all_like).setVisibility(View.GONE);

        recommendData = recommendDatas.get(position);

        mPagerAdapter = new MyPagerAdapter(this, recommendDatas);

        // A negative value makes setLike use the count stored on the RecommendData, because the
        // page's Recommend is not loaded yet.
        setLike(-1);

        // The adapter is set before setCurrentItem so that the requested index exists in the
        // pager.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(position);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                //翻页时图标隐藏
                showMapOrTripOrBuy(0, false);
                showMapOrTripOrBuy(1, false);
                showMapOrTripOrBuy(2, false);
                like_num.setText("");
                smPois = null;
                areaName = "";

                setPosition(position);
                recommendData = recommendDatas.get(position);

                // Example: with 40 items, selecting index 37 gives 40 - 37 = 3 < 4, and 40 % 20 ==
                // 0, so another page is fetched. If a fetch brought the size to 47, 47 % 20 != 0
                // and loading stops, so a short page ends paging.
                if (recommendDatas.size() - position < 4 && recommendDatas.size() % 20 == 0 && !isFromMoreLike && !isLoadingMore)
                    loadData();

                // 获取pagerMap
                Object object = mPagerAdapter.getPagerMap().get(
                        recommendDatas.get(position).getID());
                // If the adapter has not built a pager for this ID yet, nothing is restored and
                // the icons and count stay cleared.
                if (null != object) {
                    pager = (DetailsPager2) object;
                    Recommend recommend = pager.getRecommend();
                    if (null != recommend) {
                        setLike(recommend.getLikes());
                        clickChowMapTripBuyBtn(recommend);
                    } else {
                        // The page exists but has no Recommend yet. initData is called on it, and
                        // likes and icons are not set here.
                        pager.initData();
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    // 显示按钮
    public void clickChowMapTripBuyBtn(Recommend recommend) {
        // Map and trip are shown together and only when both poiId and codeType are non-empty.
        if (recommend.getPoiId() != null && !recommend.getPoiId().isEmpty() &&
                recommend.getCodeType() != null && !recommend.getCodeType().isEmpty()) {
            showMapOrTripOrBuy(0, true);
            showMapOrTripOrBuy(1, true);
        }

//        themType => 1;外链，2门票，//如果是其他不显示
//        themTypeExtend => 当 themType 为 1 时，themTypeExtend 为链接，当 themType 为 2 时，themTypeExtend 为门票 id
        if (recommend.getTheme_type() == 1 || recommend.getTheme_type() == 2) {
            // Buy is shown only when theme type 1 or 2 comes with a non-empty extend value.
            if (recommend.getTheme_type_extend() != null && !recommend.getTheme_type_extend().isEmpty()) {
                showMapOrTripOrBuy(2, true);
            }
        }
    }

    private void selectDBLike() {
        LikeRecommendDao dao = new LikeRecommendDao(this);
        List<LikeRecommend> list = dao.getByID(recommendData.getID());

        if (null != list && !list.isEmpty()) {

        }
    }

    /**
     * Example: 0 shows an empty label, 150 shows "99+", 42 shows "42". A negative argument falls
     * back to recommendData.getLike().
     */
    private void setLike(int newLike) {
        int like = newLike < 0 ? recommendData.getLike() : newLike;

        if (like == 0)
            like_num.setText("");
        else if (like > 99)
            like_num.setText("99+");
        else
            like_num.setText(like + "");
    }

    // 加载数据
    private void loadData() {
        // The flag is set before the request and cleared in both the success and the error
        // callback.
        isLoadingMore = true;

        Map<String, String> map = new ArrayMap<>();
        map.put("command", "getTopRecomList");
        // offset counts the list pages already held and is only advanced by parseResult.
        map.put("offset", offset + "");
        HttpLoader.get("http://203.0.113.1/cgi/epaytripMain.php", map, RBResponse.class, MainUrl.CODE_GET_RECOMMEND_LIST,
                false, HttpLoader.CacheReadType.CacheReadTypeCacheOrWeb.ordinal(),
                new HttpLoader.ResponseListener() {
                    @Override
                    public void onGetResponseSuccess(int requestCode, RBResponse rbResponse) {
                        hideProgressDialog();
                        isLoadingMore = false;
                        try {
                            RBResponse response = rbResponse;
                            // The transport code must be 200, and the body is then parsed as JSON.
                            // A parse exception or any other code falls through to the busy toast.
                            if (response.getCode() == 200) {
                                JSONObject result = new JSONObject(response.getResponse());
                                parseResult(result);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showToastMsg("服务器繁忙");
                    }

                    @Override
                    public void onGetResponseError(int requestCode, VolleyError volleyError) {
                        hideProgressDialog();
                        isLoadingMore = false;
                        showToastMsg("服务器繁忙");
                    }
                });
    }

    /**
     * The inner "code" field is checked again. Each entry of "datas" is appended, and offset is
     * incremented even when the array is empty. The adapter is refreshed with the same list
     * object.
     */
    protected void parseResult(JSONObject result) {
        // 成功
        if (result.optInt("code") == 200) {
            // 解析
            JSONArray jsonArray = result.optJSONArray("datas");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    recommendDatas.add(new RecommendData(jsonArray
                            .optJSONObject(i)));
                }
                offset++;
                mPagerAdapter.upDataView(recommendDatas);
            }
        }
    }

    private void initView() {
        initToolbar();
        // Made visible here and hidden again by initdata when opened from the liked-items screen,
        // so initView must run first.
        findViewById(R.id.all_like).setVisibility(View.VISIBLE);
        findViewById(R.id.all_like).setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        findViewById(R.id.like).setOnClickListener(this);
        findViewById(R.id.comment).setOnClickListener(this);
        like_num = (TextView) findViewById(R.id.like_num);

        iv_to_map = findViewById(R.id.iv_to_map);
        iv_to_trip = findViewById(R.id.iv_to_trip);
        iv_to_buy = findViewById(R.id.iv_to_buy);

        iv_to_map.setOnClickListener(this);
        iv_to_trip.setOnClickListener(this);
        iv_to_buy.setOnClickListener(this);
    }

    /**
     * Type 0 is map, 1 is trip and 2 is buy. Any other value matches no case and changes nothing.
     */
    public void showMapOrTripOrBuy(int type, boolean isShow) {
        View view = null;
        switch (type) {
            case 0:
                view = iv_to_map;
                break;
            case 1:
                view = iv_to_trip;
                break;
            case 2:
                view = iv_to_buy;
        }
        if (view != null) {
            if (isShow) view.setVisibility(View.VISIBLE);
            else view.setVisibility(View.GONE);
        }
    }

    private WriteCommentDialog dialog = null;

    @Override
    public void onClick(View v) {
        // Taps that isDoubleClick rejects are ignored for every button.
        if (!isDoubleClick()) {
            switch (v.getId()) {
                case R.id.like:
                    addLike();
                    break;
                case R.id.all_like:
                    startActivity(new Intent(this, MoreLikeActivity.class));
                    break;
                case R.id.iv_to_map:
                    // isAddTrip is read later by toMapOrTrip, possibly after the async POI request
                    // returns, to pick the destination.
                    isAddTrip = false;
                    toRequestPoi();
                    break;
                case R.id.iv_to_trip:
                    // Adding to a trip requires login, while viewing the map does not.
                    if (!isLogin()) {
                        loginDialog();
                        break;
                    }
                    isAddTrip = true;
                    toRequestPoi();
                    break;
                case R.id.iv_to_buy:
                    DetailsPager2 pager = mPagerAdapter.getPagerMap().get(recommendData.getID());
                    // If the page's Recommend has not loaded, the tap does nothing.
                    Recommend recommend = pager.getRecommend();
                    if (recommend != null) {
                        if (recommend.getTheme_type() == 1) {
                            String url = recommend.getTheme_type_extend().trim();
                            if (!url.startsWith("http")) {
                                url = "http://" + url;
                            }
                            NormalWebViewActivity.luanchActivity(this,
                                    "", url);
                        } else if (recommend.getTheme_type() == 2) {
                            try {
                                TicketRecordBean bean = new TicketRecordBean();
                                // A non-numeric extend value throws here and is caught, so no
                                // ticket screen opens.
                                bean.setGoodsId(Integer.parseInt(recommend.getTheme_type_extend()));
                                TicketDetailsActivity.launcherActivity(this, bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case R.id.comment:
                    // 评论判断是否登陆
                    if (!isLogin()) {
                        loginDialog();
                        break;
                    }

                    // The dialog is built once and reused. Its submit listener rejects an empty
                    // string and otherwise posts the text.
                    if (null == dialog) {
                        dialog = new WriteCommentDialog(this);

                        dialog.submitComm(new View.OnClickListener() {

                            @Override
                            public void onClick(View p) {
                                String comm = dialog.getComm();
                                if ("".equals(comm)) {
                                    showToastMsg("评论不能为空哦");
                                } else {
                                    submitComment(comm);
                                }
                            }
                        });
                    }

                    dialog.show();
                    showSoftKeyboard(dialog.editText);
                    break;
            }
        }
    }

    //获取Poi信息，跳转到行程或地图
    private void toRequestPoi() {
        // The lookup uses the current item's ID, matching what the buy button does.
        DetailsPager2 pager = mPagerAdapter.getPagerMap().get(recommendData.getID());
        Recommend recommend = pager.getRecommend();
        if (recommend != null) {
            // Both cached values must be non-empty to skip the network. An empty areaName left by
            // a failed match forces a new request.
            if (!(smPois == null || smPois.isEmpty()) && !(areaName == null || areaName.isEmpty())) {
                toMapOrTrip();
            } else {
                // When codeType is "1", no request is made and the tap has no effect.
                if (!recommend.getCodeType().equals("1")) {
                    requestGetPoi(recommend);
                }
            }
        }
    }

    private boolean isAddTrip = true;

    private void toMapOrTrip() {
        if (isAddTrip) {//跳转到行程
            MyTripActivity_copy.lancherActivity(this, smPois, areaName);
        } else {//跳转到地图
            // The map screen receives only the first POI of the list.
            MapOfPoiActivity.launcherActivity(this, new PoiWrapper(smPois.get(0)), 1);
        }

    }

    private void requestGetPoi(Recommend recommend) {
        if (isNetworkOk(true)) {
            Map<String, String> params = new HashMap<>();
            // Each value is sent as the literal prefix "1," followed by the recommend's field.
            params.put("poiId", "1," + recommend.getPoiId());
            params.put("codeType", "1," + recommend.getCodeType());

            showProgressDialog();
            HttpLoader.get("http://203.0.113.1/api/ggapp/discovery/getPoiId", params, GetPoiResponse.class, MainUrl.CODE_GET_POI_JAVA, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
                @Override
                public void onGetResponseSuccess(int i, RBResponse rbResponse) {
                    hideProgressDialog();
                    GetPoiResponse getPoiResponse = (GetPoiResponse) rbResponse;
                    if (getPoiResponse.getCode() == 200) {
                        List<SmPoi> lists = getPoiResponse.getData();
                        if (lists == null || lists.isEmpty()) {
                            showToastMsg("服务器异常");
                            return;
                        }

                        // Keeps at most the first four characters of the trimmed address. The
                        // chain amounts to min(length, 4), and shorter strings are kept whole.
                        String temp = lists.get(0).addressText.trim();
                        if (temp.length() >= 4) {
                            temp = temp.substring(0, 4);
                        } else if (temp.length() >= 3) {
                            temp = temp.substring(0, 3);
                        } else if (temp.length() >= 2) {
                            temp = temp.substring(0, 2);
                        }

                        List<AreaBean> allArea = XmlTool.readAreaFromXml(RecommendDetailsActivity.this);
                        String areaName = "";
                        // Strings in DDFX_STRINGS are tried in order, and the first one found at
                        // index > 0 wins, so a match at position 0 is skipped. Example: temp
                        // "ABCD" with a match at index 2 gives "ABC". The first area whose Chinese
                        // or Japanese name starts with that text replaces it with its city name.
                        for (int i1 = 0; i1 < Const.DDFX_STRINGS.length; i1++) {
                            int index = temp.indexOf(Const.DDFX_STRINGS[i1]);
                            if (index > 0) {
                                areaName = temp.substring(0, (index + 1));
                                //根据名称寻找
                                for (AreaBean areaBean : allArea) {
                                    if (areaBean.getCityName().startsWith(areaName) || areaBean.getCityNameJp().startsWith(areaName)) {
                                        areaName = areaBean.getCityName();
                                        break;
                                    }
                                }
                                break;
                            }
                        }

                        // The results are cached so a later tap on the same page skips the
                        // request.
                        RecommendDetailsActivity.this.smPois = lists;
                        RecommendDetailsActivity.this.areaName = areaName;
                        toMapOrTrip();
                    } else {
                        showToastMsg("请求失败:" + getPoiResponse.getError());
                    }
                }

                @Override
                public void onGetResponseError(int i, VolleyError volleyError) {
                    // On a network error the progress dialog is closed without any message to the
                    // user.
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * True while a like upload is in flight. It is cleared in both callbacks.
     */
    private boolean isRequest = false;

    // 点赞
    private void addLike() {
        // Taps during an upload are dropped entirely, including the local increment.
        if (isRequest)
            return;

        int likes = 0;
        // 取出mPager显示到like_num
        pager = mPagerAdapter.getPagerMap().get(
                recommendData.getID());

        // If the page or its Recommend is missing, likes stays 0 and setLike(0) clears the label.
        if (null != pager && null != pager.getRecommend()) {
            likes = pager.getRecommend().getLikes() + 1;
            pager.getRecommend().setLikes(likes);
        }

        setLike(likes);
        // Each accepted like is written to the local LikeRecommendDao before the server call.
        sqiteAddLike();
        // 上传点赞次数。
        requestAddLike();
    }

    private void sqiteAddLike() {
        LikeRecommendDao dao = new LikeRecommendDao(this);
        LikeRecommend likeRecommend = new LikeRecommend();
        likeRecommend.setData(recommendData);
        dao.add(likeRecommend);
    }

    private void requestAddLike() {
        isRequest = true;

        // The item ID is appended to the query string as-is, and the request carries no parameter
        // map.
        String url = "http://203.0.113.1/cgi/epaytripMain.php?command=addToLike&ID="
                + recommendData.getID();

        Request request = new Request(url, null);

        request.setCallback(new JsonCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                isRequest = false;
                hideProgressDialog();
            }

            @Override
            public void onFailure(AppException exception) {
                isRequest = false;
                hideProgressDialog();
                showToastMsg("网络错误,请稍候再试~");
                super.onFailure(exception);
            }

        });

        RequestManager2.getRequestManager().addRequest(request);
    }

    public void submitComment(String content) {
        int index = mViewPager.getCurrentItem();

        mPagerAdapter.getItemPosition(index);

        // The keyboard opened for the dialog is hidden before the request is built.
        hideSoftKeyboard(dialog.editText);
        HashMap<String, String> map = new HashMap<String, String>();

        String user_id = getUserId_2();

        // The comment is posted for the current item, under the id from getUserId_2().
        map.put("ID", recommendData.getID());
        map.put("uid", user_id);
        map.put("content", content);

        String url = "http://203.0.113.1/cgi/epaytripMain.php?command=addThemeComment";

        Request request = new Request(url, map);

        request.setCallback(new JsonCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                hideProgressDialog();
                // Only code 200 clears and closes the dialog and refreshes the page. Any other
                // code leaves the dialog open without a message.
                if (response.optInt("code") == 200) {
                    showToastMsg("评论成功");
                    dialog.editText.setText("");
                    dialog.dismiss();
                    pager = mPagerAdapter
                            .getPagerMap().get(recommendData.getID());
                    if (null != pager) {
                        pager.upData();
                    }
                }
            }

            @Override
            public void onFailure(AppException exception) {
                super.onFailure(exception);
                hideProgressDialog();
                showToastMsg("网络错误,请稍候再试~");
            }

        });

        RequestManager2.getRequestManager().addRequest(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow hides the dialog keyboard if one was created, then returns the result.
        if (item.getItemId() == android.R.id.home) {
            if (null != dialog && null != dialog.editText)
                hideSoftKeyboard(dialog.editText);

            setResult();
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only when not opened from the liked-items screen. Otherwise the
        // default handling runs.
        if (!isFromMoreLike && keyCode == KeyEvent.KEYCODE_BACK) {
            setResult();
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * Result code 102 carries the last index and the list, including any pages appended here.
     * Nothing is set when opened from the liked-items screen.
     */
    private void setResult() {
        if (!isFromMoreLike) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("list", recommendDatas);
            setResult(102, intent);
            finish();
        }
    }

}
