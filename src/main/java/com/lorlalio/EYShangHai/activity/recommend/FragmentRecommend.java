/*
 * Shows the ranked recommendation list in a two-column staggered grid with pull-to-refresh and
 * load-more. loadData fetches the page at offset. parseResult clears the list when offset is zero,
 * appends the new RecommendData items, advances offset and tells the view whether more pages
 * exist. Loading starts from onLazyLoad, or from onResume while the list is empty. Once the list
 * is filled, onResume only refreshes like and read counts for the loaded items. Tapping an item
 * opens RecommendDetailsActivity with the list and offset, and a non-empty list returned from it
 * replaces the local one.
 */
package com.lorlalio.EYShangHai.activity.recommend;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.android.volley.VolleyError;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.base.BaseLazyLoadFragment;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 榜单界面
 */
public class FragmentRecommend extends BaseLazyLoadFragment implements RecommendAdapter.RecyclerViewItemClickListener {

    // 上下拉刷新控件
    private XRecyclerView xRecyclerView;
    // 排行榜数据
    private ArrayList<RecommendData> list = new ArrayList<>();
    // 适配器
    private RecommendAdapter adapter = null;

    // 当前加载第几页数据
    private int offset = 0;

    // 获取阅读数和点赞数的request
    private Request request;


    @Override
    protected int inflateViewResId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public void initView(View v) {
        xRecyclerView = (XRecyclerView) v.findViewById(R.id.pullLoadMoreRecyclerView);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.setArrowImageView(R.drawable.default_ptr_flip);
        xRecyclerView.setLoadingListener(new MyLoadingListener());

        // The adapter gets the same list instance; once onActivityResult swaps the list,
        // updateView hands the new one to the adapter.
        adapter = new RecommendAdapter(getActivity(), list);
        adapter.setOnRecyclerViewItemClickListener(this);
        xRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void onLazyLoad() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 是否是第一次加载 如果不是 更新阅读数和点赞数
        if (list == null || list.isEmpty()) {
            loadData();
        } else {
            requestLikeAndReadNum();
        }
    }

