/*
 * A lazily loaded category tab that shows a fixed list of categories under an auto-rotating image
 * banner, and opens a matching screen when a row is tapped. initView builds the banner and the
 * click handling. onLazyLoad then fills the list, attaches the adapter and asks for a location,
 * which getLocaSucc stores in mLat and mLng for the genre screens. The ticket row first fetches
 * the served cities and matches them against the user's stored area before it opens the ticket
 * list. Banner rotation stops in onPause and restarts in onResume with the same 3000 ms interval.
 */
package com.lorlalio.EYShangHai.activity.category;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.NormalWebViewActivity;
import com.lorlalio.EYShangHai.activity.helloshanghai.ExcitingActiActivity;
import com.lorlalio.EYShangHai.activity.home.TabTopHomeActivity;
import com.lorlalio.EYShangHai.activity.home.xiaoyi.HowToMainActivity1;
import com.lorlalio.EYShangHai.activity.ticket.TicketListActivity;
import com.lorlalio.EYShangHai.adapter.category.CategroyAdapter;
import com.lorlalio.EYShangHai.base.BaseLazyLoadFragment;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.ProInfo;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.enums.SMCodeType;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFragment2 extends BaseLazyLoadFragment {
    /**
     * The list view hosts the banner as a header row above the category rows, so click positions
     * are offset from list indexes.
     */
    private XListView xListView = null;
    private TabTopHomeActivity mActivity;

    private CategroyAdapter adapter;
    /**
     * Category rows built by setListData; the click handler indexes into this list by title.
     */
    private List<ProInfo> list;
    /**
     * Drawable ids for the banner pages; BannerViewHolder reads them by page position.
     */
    private List<Integer> bannerList;
    private ConvenientBanner banner;
    private LinearLayout.LayoutParams params;
    private static final String WEBVIEW_OF_ELECTRONIC_MALL = "http://www.mall.example/index.php/wap/";//电子商城
    /**
     * Latitude from the last location callback; it stays 0 until getLocaSucc runs, and that 0 is
     * what genre launches pass before a fix arrives.
     */
    private double mLat;
    private double mLng;


    @Override
    protected int inflateViewResId() {
        return R.layout.activity_category_fragment2;
    }

    @Override
    public void initView(View rootView) {
        // The cast requires this fragment to be hosted by TabTopHomeActivity, otherwise it throws
        // ClassCastException.
        mActivity = (TabTopHomeActivity) getActivity();
        xListView = (XListView) rootView.findViewById(R.id.category_xListView);
        View view = View.inflate(mActivity, R.layout.view_banner, null);

        banner = (ConvenientBanner) view.findViewById(R.id.view_banner);

        // setBannerHeight reads the banner's existing layout params, so the banner must already
        // come from the inflated header layout.
        setBannerHeight();
        // bannerList must be filled before setPages below, which receives the list itself.
        setBannerData();

        banner.setPages(
                new CBViewHolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createHolder() {
                        return new BannerViewHolder();
                    }
                }, bannerList)
                .setPageIndicator(new int[]{R.drawable.category_banner_point_2, R.drawable.category_banner_point_1})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(3000);


        // Adding the banner as a header shifts every category row down in the list's position
        // numbering.
        xListView.addHeaderView(view);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ObjectUtils.getMyLatLngRealBase(getContext());

                // Two rows sit above the first category, one of them the banner header, so
                // position 2 maps to index 0 (the first category); the switch then dispatches on
                // the Chinese title string.
                switch (list.get(position - 2).getTitle()) {
                    case "电子商城":
                        NormalWebViewActivity.luanchActivity(getActivity(), "电子商城", WEBVIEW_OF_ELECTRONIC_MALL);
                        break;
                    case "都市美景":
                        // For network-dependent rows, isNetworkOk(true) is checked first and the
                        // tap is dropped when it fails.
                        if (!isNetworkOk(true)) return;
                        // The genre code, type and label build a Genre, the stored area is passed
                        // through ObjectUtils.getValidateArea, and the current WGS coordinates are
                        // passed for distance display.
                        CategoryListForGenreActivity.launcherActivityForGenre(getActivity(), ObjectUtils.iniGenre("0012000000", SMCodeType.SMCodeTypeView.toString(), "景点"), ObjectUtils.getValidateArea(Store.getBelongArea()), mLat, mLng);
                        break;
                    case "美食推荐":
                        if (!isNetworkOk(true)) return;
                        CategoryListForGenreActivity.launcherActivityForGenre(getActivity(), ObjectUtils.iniGenre("0013000000", SMCodeType.SMCodeTypeFood.toString(), "美食"), ObjectUtils.getValidateArea(Store.getBelongArea()), mLat, mLng);
                        break;
                    case "购物生活":
                        if (!isNetworkOk(true)) return;
                        CategoryListForGenreActivity.launcherActivityForGenre(getActivity(), ObjectUtils.iniGenre("0014000000", SMCodeType.SMCodeTypeBar.toString(), "购物"), ObjectUtils.getValidateArea(Store.getBelongArea()), mLat, mLng);
                        break;
                    case "休闲娱乐":
                        if (!isNetworkOk(true)) return;
                        CategoryListForGenreActivity.launcherActivityForGenre(getActivity(), ObjectUtils.iniGenre("0015000000", SMCodeType.SMCodeTypeBar.toString(), "娱乐"), ObjectUtils.getValidateArea(Store.getBelongArea()), mLat, mLng);
                        break;
                    case "精彩活动":
                        if (!isNetworkOk(true)) return;
                        startActivity(new Intent(getActivity(), ExcitingActiActivity.class));
                        break;
                    case "导游门票":
                        if (!isNetworkOk(true)) return;
                        // Instead of launching directly, the ticket screen waits for the
                        // served-city lookup, which launches it when done.
                        requestTicketCity();
                        break;
                    case "便利小易":

                        // This row opens its screen without the network check the other rows make.
                        HowToMainActivity1.launchActivity(getActivity());
                        break;
                    case "酒店民宿":
                        break;

                }
            }
        });
        // Both pull-to-load and pull-to-refresh are off because the list is a fixed local menu.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);

    }

    @Override
    protected void onLazyLoad() {
        // The list is created here rather than in initView, so the adapter and click handler see
        // data only after the lazy load has run.
        setListData();
        adapter = new CategroyAdapter(getContext(), list);
        xListView.setAdapter(adapter);
        // Starts the location request whose result arrives in getLocaSucc.
        getLocation();
    }

    private void setListData() {
        list = new ArrayList<>();
        list.add(new ProInfo("都市美景", "Scenic Spots", R.drawable.category_tab_city));
        list.add(new ProInfo("美食推荐", "Gourmet Recommended", R.drawable.category_tab_food));
        list.add(new ProInfo("休闲娱乐", "Leisure and Recreation", R.drawable.category_tab_fun));
        list.add(new ProInfo("购物生活", "Shopping Life", R.drawable.category_tab_shopping));
        list.add(new ProInfo("精彩活动", "Wonderful Activities", R.drawable.category_tab_wonderful));
        list.add(new ProInfo("导游门票", "Guide Ticket", R.drawable.category_tab_travel));
        list.add(new ProInfo("便利小易", "Convenient And Helps", R.drawable.category_tab_bianlixiaoyi));
    }

    private void setBannerData() {
        bannerList = new ArrayList<>();
        bannerList.add(R.drawable.category_banner1);
        bannerList.add(R.drawable.category_banner2);
        bannerList.add(R.drawable.category_banner3);
        bannerList.add(R.drawable.category_banner4);
    }

    private void setBannerHeight() {
        params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Keeps a 750:380 aspect ratio relative to screen width; for example, 1080 px wide gives
        // 1080*380/750 = 547 px (integer division), and multiplying first avoids truncating the
        // ratio to zero.
        params.height = getResources().getDisplayMetrics().widthPixels * 380 / 750;
        banner.setLayoutParams(params);
    }

    /**
     * The ConvenientBanner page holder: createView makes one ImageView per holder, and UpdateUI
     * later fills that same view, so createView must run first.
     */
    public class BannerViewHolder implements Holder {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Object data) {
            // The page position indexes directly into bannerList; the data argument is ignored.
            imageView.setImageResource(bannerList.get(position));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-rotation while the fragment is not visible; onResume restarts it.
        banner.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();

        banner.startTurning(3000);
    }

    /**********************************************门票数据请求*************************************************/

    private void requestTicketCity() {
        // Every path through the listener below hides this dialog and then launches the ticket
        // list exactly once.
        showProgressDialog();
        // The request uses cache-or-web reading with the ticket-city request code, so a cached
        // answer may be used instead of a fresh one.
        HttpLoader.get("http://203.0.113.10/api/ggapp/comm/getServiceCity", null, RBResponse.class, MainUrl.CODE_GET_TICKET_CITY, true, HttpLoader.CacheReadType.CacheReadTypeCacheOrWeb.ordinal(), new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                hideProgressDialog();
                try {
                    // Any code other than 200 falls through to launching the list with no area.
                    if (response.getCode() == 200) {
                        AreaBean selArea = Store.getBelongArea();
                        JSONObject jsonObject = new JSONObject(response.getResponse());
                        // A missing data array gives null here; the length call then throws and
                        // the catch launches the list with no area.
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String code = jsonArray.optJSONObject(i).optString("code");
                            // The first entry whose code equals the stored area's symbol wins; its
                            // value becomes the city name of a fresh AreaBean.
                            if (selArea.getSymbolAreaStr().equals(code)) {
                                AreaBean areaBean2 = new AreaBean();
                                areaBean2.setCityName(jsonArray.optJSONObject(i).optString("value"));
                                areaBean2.setSymbolAreaStr(code);
                                startTicketListActivity(areaBean2);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parsing failures, including a missing stored area, also open the ticket
                    // list, just without an area.
                    startTicketListActivity(null);
                    return;
                }
                startTicketListActivity(null);
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
                hideProgressDialog();
                startTicketListActivity(null);
            }
        });
    }

    private void startTicketListActivity(AreaBean areaBean) {
        // A null areaBean means no served city matched or the lookup failed.
        TicketListActivity.launcherActivity(getActivity(),areaBean);
    }


    @Override
    public void getLocaSucc(double latitude, double longitude) {
        super.getLocaSucc(latitude, longitude);
        // The coordinates are kept in raw form; CategoryListForGenreActivity converts them when it
        // launches.
        this.mLat = latitude;
        this.mLng = longitude;
    }
}
