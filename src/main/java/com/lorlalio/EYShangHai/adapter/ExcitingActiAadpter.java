/*
 * Feeds a RecyclerView with Classify items inflated from a recommendation item layout, and gives
 * each bound row a randomly drawn image height and a numbered title. Row clicks go through
 * NoDoubleClickListener to a registered RecyclerViewItemClickListener with the holder's position.
 * A touch listener records the last touch coordinates into xy without consuming the event.
 * updateView swaps in a new list and either clears or replaces deletesMap before redrawing.
 */
package com.lorlalio.EYShangHai.adapter;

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
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.Classify;
import com.lorlalio.EYShangHai.utils.NoDoubleClickListener;
import com.lorlalio.EYShangHai.utils.ViewUtil;

import java.util.HashMap;
import java.util.List;

public class ExcitingActiAadpter extends RecyclerView.Adapter<ExcitingActiAadpter.MyViewHolder> {

    private Context ctx = null;
    private List<Classify> list = null;
    private RecyclerViewItemClickListener listener = null;
    //最后一次触摸的坐标
    private int[] xy = new int[2];
    /**
     * Keyed by string with a Point per entry; the one-argument updateView empties it, and the
     * two-argument one replaces it with the caller's map object.
     */
    private HashMap<String, Point> deletesMap = new HashMap<>();

    private int mWidth;

    public ExcitingActiAadpter(Context ctx, List<Classify> list) {
        this.ctx = ctx;
        this.list = list;
        // Half the screen width less ViewUtil.dip2px(ctx, 5); for example, a 1080-wide screen and
        // a result of 15 for the subtraction give 525.
        mWidth = ViewUtil.getScreenWidth(ctx) / 2 - (int) ViewUtil.dip2px(ctx, 5);
    }

    public void updateView(List<Classify> list) {
        // The caller's list reference is kept, so later changes to that list show up after the
        // next notify.
        this.list = list;
        deletesMap.clear();
        notifyDataSetChanged();
    }

    public void updateView(List<Classify> list, HashMap<String, Point> deletesMap) {
        this.list = list;
        this.deletesMap = deletesMap;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(ctx).inflate(R.layout.activity_home_recommen_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(mView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Classify data = list.get(position);

        // Math.random() is in [0,1), so height is 0 to 149 and the image ends up 100 to 249 pixels
        // tall at full width (-1); a draw of 0.5 gives 75 + 100 = 175.
        int height = (int) (Math.random() * 150);
        holder.img.setLayoutParams(new LinearLayout.LayoutParams(-1, height + 100));
        holder.titleText.setText("第" + (position + 1) + "条精彩活动测试数据");
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty instead of throwing.
        return list == null ? 0 : list.size();
    }


    public void setOnRecyclerViewItemClickListener(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface RecyclerViewItemClickListener {
        void onRecyclerItemClick(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public View layout = null;
        public ImageView img = null;
        public TextView titleText = null;
        public TextView detailText = null;
        public TextView readNum = null;
        public TextView likeNum = null;
        public TextView timeText = null;
        public View delete = null;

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

            // Clicks go through onNoDoubleClick; with no listener set, they do nothing.
            view.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (listener != null) {
                        listener.onRecyclerItemClick(getPosition());
                    }
                }
            });
            view.setOnTouchListener(new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still fires; xy is shared by all holders and holds whichever row was touched
                    // last.
                    xy[0] = (int) event.getX();
                    xy[1] = (int) event.getY();
                    return false;
                }
            });
        }
    }

}
