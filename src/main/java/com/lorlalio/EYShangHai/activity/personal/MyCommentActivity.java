/*
 * Shows the signed-in user's own comments in a pull-to-refresh XListView, fetched ten per request
 * from a PHP command, and opens a map of the commented place when a row is tapped. onCreate builds
 * the views and asks for page 0. onRefresh resets the paging counters and onLoadMore advances the
 * page index, and both end in requestMyComment. That method either stops with a no-more toast once
 * the tally of fetched rows reaches the server's total, or fetches, parses and appends
 * CommentDatas into the shared comments list. XlistViewAdapter reads that list and draws name,
 * date, text, rating and a horizontal image strip through ImageAdapter1.
 */
package com.lorlalio.EYShangHai.activity.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.ImageShower;
import com.lorlalio.EYShangHai.activity.search.MapOfPoiActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.CommentDatas;
import com.lorlalio.EYShangHai.bean.GetPoiResponse;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.config.Constants;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.view.HorizontalListView;
import com.lorlalio.EYShangHai.view.XListView;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCommentActivity extends BaseActivity implements XListView.IXListViewListener, TitleView.TitleViewListener {
    /**
     * Total reported by the server under "totol_count". It stays 0 until a successful response and
     * is compared with count to decide when paging stops.
     */
    private int comment_count = 0;
    /**
     * Page index sent as gstart, going 0, 1, 2 and so on. A successful response while it is 0
     * clears the list before appending.
     */
    private int pager_comm_gstart = 0;
    /**
     * Request code handed to MapOfPoiActivity when a row's place is opened.
     */
    private static final int REQUEST_CODE_POI_DETAIL=100;
    private XListView listView;
    private TextView my_comment_count;
    private XlistViewAdapter mAdapter;
    private View ll_comNum;
    /**
     * Backing list for mAdapter. It is only cleared when a page-0 response succeeds, so load-more
     * pages keep appending to it.
     */
    private List<CommentDatas> comments = new ArrayList<CommentDatas>();
    /**
     * Running tally raised by 10 on every successful response, whatever the number of rows
     * returned. With a total of 23, three responses give 30 >= 23, so the next load-more stops
     * with a toast and sends no request.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        initView();
        requestMyComment();
    }

    private void initView() {
        initToolbar();
        setToolBarTitle("我的评论");

        listView = (XListView) findViewById(R.id.listview);
        listView.setNullDataViewEnabled(true);
        my_comment_count = (TextView) findViewById(R.id.my_comment_count);
        ll_comNum = findViewById(R.id.ll_comNum);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        mAdapter = new XlistViewAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Asking the parent's adapter resolves the position against whatever adapter the
                // list actually holds. The instanceof check ignores rows that are not comments.
                Object object = parent.getAdapter().getItem(position);
                if (object instanceof CommentDatas) {
                    CommentDatas data = (CommentDatas) object;
                    // A code_type of "1" is routed to getPoi. Every other value goes through the
                    // POI lookup in requestGetPoi.
                    if (data.getCode_type().equals("1")) {
                        getPoi(data.getCode());
                    } else {
                        requestGetPoi(data);
                    }

                }
            }
        });
    }

    /**
     * The lookup needs a network and a login, and without a login it shows the login dialog
     * instead. Both parameters are prefixed with "1,", so code 57 with type 2 sends poiId "1,57"
     * and codeType "1,2".
     */
    private void requestGetPoi(CommentDatas comments) {
        if (isNetworkOk(true)) {
            if (!isLogin()) {
                loginDialog();
            } else {
                //请求
                Map<String, String> params = new HashMap<>();
                params.put("poiId", "1,"+comments.getCode());
                params.put("codeType", "1,"+comments.getCode_type());
                showProgressDialog();
                // Passing the ordinal of CacheReadTypeWebOnly makes this lookup read from the
                // network rather than a cache.
                HttpLoader.get("http://203.0.113.10/api/ggapp/discovery/getPoiId", params, GetPoiResponse.class,
                        MainUrl.CODE_GET_POI_JAVA, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
                            @Override
                            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                                hideProgressDialog();
                                GetPoiResponse getPoiResponse = (GetPoiResponse) response;
                                // Only a 200 code with a non-empty list opens the map. An empty
                                // list shows a toast, and any other code shows the server's error
                                // text.
                                if (getPoiResponse.getCode() == 200) {
                                    List<SmPoi> smPois= getPoiResponse.getData();
                                    if (null != smPois && !smPois.isEmpty()){
                                        // Only the first returned POI is used. The request code
                                        // lets the launched screen report back to this activity.
                                        MapOfPoiActivity.launcherActivity((Activity) cxt,
                                                new PoiWrapper(smPois.get(0)), MapOfPoiActivity.COME_FROM_MY_COMMENT, REQUEST_CODE_POI_DETAIL);
                                    }else {
                                        showToastMsg("暂无更多");
                                    }
                                } else {
                                    showToastMsg("请求失败:" + getPoiResponse.getError());
                                }
                            }

                            @Override
                            public void onGetResponseError(int requestCode, VolleyError error) {
                                // The progress dialog shown before the request is hidden on both
                                // the success path and the error path.
                                hideProgressDialog();
                                showToastMsg("请求失败");

                            }
                        }
                );
            }
        }

    }

    public void getPoi(String code) {
    }


    /**
     * Without a network, both indicators stop at once so the pull header and footer do not stay
     * spinning. Otherwise, zeroing all three counters makes requestMyComment skip its end check
     * and fetch page 0, which replaces the list.
     */
    @Override
    public void onRefresh() {
        if (!isNetworkOk(true)) {
            listView.stopLoadMore();
            listView.stopRefresh();
        } else {
            comment_count = 0;
            pager_comm_gstart = 0;
            count = 0;
            requestMyComment();
        }
    }

    /**
     * The page index is advanced before the request, so the next call asks for the following
     * gstart.
     */
    @Override
    public void onLoadMore() {
        if (!isNetworkOk(true)) {
            listView.stopLoadMore();
            listView.stopRefresh();
        } else {
            pager_comm_gstart = pager_comm_gstart + 1;
            requestMyComment();
        }
    }


    /**
     * 我的评论列表请求
     */
    private void requestMyComment() {
        // Offline calls return before any dialog is shown or any request is made.
        if (isNetworkOk(true)){
            showProgressDialog();
        }else
            return;

        // A comment_count of 0 means no total is known yet, so the request always goes out. Once a
        // total exists and count has reached it, no request is sent.
        if (comment_count != 0 && count >= comment_count) {
            // The end-of-list branch runs on a Handler for this thread after 1000 ms. It then
            // stops the load-more footer, shows the no-more toast and hides the dialog opened
            // above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.stopLoadMore();
                    showToastMsg("暂无更多评论");
                    hideProgressDialog();
                }
            }, 1000);
        } else {
            // Each request asks for at most 10 rows (gsend=10) for the current user id.
            String url = "http://203.0.113.10/cgi/epaytripMain.php?command=getmInpress&gstart=" + pager_comm_gstart + "&gsend=10&uid=" + getUserId_2();
            Request request = new Request(url, null);
            // The request gives up after 10 seconds and then lands in onFailure.
            request.setTimeout(10000);
            request.setCallback(new JsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    hideProgressDialog();
                    // The tally grows even when the response code is not 200. Only the list update
                    // below depends on that code.
                    count = count + 10;
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    if (result.optInt("code") == 200) {
                        CommentDatas commentDatas;
                        // Clearing only for page 0 makes a refresh replace the list while
                        // load-more pages append to it.
                        if (pager_comm_gstart == 0) {
                            comments.clear();
                        }
                        comment_count = result.optInt("totol_count");
                        JSONArray datas = result.optJSONArray("datas");
                        // Each element must carry an "inpression" object. Its optional "picture"
                        // array holds objects whose "url" is expanded by MainUrl.UrlJavaImgAll.
                        for (int i = 0; i < datas.length(); i++) {
                            commentDatas = new CommentDatas();
                            JSONObject obj = datas.optJSONObject(i);
                            JSONArray pictureAry = obj.optJSONArray("picture");
                            List<String> picture = new ArrayList<>();
                            if (pictureAry != null && pictureAry.length() != 0) {
                                for (int j = 0; j < pictureAry.length(); j++) {
                                    picture.add(MainUrl.UrlJavaImgAll(pictureAry.optJSONObject(j).optString("url")));
                                }
                            }
                            JSONObject inpressionObj = obj.optJSONObject("inpression");
                            // Every parsed row stores the same server total.
                            commentDatas.setCount(comment_count);
                            commentDatas.setInpression_id(inpressionObj.optString("inpression_id"));
                            commentDatas.setUser_name(inpressionObj.optString("user_name"));
                            commentDatas.setInprenum(inpressionObj.optString("inprenum"));
                            commentDatas.setData(inpressionObj.optString("data"));
                            commentDatas.setRevue(inpressionObj.optString("revue"));
                            commentDatas.setCode(inpressionObj.optString("code"));
                            commentDatas.setInpression_name(inpressionObj.optString("inpression_name"));
                            commentDatas.setCode_type(inpressionObj.optString("code_type"));
                            commentDatas.setPicture(picture);
                            comments.add(commentDatas);
                        }
                        my_comment_count.setVisibility(View.VISIBLE);
                        my_comment_count.setText("评论(" + comment_count + ")");
                        mAdapter.notifyDataSetChanged();
                    }
                    // The comment-count header and pull-to-load are turned on only while the
                    // adapter has rows. An empty result hides the header and disables loading
                    // more.
                    if (mAdapter.getCount() > 0) {
                        ll_comNum.setVisibility(View.VISIBLE);
                        listView.setPullLoadEnable(true);
                    } else {
                        ll_comNum.setVisibility(View.GONE);
                        listView.setPullLoadEnable(false);
                    }

                }

                @Override
                public void onFailure(AppException exception) {
                    // JsonCallback's own failure handling runs first. Then the dialog and both
                    // list indicators are stopped, the same as on success.
                    super.onFailure(exception);
                    hideProgressDialog();
                    listView.stopLoadMore();
                    listView.stopRefresh();
                }
            });
            RequestManager2.getRequestManager().addRequest(request);
        }
    }

    /**
     * 拆分数组
     */
    private static Object[] splitAry(String[] ary, int subSize) {
        // This is ceiling division. Seven items with subSize 3 give count 3, and the loop below
        // fills [0..2], [3..5] and [6]. A subSize of 0 throws ArithmeticException, and an empty
        // array yields an empty result.
        int count = ary.length % subSize == 0 ? ary.length / subSize :
                ary.length / subSize + 1;

        List<List<String>> subAryList = new ArrayList<List<String>>();

        for (int i = 0; i < count; i++) {
            int index = i * subSize;
            List<String> list = new ArrayList<String>();
            int j = 0;
            while (j < subSize && index < ary.length) {
                list.add(ary[index++]);
                j++;
            }
            subAryList.add(list);
        }

        // Each chunk list is copied into a String[], so every element of the returned Object[] is
        // a String array.
        Object[] subAry = new Object[subAryList.size()];

        for (int i = 0; i < subAryList.size(); i++) {
            List<String> subList = subAryList.get(i);
            String[] subAryItem = new String[subList.size()];
            for (int j = 0; j < subList.size(); j++) {
                subAryItem[j] = subList.get(j);
            }
            subAry[i] = subAryItem;
        }
        return subAry;
    }


    //获取适配器路
    class XlistViewAdapter extends BaseAdapter {

        /**
         * Holds the comment of the row most recently bound by getView. It is overwritten on each
         * call.
         */
        private CommentDatas data;

        @Override
        public int getCount() {
            // Row count comes straight from the shared comments list, so notifyDataSetChanged
            // after parsing is what redraws new rows.
            return comments != null ? comments.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return comments == null ? null : comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return comments == null ? -1 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A fresh row is inflated once and its children are cached in a ViewHolder tag.
            // Recycled rows reuse that tag, so every field set below must be reset on each bind.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(MyCommentActivity.this).inflate(R.layout.item_my_comment, parent, false);
                viewHolder.comment_user_name = (TextView) convertView.findViewById(R.id.comment_user_name);
                viewHolder.comment_data = (TextView) convertView.findViewById(R.id.comment_data);
                viewHolder.comment_revue = (TextView) convertView.findViewById(R.id.comment_revue);
                viewHolder.comment_inprenum = (RatingBar) convertView.findViewById(R.id.comment_inprenum);
                viewHolder.comment_images = (HorizontalListView) convertView.findViewById(R.id.comment_images);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            data = comments.get(position);

            String user_name = "";
            // The name stays blank when it is null, empty or the literal text "null".
            if (data.getUser_name() != null && !data.getUser_name().isEmpty() && !"null".equals(data.getUser_name())) {
                user_name = user_name + data.getUser_name();
            }

            viewHolder.comment_user_name.setText(user_name);//用户名

            viewHolder.comment_data.setText(DateUtils.fomatDate(data.getData()));//日期

            viewHolder.comment_revue.setText(data.getRevue());//评论内容

            // inprenum must parse as a float, or NumberFormatException is thrown. A value of -1
            // hides the rating bar and zeroes it so a recycled row shows no old rating.
            float level = Float.parseFloat(data.getInprenum());
            if (level == -1) {
                viewHolder.comment_inprenum.setVisibility(View.GONE);
                viewHolder.comment_inprenum.setRating(0);
            } else {
                viewHolder.comment_inprenum.setVisibility(View.VISIBLE);
                viewHolder.comment_inprenum.setRating(ObjectUtils.getRating(level));//评分
            }
            if (data.getPicture() != null && !data.getPicture().isEmpty()) {
                viewHolder.comment_images.setVisibility(View.VISIBLE);
                // A new ImageAdapter1 over this comment's picture URLs is created on every bind.
                viewHolder.comment_images.setAdapter(new ImageAdapter1(data.getPicture()));//图片
                viewHolder.comment_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped image's position and URL list are read back from the tags
                        // that ImageAdapter1.getView stored on that cell.
                        ImageShower.launchActivity(MyCommentActivity.this, (Integer) view.getTag(R.id.tag_first), (ArrayList<String>) view.getTag(R.id.tag_second));
                    }
                });
            } else {
                viewHolder.comment_images.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return 0;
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
                        return null;
                    }
                });//重刷Adapter使已添加的图片消失
                viewHolder.comment_images.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Cached child views of one inflated comment row, kept as the row's tag.
     */
    class ViewHolder {
        TextView comment_user_name;
        TextView comment_data;
        TextView comment_revue;
        TextView title;
        TextView distance;
        TextView money;
        RatingBar comment_inprenum;
        HorizontalListView comment_images;
        ImageView logo;
        ImageView iv_like;
        TextView tv_like;
        LinearLayout layout_like;
        RatingBar star;
        TextView detail;

    }

    /**
     * Adapter for one comment's image strip, backed by that comment's picture URLs.
     */
    private class ImageAdapter1 extends BaseAdapter {
        private List<String> images;

        ImageAdapter1(List<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object getItem(int position) {
            return images == null ? null : images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return images == null ? -1 : position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                // The inner holder is created once per inflated cell and read back from the tag on
                // every call.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poi_image, parent, false);
                ViewHolder vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            // Glide loads the URL, cropped to fill the cell. The placeholder and error images both
            // come from Constants.getDefaults(position).
            Glide.with(MyCommentActivity.this)
                    .load(MainUrl.UrlJavaImgAll(images.get(position)))
                    .centerCrop()
                    .placeholder(Constants.getDefaults(position))
                    .error(Constants.getDefaults(position))
                    .into(vh.iv);
            // These two tags carry the cell's position and a copy of the whole URL list as an
            // ArrayList for the row's click listener, which passes them to ImageShower.
            convertView.setTag(R.id.tag_first, position);
            convertView.setTag(R.id.tag_second, new ArrayList<>(images));
            return convertView;
        }

        class ViewHolder{
            ImageView iv;

            public ViewHolder(View view) {
                iv = (ImageView) view.findViewById(R.id.poi_image);
            }
        }
    }

    /**
     * The title bar's back action simply closes this screen.
     */
    @Override
    public void onBack() {
        finish();
    }
}
