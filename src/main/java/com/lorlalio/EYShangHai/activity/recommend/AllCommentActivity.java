/*
 * Shows all comments for one recommendation in a paged list with pull-to-refresh and load-more.
 * The recommendation id comes from the launching intent. getComment requests one page at offset
 * gstart, and on success parseResult appends the decoded CommentR objects to commentRs, the list
 * the adapter reads. onRefresh resets the page and clears the list before fetching, while
 * onLoadMore fetches the next page without a reset. Success, failure and cancel each stop the
 * list's refresh and load-more indicators.
 */
package com.lorlalio.EYShangHai.activity.recommend;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.config.Constants;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllCommentActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listView;

    private AllCommAdapter mAdapter;

    private List<CommentR> commentRs = new ArrayList<>();

    private boolean isNoMore = false;

    /**
     * Page index, not a row count: it grows by one on every successful response, even an empty
     * one, so the next request asks for the following page.
     */
    private int gstart = 0;

    private int gsend = 10;

    private String recommendID;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comment);

        // Same extra key that DetailsPager2 puts when it opens this screen.
        recommendID = getIntent().getStringExtra("RecommendDetailId");

        initToolbar();
        setToolBarTitle("全部评论");
        getComment();

        listView = (XListView) findViewById(R.id.all_comment);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        mAdapter = new AllCommAdapter();
        listView.setAdapter(mAdapter);

    }


    @Override
    public void onRefresh() {
        // The refresh runs one second later on a Handler bound to the current thread's looper, and
        // it checks the network only at that point.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isNetworkOk(true)) {
                    listView.stopLoadMore();
                    listView.stopRefresh();
                } else {
                    // Resets to page zero and empties the list before fetching, so the first page
                    // replaces the old rows instead of appending to them; the notify shows the
                    // empty list while the request is pending.
                    gstart = 0;
                    commentRs.clear();
                    mAdapter.notifyDataSetChanged();

                    getComment();

                }
            }
        }, 1000);

    }

    @Override
    public void onLoadMore() {
        if (!isNetworkOk(true)) {
            listView.stopLoadMore();
            listView.stopRefresh();
        } else {
            // Keeps gstart as it is, so this asks for the page after the last one received.
            getComment();
        }
    }

    private void getComment() {
        // When offline nothing is sent here, and the callers stop the indicators themselves.
        if (isNetworkOk(true)) {
            showProgressDialog();
            // With isNoMore set, no request is made; after one second the load-more indicator
            // stops, a toast is shown and the dialog opened just above is closed.
            if (isNoMore) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.stopLoadMore();
                        showToastMsg("暂无更多评论");
                        hideProgressDialog();
                    }
                }, 1000);
            } else {
                String url = "http://203.0.113.10/cgi/epaytripMain.php?command=getThemeComment&ID=" + recommendID
                        + "&offset=" + gstart;

                Request request = new Request(url);
                request.setCallback(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // 加载成功 关闭进度条
                        hideProgressDialog();
                        // The page counter advances before parsing, so a response with an empty or
                        // non-200 body still moves to the next offset.
                        gstart++;
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        parseResult(result);
                    }

                    @Override
                    public void onFailure(AppException e) {
                        super.onFailure(e);
                        hideProgressDialog();
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        showToastMsg("连接网络失败，请稍后重试!");
                    }

                    @Override
                    public void onCancel() {
                        hideProgressDialog();
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        super.onCancel();
                    }
                });

                // 从网络加载评论
                RequestManager2.getRequestManager().addRequest(request);

            }
        }
    }



    private void parseResult(JSONObject result) {
        // Only code 200 is handled; any other code leaves the list unchanged and shows no message.
        if (result.optInt("code") == 200) {
            // 定义Gson解析类
            Gson gson = new Gson();
            JSONArray array = result.optJSONArray("datas");
            // 如果网络请求到新数据
            if (array != null && array.length() > 0) {

                CommentR commentR;

                // 将新数据添加进全局list
                for (int i = 0; i < array.length(); i++) {
                    // Each array element is turned back into a JSON string and mapped field by
                    // field onto CommentR by Gson.
                    commentR = gson.fromJson(array.optString(i), CommentR.class);
                    commentRs.add(commentR);
                }

                // 通知列表
                mAdapter.notifyDataSetChanged();
            } else {
                showToastMsg("暂无更多评论");
            }

        }
    }


    class AllCommAdapter extends BaseAdapter {

        private CommentR data;

        @Override
        public int getCount() {
            // Returns the size of commentRs, so the row count always follows the shared list after
            // each notify.
            return !commentRs.isEmpty() ? commentRs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reused field that holds the comment currently being bound; it is overwritten on
            // every getView call.
            data = commentRs.get(position);
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is given; otherwise the cached
            // ViewHolder from its tag is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(AllCommentActivity.this, R.layout.item_comment, null);
                viewHolder.comment_user_name = (TextView) convertView.findViewById(R.id.comment_user_name);
                viewHolder.comment_data = (TextView) convertView.findViewById(R.id.comment_data);
                viewHolder.comment_revue = (TextView) convertView.findViewById(R.id.comment_revue);
                viewHolder.comment_user_pic = (ImageView) convertView.findViewById(R.id.comment_user_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // The avatar path is turned into a full URL. While loading, and on failure, the image
            // shows a default picked by row position.
            String url = MainUrl.UrlJavaImgAll(data.getAvatar());
            Glide.with(AllCommentActivity.this).load(url)
                    .centerCrop()
                    .placeholder(Constants.getDefaults(position))
                    .error(Constants.getDefaults(position))
                    .into(viewHolder.comment_user_pic);

            String name = "";
            // A null name, an empty name or the literal text "null" is shown as blank.
            if (data.getName() == null || data.getName().isEmpty() || "null".equals(data.getName())) {
                name = "";
            } else {
                name += data.getName();
            }
            viewHolder.comment_user_name.setText(name);
            // Keeps only the text before the first space after trimming: a value "day time" shows
            // "day".
            viewHolder.comment_data.setText("" + data.getTimeStr().trim().split(" ")[0]);
            viewHolder.comment_revue.setText(data.getContent());

            return convertView;
        }
    }

    class ViewHolder {
        TextView comment_user_name, comment_data, comment_revue;
        ImageView comment_user_pic;
    }
}
