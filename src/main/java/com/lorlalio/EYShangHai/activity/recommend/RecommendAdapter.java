/*
 * Binds RecommendData items to grid cards. Each card has an image whose height follows the image's
 * aspect ratio, titles, read and like counts capped at 99+, and the time since the item's date.
 * Clicks, long presses and delete-button taps go to three optional listeners along with the
 * holder's position. Every card's touch listener writes into one shared xy array, which the
 * long-press callback passes on. deletesMap, set by the caller, decides which card shows its
 * delete button and where.
 */
package com.lorlalio.EYShangHai.activity.recommend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.config.Constants;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.NoDoubleClickListener;
import com.lorlalio.EYShangHai.utils.ViewUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.MyViewHolder> {
    private Context context = null;
    private List<RecommendData> list = null;
    private RecyclerViewItemClickListener listener = null;
    private RecyclerViewItemLongClickListener longClikeListener = null;
    private RecyclerViewItemDeleteClickListener deleteClikeListener = null;
    /**
     * One array shared by all holders and handed to the long-click listener by reference. Every
     * touch overwrites it with the latest point, in the touched card's own coordinates.
     */
    private int[] xy = new int[2];
    private HashMap<String, Point> deletesMap = new HashMap<>();
    /**
     * Half the screen width minus ViewUtil.dip2px(context, 5), computed once. A screen width of
     * 1080 and a dip2px result of 15 give 525.
     */
    private int wWidht;

    public RecommendAdapter(Context context, List<RecommendData> list) {
        this.context = context;
        this.list = list;
        wWidht = ViewUtil.getScreenWidth(context) / 2 - (int) ViewUtil.dip2px(context, 5);
    }


    /**
     * Clears the delete map in place. After the two-argument form has run, that map is the
     * caller's own, so the caller's entries are cleared too.
     */
    public void updateView(List<RecommendData> list) {
        this.list = list;
        deletesMap.clear();
        notifyDataSetChanged();

    }

    /**
     * Keeps the caller's map itself, so the caller's later changes to it show up on the next bind.
     */
    public void updateView(List<RecommendData> list, HashMap<String, Point> deletesMap) {
        this.list = list;
        this.deletesMap = deletesMap;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        RecommendData recommendData = list.get(position);
        showDeleteLayout(viewHolder, recommendData.ID);
        int widht = recommendData.getImgWidth();
        int height = recommendData.getImgHeight();
        int wHeight;
        // A missing dimension falls back to a square image. Otherwise integer scaling keeps the
        // ratio: a wWidht of 525 with an 800 x 600 image gives 525 * 600 / 800 = 393.
        if (widht == 0 || height == 0) {
            wHeight = wWidht;
        } else {
            wHeight = wWidht * height / widht;
        }
        viewHolder.img.setLayoutParams(new LinearLayout.LayoutParams(-1, wHeight));
        // The same position-based default drawable is used while loading and on error.
        Glide.with((BaseActivity)context).load(MainUrl.UrlJavaImgAll(recommendData.getImg()))
                .placeholder(Constants.getDefaults(position))
                .error(Constants.getDefaults(position))
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontTransform()
                .into(viewHolder.img);
        viewHolder.titleText.setText(recommendData.getTitle());
        viewHolder.detailText.setText(recommendData.getSubTitle());
        String read;
        // Counts above 99 are shown as 99+: 150 reads as 阅读99+ and 42 reads as 阅读42. Likes use the
        // same cap without the prefix.
        if (recommendData.getRead()>99)
            read = "阅读99+";
        else
            read = "阅读" + recommendData.getRead();
        viewHolder.readNum.setText(read);
        int like = recommendData.getLike();
        if (like > 99) {
            viewHolder.likeNum.setText("99+");
        } else {
            viewHolder.likeNum.setText("" + like);
        }
        String str = recommendData.getTimeStr();
        String time = "";
        // Items without a time string get an empty label.
        if (str != null) {
            time = DateUtils.getBetweenDayTime(DateUtils.strtoDate(str), new Date());
        }
        viewHolder.timeText.setText(time);

    }

    private void showDeleteLayout(MyViewHolder viewHolder, String id) {
        // Every branch sets the visibility because holders are recycled and would otherwise keep a
        // button shown for an earlier item.
        if (deletesMap.isEmpty()) {
            viewHolder.delete.setVisibility(View.GONE);
        } else {
            Point point = deletesMap.get(id);
            if (point != null) {
                viewHolder.delete.setVisibility(View.VISIBLE);
                // The cast requires the delete view's parent to be a RelativeLayout. The point's x
                // and y become its left and top margins.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.delete.getLayoutParams();
                lp.setMargins(point.x, point.y, 0, 0);
                viewHolder.delete.setLayoutParams(lp);
            } else {
                viewHolder.delete.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_home_recommen_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }


    public void setOnRecyclerViewItemClickListener(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnRecyclerViewItemLongClickListener(RecyclerViewItemLongClickListener listener) {
        this.longClikeListener = listener;
    }

    public void setOnRecyclerViewItemDeleteClickListener(RecyclerViewItemDeleteClickListener listener) {
        this.deleteClikeListener = listener;
    }

    /**
     * Each listener is optional. If its setter is never called, the matching handler does nothing.
     */
    public interface RecyclerViewItemClickListener {
        void onRecyclerItemClick(int position);
    }

    public interface RecyclerViewItemLongClickListener {
        void onRecyclerItemLongClick(View view, int position, int[] xy);
    }

    public interface RecyclerViewItemDeleteClickListener {
        void onRecyclerItemDeleteClick(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public ImageView img;
        public TextView titleText;
        public TextView detailText;
        public TextView readNum;
        public TextView likeNum;
        public TextView timeText;
        public View delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            initView(itemView);

        }

        private void initView(View view) {
            layout = itemView;
            img = (ImageView) itemView.findViewById(R.id.img);
            titleText = (TextView) itemView.findViewById(R.id.titleText);
            detailText = (TextView) itemView.findViewById(R.id.detailText);
            readNum = (TextView) itemView.findViewById(R.id.readNum);
            likeNum = (TextView) itemView.findViewById(R.id.likeNum);
            timeText = (TextView) itemView.findViewById(R.id.timeText);
            delete = itemView.findViewById(R.id.delete);


            view.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (listener != null) {
                        listener.onRecyclerItemClick(getPosition());
                    }
                }
            });
            // remember the last touch point so a long click can place the delete button there
            view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    xy[0] = (int) event.getX();
                    xy[1] = (int) event.getY();
                    // Returning false lets the click and long-click handlers still receive the
                    // gesture.
                    return false;
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClikeListener != null) {
                        longClikeListener.onRecyclerItemLongClick(layout, getPosition(), xy);
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteClikeListener != null) {
                        // The activity subtracts one from this position before indexing its list.
                        deleteClikeListener.onRecyclerItemDeleteClick(getPosition());
                    }
                }
            });
        }
    }
}