    /**
     * 榜单预览条目的点击事件
     */
    @Override
    public void onRecyclerItemClick(int position) {
        Intent intent = new Intent(getActivity(), RecommendDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The clicked position is reduced by one to get a list index, since XRecyclerView counts
        // its refresh header row; onActivityResult adds the one back when scrolling.
        intent.putExtra("position", position - 1);
        // The list travels as a Serializable extra, so the detail screen works on its own copy,
        // and changes come back only through the result list.
        intent.putExtra("list", list);
        intent.putExtra("offset", offset);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither requestCode nor resultCode is checked: any result with data and a non-empty list
        // replaces the current list.
        if (data != null) {
            int pos = data.getIntExtra("position", 0);
            ArrayList<RecommendData> list1 = (ArrayList<RecommendData>) data.getSerializableExtra("list");
            if (list1 != null && !list1.isEmpty()) {
                this.list = list1;
                adapter.updateView(list);
                xRecyclerView.scrollToPosition(pos + 1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * 获取ReadandLike的数据
     */
    public void requestLikeAndReadNum() {

        // Joins all ids with commas and then drops the trailing comma: ids 5 and 8 give "5,8," and
        // then "5,8".
        StringBuffer stringBuffer = new StringBuffer();

        if (list != null && !list.isEmpty()) {
            for (RecommendData r : list) {
                stringBuffer.append(r.getID() + ",");
            }
            String IDs = stringBuffer.toString();
            IDs = IDs.substring(0, IDs.length() - 1);
            String url = "http://203.0.113.10/cgi/epaytripMain.php?command=getReadAndLikeCount&id=" + IDs;

            // A still-pending counter request is cancelled before a new one is built.
            if (request != null) {
                request.cancel();
            }

            request = new Request(url, null);
            request.setCallback(new JsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result.optInt("code") == 200) {
                        JSONObject obj = result.optJSONObject("datas");
                        for (RecommendData da : list) {
                            // datas is an object keyed by id; items with no entry keep their
                            // previous like and read values.
                            JSONObject o = obj.optJSONObject(da.getID());
                            if (o != null) {
                                da.setLike(o.optInt("like"));
                                da.setRead(o.optInt("read"));
                            }
                        }
                    }
                    // The adapter is refreshed even when the code is not 200, with the counters
                    // unchanged.
                    adapter.updateView(list);
                }

                @Override
                public void onFailure(AppException e) {
                    super.onFailure(e);
                }
            });

            RequestManager2.getRequestManager().addRequest(request);

        }
    }


    /**
     * 加载榜单数据
     */
    private void loadData() {
        if (isNetworkOk(true)) {

            // Holds the date of the last successful list load. first_request=yes is sent only when
            // today's date differs from it, which means the first load of each day.
            String lastTime = AppCache.getString("KEY_RECOMMEND_FIRST_REQUEST");

            showProgressDialog();
            Map<String, String> map = new ArrayMap<>();
            map.put("command", "getTopRecomList");
            map.put("offset", offset + "");

            if (!DateUtils.getDate(new Date()).equals(lastTime)) {
                map.put("first_request", "yes");
            }

            HttpLoader.get("http://203.0.113.10/cgi/epaytripMain.php",
                    map, RBResponse.class, MainUrl.CODE_GET_RECOMMEND_LIST, false,
                    HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
                        @Override
                        public void onGetResponseSuccess(int requestCode, RBResponse response) {
                            hideProgressDialog();
                            xRecyclerView.refreshComplete();
                            xRecyclerView.loadMoreComplete();

                            // Parse errors, and any exception thrown inside parseResult, show the
                            // "server busy" toast. The stored date is updated only after a
                            // successful parse.
                            try {
                                if (response.getCode() == 200) {
                                    parseResult(new JSONObject(response.getResponse()));
                                    AppCache.putString("KEY_RECOMMEND_FIRST_REQUEST", DateUtils.getDate(new Date()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("服务器繁忙");
                            }
                        }

                        @Override
                        public void onGetResponseError(int requestCode, VolleyError error) {
                            hideProgressDialog();
                            showToast("服务器繁忙");
                            xRecyclerView.refreshComplete();
                            xRecyclerView.loadMoreComplete();
                        }
                    });
        }
    }

    private void parseResult(JSONObject result) {

        if (result.optInt("code") == 200) {

            // 是第一次加载
            if (offset == 0) {
                if (list == null) {
                    list = new ArrayList<>();
                } else {
                    list.clear();
                }
            }
            JSONArray datas = result.optJSONArray("datas");
            // 将JSON转换为实体
            if (datas != null && datas.length() > 0) {
                for (int i = 0; i < datas.length(); i++) {
                    list.add(new RecommendData(datas.optJSONObject(i)));
                }
                // The offset advances only when a non-empty page arrives. An empty array marks the
                // end, and a missing datas field leaves the no-more state unchanged.
                offset++;
                xRecyclerView.setNoMore(false);
            } else if (datas != null) {
                xRecyclerView.setNoMore(true);
            }
            adapter.updateView(list);
        }
    }


    /**
     * 上下拉刷新的监听
     */
    class MyLoadingListener implements XRecyclerView.LoadingListener {

        @Override
        public void onRefresh() {
            if (!isNetworkOk(true)) {
                xRecyclerView.refreshComplete();
            } else {
                // Resetting offset makes parseResult clear the list, so the refreshed first page
                // replaces everything.
                offset = 0;
                loadData();
            }
        }

        @Override
        public void onLoadMore() {
            if (!isNetworkOk(true)) {
                xRecyclerView.loadMoreComplete();
            } else {
                // Load-more reuses the current offset, which parseResult has already advanced past
                // the last non-empty page.
                loadData();
            }

        }
    }

}
