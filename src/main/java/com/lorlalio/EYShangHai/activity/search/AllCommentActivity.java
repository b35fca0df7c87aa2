/*
 * Shows the paged list of user comments for one point of interest passed in the launching bundle,
 * with pull-to-refresh and load-more on an XListView. getComment builds a request URL from the
 * page index gstart and the page size gsend. The JSON callback advances gstart and hands the reply
 * to parseResult, which appends CommentDatas to the shared comments list that AllCommAdapter
 * renders. Refresh resets gstart and clears the list before fetching again, while load-more just
 * fetches the next page. A comment row can hold a horizontal strip of images whose taps open
 * ImageShower with the tapped index and the picture list.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.ImageShower;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.CommentDatas;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.config.Constants;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.view.HorizontalListView;
import com.lorlalio.EYShangHai.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own XListView listener, so pull gestures on the list call onRefresh and onLoadMore
 * below.
 */
public class AllCommentActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView listView;
    private PoiWrapper poiWrapper;
    /**
     * Shared between the network callbacks and the adapter; each entry carries the total count
     * from its reply, and getComment reads it from index 0 to decide whether more pages exist.
     */
    private List<CommentDatas> comments = new ArrayList<CommentDatas>();
    private AllCommAdapter mAdapter;
    /**
     * Zero-based page index sent as gstart; incremented only after a successful reply and reset to
     * 0 by onRefresh.
     */
    private int gstart = 0;
    /**
     * Page size sent as gsend; also the divisor in the end-of-list check in getComment.
     */
    private int gsend = 10;
    private RelativeLayout rl_bar;

    /**
     * Packs the POI under the key "mPoi", the same key onCreate reads back, so both must change
     * together.
     */
    public static final void startActivity(FragmentActivity activity,
                                           PoiWrapper poiWrapper) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mPoi", poiWrapper);
        IntentUtil.intent(activity, AllCommentActivity.class, bundle);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_comment);
        // Relies on the bundle written by startActivity; the cast expects a PoiWrapper under
        // "mPoi".
        poiWrapper = (PoiWrapper) getIntent().getExtras().getSerializable("mPoi");
        initToolbar();
        setToolBarTitle(poiWrapper.getSmPoi().getText()+"");
        getComment();
        this.listView = (XListView) findViewById(R.id.all_comment);
        this.listView.setPullLoadEnable(true);
        this.listView.setXListViewListener(this);
        this.mAdapter = new AllCommAdapter();
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        showProgressDialog();
        // After a one-second delay the page index and list are reset and the adapter notified
        // before fetching, so the first page replaces the old rows instead of being appended to
        // them.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideProgressDialog();
                gstart = 0;
                comments.clear();
                mAdapter.notifyDataSetChanged();
                getComment();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        getComment();
    }

    private void getComment() {
        if (isNetworkOk(true)) {
            showProgressDialog();
            // With no comments yet there is no total count to compare, so the request goes out.
            if (!comments.isEmpty()) {
                int count = comments.get(0).getCount();
                // Integer division gives the last page index: with count 25 and gsend 10, 25/10 is
                // 2, so pages 0, 1 and 2 load, and once gstart reaches 3 no further request is
                // sent.
                if (count / gsend < gstart) {
                    // The delay keeps the progress dialog and load-more footer up briefly before
                    // they close and the no-more-comments toast shows.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            listView.stopLoadMore();
                            showToastMsg("暂无更多评论");
                            hideProgressDialog();
                        }
                    }, 1000);
                    return;
                }
            }
            // The query carries the POI's code type and code plus the current page index and size.
            String url = "http://203.0.113.10/cgi/epaytripMain.php?command=getInpress&poitype="
                    + poiWrapper.getSmPoi().getCodeType() + "&code=" + poiWrapper.getSmPoi().getCode() + "&gstart=" + gstart + "&gsend=" + gsend;
            Request request = new Request(url);
            request.setCallback(new JsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    hideProgressDialog();
                    // Advancing the page before parsing means the next load-more asks for the
                    // following page even if this reply held no comments.
                    gstart++;
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    parseResult(result);
                }

                @Override
                public void onFailure(AppException exception) {
                    super.onFailure(exception);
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
            RequestManager2.getRequestManager().addRequest(request);
        }
    }

    /**
     * Reads a reply whose "datas" array has the total comment count in element 0 and one comment
     * per later element, each with an "inpression" object and an optional "picture" array.
     */
    private void parseResult(JSONObject result) {
        int count = 0;
        if (result.optInt("code") == 200) {
            JSONArray datas = result.optJSONArray("datas");
            for (int i = 0; i < datas.length(); i++) {
                if (i == 0) {
                    // Element 0 comes first, so count is set before any comment is built, and each
                    // later comment copies it.
                    count = datas.optJSONObject(0).optInt("count");
                } else {
                    CommentDatas commentDatas = new CommentDatas();
                    JSONObject obj = datas.optJSONObject(i);
                    JSONArray pictureAry = obj.optJSONArray("picture");

                    List<String> picture = new ArrayList<String>();
                    if (pictureAry != null && pictureAry.length() != 0) {
                        for (int j = 0; j < pictureAry.length(); j++) {
                            // Picture entries hold relative paths, prefixed here with the server
                            // host to form full URLs.
                            picture.add("http://203.0.113.10/" + pictureAry.optJSONObject(j).optString("url"));
                        }
                    }

                    JSONObject inpressionObj = obj.optJSONObject("inpression");
                    commentDatas.setCount(count);
                    commentDatas.setU_pic_url(inpressionObj
                            .optString("u_pic_url"));
                    commentDatas.setInpression_id(inpressionObj
                            .optString("inpression_id"));
                    commentDatas.setUser_id(inpressionObj
                            .optString("user_id"));
                    commentDatas.setInpression_id_01(inpressionObj
                            .optString("inpression_id_01"));
                    commentDatas.setUser_name(inpressionObj
                            .optString("user_name"));
                    commentDatas.setUser_name_01(inpressionObj
                            .optString("user_name_01"));
                    commentDatas.setData(inpressionObj
                            .optString("data"));
                    commentDatas.setInprenum(inpressionObj
                            .optString("inprenum"));
                    commentDatas.setRevue(inpressionObj
                            .optString("revue"));
                    commentDatas.setPicture(picture);
                    comments.add(commentDatas);
                    // Notifies the adapter once per appended comment, posted to the UI thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();

                        }
                    });
                }
            }
        } else {
            // Any code other than 200 is reported as no more comments, and nothing is added.
            showToastMsg("暂无更多评论");
        }
    }

    class ViewHolder {
        TextView comment_user_name;
        TextView comment_data;
        TextView comment_revue;
        RatingBar comment_inprenum;
        HorizontalListView comment_images;
        ImageView comment_user_pic;

    }

    /**
     * Renders rows with a ViewHolder; getItem and getItemId return placeholders, so row data is
     * reached only through the comments list.
     */
    class AllCommAdapter extends BaseAdapter {

        /**
         * Overwritten at the start of each getView call and read only within that call.
         */
        private CommentDatas data;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            data = comments.get(position);
            ViewHolder viewHolder;
            // New rows inflate the layout and cache child views in the ViewHolder tag, while
            // recycled rows reuse that tag, so every view below is set again on each call.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(AllCommentActivity.this, R.layout.item_comment, null);
                viewHolder.comment_user_name = (TextView) convertView.findViewById(R.id.comment_user_name);
                viewHolder.comment_data = (TextView) convertView.findViewById(R.id.comment_data);
                viewHolder.comment_revue = (TextView) convertView.findViewById(R.id.comment_revue);
                viewHolder.comment_inprenum = (RatingBar) convertView.findViewById(R.id.comment_inprenum);
                viewHolder.comment_images = (HorizontalListView) convertView.findViewById(R.id.comment_images);
                viewHolder.comment_user_pic = (ImageView) convertView.findViewById(R.id.comment_user_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String url = MainUrl.UrlJavaImgAll(data.getU_pic_url());
            Glide.with(AllCommentActivity.this).load(url)
                    .centerCrop()
                    .placeholder(Constants.getDefaults(position))
                    .error(Constants.getDefaults(position))
                    .into(viewHolder.comment_user_pic);

            String name = "";
            // A missing name, an empty one or the literal string "null" all leave the name blank.
            if (data.getUser_name() != null && !data.getUser_name().isEmpty() && !"null".equals(data.getUser_name())) {
                name += data.getUser_name();
            }
            viewHolder.comment_user_name.setText(name);
            viewHolder.comment_data.setText("" + DateUtils.fomatDate(data.getData()));
            viewHolder.comment_revue.setText(data.getRevue());
            // inprenum arrives as a string; -1 marks an unrated comment, which hides the bar and
            // zeroes it so a recycled row keeps no old stars.
            float level = Float.parseFloat(data.getInprenum());
            if (level == -1) {
                viewHolder.comment_inprenum.setVisibility(View.GONE);
                viewHolder.comment_inprenum.setRating(0);
            } else {
                viewHolder.comment_inprenum.setVisibility(View.VISIBLE);
                viewHolder.comment_inprenum.setRating(ObjectUtils.getRating(level));
            }
            // Hidden when there are no pictures; otherwise a new ImageAdapter1 is bound on each
            // call, replacing whatever a recycled row showed.
            if (data.getPicture() == null || data.getPicture().isEmpty()) {
                viewHolder.comment_images.setVisibility(View.GONE);
            } else {
                viewHolder.comment_images.setVisibility(View.VISIBLE);
                viewHolder.comment_images.setAdapter(new ImageAdapter1(data.getPicture()));
                viewHolder.comment_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Index and list come from the tags ImageAdapter1 sets on each image view.
                        ImageShower.launchActivity(AllCommentActivity.this, (Integer) view.getTag(R.id.tag_first), (ArrayList) view.getTag(R.id.tag_second));
                    }
                });

            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // Returns the list size; the empty check yields the same 0 that size would.
            return comments.isEmpty() ? 0 : comments.size();
        }

    }
    /**
     * 图片
     */
    class ImageAdapter1 extends BaseAdapter {

        /**
         * URL list of one comment, handed on to ImageShower through the view tag.
         */
        private List<String> images;

        public ImageAdapter1(List<String> images) {
            this.images = images;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            // Inflates a fresh view on every call and ignores the passed-in view, so views in the
            // strip are not recycled.
            view = View.inflate(AllCommentActivity.this, R.layout.item_poi_image, null);
            ImageView iv = (ImageView) view.findViewById(R.id.poi_image);
            Glide.with(AllCommentActivity.this).load(MainUrl
                    .UrlJavaImgAll(images.get(position)))
                    .centerCrop()
                    .placeholder(Constants.getDefaults(position))
                    .error(Constants.getDefaults(position))
                    .into(iv);
            // Tags the index and the whole list for the click listener set in AllCommAdapter.
            view.setTag(R.id.tag_first, position);
            view.setTag(R.id.tag_second, images);
            return view;
        }

        @Override
        public int getCount() {
            // One image view per URL in the comment's picture list.
            return images.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

    }

}
