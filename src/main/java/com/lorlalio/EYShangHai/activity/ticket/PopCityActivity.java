/*
 * Shows ticket goods for one popular city at a time, grouped by category in a two-column grid
 * under a swipeable city banner. The intent extras give the city list and the starting index.
 * Swiping the banner updates currPosition, the dot indicator and the toolbar title, then calls
 * request, which loads goods by that city's area code. parseData flattens the reply into the
 * tickets list shared with AdapterPopCity, putting a flagged title bean before each non-empty
 * category. Tapping a title opens that category's ticket list for the current city; tapping a
 * goods item opens its details.
 */
package com.lorlalio.EYShangHai.activity.ticket;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.CategoryPopcityPagerAdapter;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.PopCityResponse;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.TicketPopCityResponse;
import com.lorlalio.EYShangHai.bean.TicketRecordBean;
import com.lorlalio.EYShangHai.bean.TicketType;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.DensityUtil;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopCityActivity extends BaseActivity {

    /**
     * 下拉刷新控件
     */
    private XRecyclerView xRecyclerView;

    private ViewPager.OnPageChangeListener onPageChangeListener;

    private AdapterPopCity adapterPopCity;

    private View imgLayout;

    private ViewPager imgPager;

    private LinearLayout imgIndicator;

    private CategoryPopcityPagerAdapter categoryPopcityPagerAdapter;

    /**
     * Cities in the banner, read from the extras. The list must be non-empty, because the header,
     * request and click handling all index into it.
     */
    private List<PopCityResponse.PopCityBean> popCityList;

    /**
     * Index of the shown city in popCityList. request captures it so that replies for a city the
     * user has swiped away from are dropped.
     */
    private int currPosition;

    /**
     * A single list instance for the activity's lifetime, handed to the adapter by reference and
     * refilled by parseData.
     */
    private List<TicketRecordBean> tickets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popcity);

        initToolbar();
        // Replaced by the selected city's name each time a banner page is selected.
        setToolBarTitle("东京");


        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            popCityList = (List<PopCityResponse.PopCityBean>) bundle.getSerializable("KEY_POP_CITY_LIST");
            currPosition = bundle.getInt("KEY_POSITION", 0);
        }


        // The views must exist before request, which resets xRecyclerView. initView also builds
        // the banner from popCityList, so the extras are read first.
        initView();

        request();
    }

    private void initView() {

        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        initHeaderView();

        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(22);


        // Two spans per row; AdapterPopCity's span lookup lets headers and category titles take
        // both.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

        xRecyclerView.setLayoutManager(layoutManager);
        // Paging is off: each city loads in one request, and pull-to-refresh repeats it.
        xRecyclerView.setLoadingMoreEnabled(false);

        adapterPopCity = new AdapterPopCity(this, new OnItemClick() {
            @Override
            public void onItemClick(int position) {

                // position is the data index recorded by the adapter holder, so it indexes tickets
                // directly.
                TicketRecordBean ticket = tickets.get(position);

                // Flagged beans are the synthetic category titles from parseData, which carry only
                // the title and the category id.
                if (ticket.isFlag()) {
                    PopCityResponse.PopCityBean popCityBean = popCityList.get(currPosition);

                    AreaBean areaBean = new AreaBean();
                    areaBean.setSymbolAreaStr(popCityBean.getArea_code());
                    areaBean.setCityName(popCityBean.getCity_name());

                    TicketType ticketType = new TicketType();

                    ticketType.setTicketCategoryId(ticket.getTicketCategoryId());
                    ticketType.setTicketTitle(ticket.getTicketTitle());

                    TicketListActivity.launcherActivity(
                            PopCityActivity.this,
                            areaBean,
                            ticketType);

                } else {
                    TicketDetailsActivity.launcherActivity(PopCityActivity.this, ticket);
                }

            }
        });

        xRecyclerView.setAdapter(adapterPopCity);

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                request();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void initHeaderView() {
        View headerView = LayoutInflater.from(activity).inflate(R.layout.activity_category_list_head, null);

        imgPager = (ViewPager) headerView.findViewById(R.id.view_pager);

        int wWidht = ViewUtil.getScreenWidth(this);

        // Banner height is 53% of the screen width; for example, 1080 wide gives 572.
        int imgHeight = (int) (wWidht * (double) 0.53f);

        if (imgHeight > 0) {
            imgPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight));
        }
        imgLayout = headerView.findViewById(R.id.layout_popcity_image);
        imgIndicator = (LinearLayout) headerView.findViewById(R.id.layout_xiao_yuan_dian);
        imgLayout.setVisibility(View.VISIBLE);

        categoryPopcityPagerAdapter = new CategoryPopcityPagerAdapter(this);
        categoryPopcityPagerAdapter.updView(popCityList);
        imgPager.setAdapter(categoryPopcityPagerAdapter);
        // Stops a second listener from being attached if the header is built again.
        if (ObjectUtils.isNull(onPageChangeListener)) {
            onPageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    // The page index is reduced modulo the city count, so with 5 cities page 102
                    // is city 2.
                    int posFinal = position % popCityList.size();
                    showImgIndicator(posFinal);

                    setToolBarTitle(popCityList.get(posFinal).getCity_name());
                    currPosition = posFinal;
                    request();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            imgPager.addOnPageChangeListener(onPageChangeListener);
        }

        imgLayout.setVisibility(View.VISIBLE);
        showImgIndicator(currPosition);
        // Starts at page size × 20 + currPosition, which the modulo above maps back to
        // currPosition. For example, 5 cities and index 2 give page 102.
        imgPager.setCurrentItem(popCityList.size() * 20 + currPosition);
        xRecyclerView.addHeaderView(headerView);
    }

    protected void showImgIndicator(int position) {
        // The indicator's tag holds the index of the currently highlighted dot.
        int count = imgIndicator.getChildCount();
        // Once the dots exist, only two change: the previously tagged dot is emptied, and the dot
        // at position is highlighted and tagged.
        if (count > 0) {
            ImageView iv = (ImageView) imgIndicator.getChildAt((Integer) imgIndicator.getTag());
            if (ObjectUtils.isNotNull(iv)) {
                iv.setImageResource(R.drawable.shape_circle_dot_empty);
            }

            imgIndicator.setTag(position);
            ImageView indicator = (ImageView) imgIndicator.getChildAt(position);
            indicator.setImageResource(R.drawable.shape_circle_dot_white);

        } else {
            // On the first call, builds one dot per city, highlights the one at position and
            // records it in the tag. With no cities, nothing is built.
            if (ObjectUtils.isNotEmpty(popCityList)) {
                imgIndicator.removeAllViews();
                int size = popCityList.size();
                ImageView indicator;
                for (int i = 0; i < size; i++) {
                    indicator = new ImageView(activity);
                    if (i == position) {
                        imgIndicator.setTag(position);
                        indicator.setImageResource(R.drawable.shape_circle_dot_white);
                    } else {
                        indicator.setImageResource(R.drawable.shape_circle_dot_empty);
                    }
                    indicator.setPadding(DensityUtil.dip2px(activity, 2.5f), 0, DensityUtil.dip2px(activity, 2.5f), DensityUtil.dip2px(activity, 12));
                    imgIndicator.addView(indicator);
                }
            }
        }
    }

    public void request() {

        // Without a network, the pull-to-refresh state is reset and no request is sent.
        if (!isNetworkOk(true)) {
            xRecyclerView.reset();
            return;
        }

        HashMap<String, String> map = new HashMap<>();

        // Captured so the callback can compare it with currPosition once the reply arrives.
        final int requestPosition = currPosition;
        map.put("areacode", popCityList.get(currPosition).getArea_code());

        showProgressDialog();

        HttpLoader.get("http://203.0.113.10/api/ggapp/goods/getGoodsByPopularCity",
                map, TicketPopCityResponse.class, MainUrl.CODE_GET_TICKET_BY_POPULAR_CITY, false,
                HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(),
                new HttpLoader.ResponseListener() {
                    @Override
                    public void onGetResponseSuccess(int requestCode, RBResponse response) {

                        // A response for a city that is no longer shown is dropped.
                        if (requestPosition != currPosition) {
                            return;
                        }

                        hideProgressDialog();
                        xRecyclerView.reset();

                        // Only a 200 code with at least one category reaches parseData. Any other
                        // reply, including an empty data list, shows the no-data toast.
                        if (response.getCode() == 200) {

                            TicketPopCityResponse ticketPopCityResponse = (TicketPopCityResponse) response;

                            List<TicketPopCityResponse.DataBean> datas = ticketPopCityResponse.getData();

                            if (datas != null && !datas.isEmpty()) {
                                parseData(datas);
                                return;
                            }
                        }

                        showToastMsg("暂无数据");

                    }

                    @Override
                    public void onGetResponseError(int requestCode, VolleyError error) {
                        // A failure only closes the dialog and resets the list; the current rows
                        // stay.
                        hideProgressDialog();
                        xRecyclerView.reset();
                    }
                });

    }

    /**
     * Rebuilds tickets in place, so the adapter, which holds the same list, sees the new items.
     */
    public void parseData(List<TicketPopCityResponse.DataBean> datas) {

        tickets.clear();

        for (TicketPopCityResponse.DataBean data : datas) {
            List<TicketRecordBean> recordTickets = data.getTicketRecord();

            // A category with null or empty records adds nothing, not even a title. For example,
            // category A with 3 items, B with none and C with 1 give title A, the three A items,
            // title C and the C item: six rows.
            if (recordTickets != null && !recordTickets.isEmpty()) {
                TicketRecordBean bean = new TicketRecordBean();
                bean.setTicketTitle(data.getTicketTitle());
                bean.setTicketCategoryId(data.getTicketCategoryId());
                bean.setFlag(true);

                tickets.add(bean);
                tickets.addAll(recordTickets);
            }
        }

        adapterPopCity.update(tickets);

        // If every category is empty, the grid is cleared and a toast appears, separate from the
        // one request shows for an empty data list.
        if (tickets.isEmpty()) {
            showToastMsg("暂无相关数据");
        }
    }

    /**
     * Item decoration that adds space above every child except the one at adapter position 0.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }
}
