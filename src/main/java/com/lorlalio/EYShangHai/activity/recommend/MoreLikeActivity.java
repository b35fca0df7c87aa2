/*
 * Shows the locally stored liked recommendations in a two-column staggered grid. The items come
 * from LikeRecommendDao, and their like and read counts are fetched from the server at creation
 * and on every resume. A long press stores a point for that item in deletesMap and gives the map
 * to RecommendAdapter, which draws a delete button there. Confirming that button's dialog removes
 * the item from the database, the map and the list. Each handler subtracts one from the adapter
 * position before indexing list.
 */
package com.lorlalio.EYShangHai.activity.recommend;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.db.LikeRecommend;
import com.lorlalio.EYShangHai.db.LikeRecommendDao;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.view.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MoreLikeActivity extends BaseActivity implements RecommendAdapter.RecyclerViewItemClickListener, RecommendAdapter.RecyclerViewItemLongClickListener, RecommendAdapter.RecyclerViewItemDeleteClickListener {

    private XRecyclerView xRecyclerView = null;
    private ArrayList<RecommendData> list = new ArrayList<>();
    private RecommendAdapter adapter = null;
    /**
     * Set by a tap on the delete button so that the next scroll callback only resets it and
     * doesn't hide the button. If no scroll follows, the next real scroll is the one skipped.
     */
    private boolean isDeleteItem = false;
    /**
     * Maps an item ID to the top-left margins of its delete button. A long press clears the map
     * before adding, so it has at most one entry. After the two-argument updateView call, the
     * adapter holds this same map.
     */
    private HashMap<String, Point> deletesMap = new HashMap<>();
    /**
     * The last count request, kept so that a newer request can cancel it.
     */
    private Request request = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData calls methods on the adapter that initView
        // creates.
        initView();
        initData();
    }


    private void initView() {
        this.setContentView(R.layout.activity_more_like);
        initToolbar();
        setToolBarTitle("更多喜欢");
        xRecyclerView = (XRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.setArrowImageView(R.drawable.default_ptr_flip);
        adapter = new RecommendAdapter(this, list);
        xRecyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(this);
        adapter.setOnRecyclerViewItemLongClickListener(this);
        adapter.setOnRecyclerViewItemDeleteClickListener(this);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isDeleteItem) {
                    isDeleteItem = false;
                } else {
                    HideDeleteView();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start this follows the call made in initData and cancels that earlier request.
        requestLikeAndReadNum();
    }

    protected void initData() {
        // Each stored record's recommend data is converted to a RecommendData. A null result
        // leaves the list empty and skips the count request.
        List<LikeRecommend> l = new LikeRecommendDao(this).list(true);
        if (l != null) {
            for (LikeRecommend likeRecommend : l) {
                list.add(Util.getClass(likeRecommend.getRecommendData(), RecommendData.class));
            }
            adapter.updateView(list);
            requestLikeAndReadNum();
        }
    }

    @Override
    public void onRecyclerItemDeleteClick(int position) {
        isDeleteItem = true;
        showDeleteDialog(position - 1);
    }

    /**
     * position is already a list index. The database row and the map entry are read from list
     * before list.remove shifts the later items.
     */
    public void showDeleteDialog(final int position) {
        new AlertDialog(this).builder().setTitle("温馨提示").setMsg("确认要删除")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new LikeRecommendDao(MoreLikeActivity.this).deleteByID(list.get(position).getID());
                        deletesMap.remove(list.get(position).ID);
                        list.remove(position);
                        adapter.updateView(list, deletesMap);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    @Override
    public void onRecyclerItemClick(int position) {
        HideDeleteView();
        Intent intent = new Intent(this, RecommendDetailsActivity.class);
        // The whole list is passed, and position - 1 turns the adapter position into an index into
        // it.
        intent.putExtra("list", list);
        intent.putExtra("isFromMoreLike", true);
        intent.putExtra("position",position - 1);
        startActivity(intent);
    }

    @Override
    public void onRecyclerItemLongClick(View view, int position, int[] xy) {
        Point point = new Point();
        View delete_image = findViewById(R.id.delete_image);
        // r is the height of the delete image. The point is the touch point moved left by r and up
        // by 1.5 r, each clamped at zero. A touch at (200, 300) with r = 40 gives (160, 240), and
        // a touch at (20, 50) gives (0, 0).
        int r = ViewUtil.getViewHeight(delete_image);
        int x = xy[0] - r > 0 ? xy[0] - r : 0;
        float floatx = xy[1] - 1.5f * r;
        int y = floatx > 0 ? (int) floatx : 0;
        point.set(x, y);
        deletesMap.clear();
        deletesMap.put(list.get(position - 1).ID, point);
        adapter.updateView(list, deletesMap);
    }

    private void HideDeleteView() {
        // The emptiness check avoids a full adapter refresh on every scroll event while no button
        // is shown.
        if (!deletesMap.isEmpty()) {
            deletesMap.clear();
            adapter.updateView(list, deletesMap);
        }
    }

    private void requestLikeAndReadNum() {
        // IDs are joined with commas and the trailing comma is dropped, so IDs a and b give
        // id=a,b. The guard for an empty list is needed because substring(0, -1) would throw.
        StringBuffer sb = new StringBuffer();
        if (list != null && !list.isEmpty()) {
            for (RecommendData r : list) {
                sb.append(r.getID() + ",");
            }
            String str = sb.toString();
            str = str.substring(0, str.length() - 1);
            String url = "http://203.0.113.10/cgi/epaytripMain.php?command=getReadAndLikeCount&id=" + str;
            if (request != null) {
                request.cancel();
            }
            request = new Request(url, null);
            request.setCallback(new JsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // datas is keyed by item ID, and each entry holds like and read. Items missing
                    // from it keep their old counts.
                    if (result.optInt("code") == 200) {
                        JSONObject obj = result.optJSONObject("datas");
                        for (RecommendData da : list) {
                            JSONObject o = obj.optJSONObject(da.getID());
                            if (o != null) {
                                da.setLike(o.optInt("like"));
                                da.setRead(o.optInt("read"));
                            }
                        }
                    }
                    // The adapter is refreshed even when code isn't 200. The single-argument
                    // updateView clears the adapter's map, which is this deletesMap once the
                    // two-argument form has run, so any shown delete button disappears.
                    adapter.updateView(list);
                }

                @Override
                public void onFailure(AppException exception) {
                    super.onFailure(exception);
                }
            });
            RequestManager2.getRequestManager().addRequest(request);
        }
    }
}
