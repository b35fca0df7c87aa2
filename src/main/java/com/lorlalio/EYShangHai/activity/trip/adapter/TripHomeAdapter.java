/*
 * Renders trip summary cards in a ListView: name, relative creation time, read and like counts,
 * start date with length in days, a personal or recommended label, and a cover image loaded with
 * Glide. Subclasses change the row by overriding getViewHolder to inflate a different layout and
 * setViewHolder, which getView calls last for each row with the bound TripBean and position. The
 * list is held by reference and replaced through upDataView.
 */
package com.lorlalio.EYShangHai.activity.trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.config.Constants;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TripHomeAdapter extends BaseAdapter {
    /**
     * Overwritten in the constructor and may be null, which getCount treats as empty.
     */
    protected List<TripBean> trips = new ArrayList<>();
    protected Context context;

    public TripHomeAdapter(Context context, List<TripBean> trips) {
        this.context = context;
        this.trips = trips;
    }

    public void upDataView(List<TripBean> trips) {
        this.trips = trips;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return trips != null ? trips.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows get their view from getViewHolder, so a subclass's holder type is the one
        // tagged here and later cast back.
        if (convertView == null) {
            viewHolder = getViewHolder();
            convertView = viewHolder.view;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        final TripBean tripBean = trips.get(position);

        viewHolder.tv_name.setText(tripBean.getTravelName());


        if (tripBean.getDestinationName() == null || tripBean.getDestinationName().isEmpty()) {
            viewHolder.tv_title.setVisibility(View.GONE);
        } else {
            viewHolder.tv_title.setText(tripBean.getDestinationName());
        }
        viewHolder.tv_title.setVisibility(View.GONE);
        // Concatenating with an empty string turns whatever getBetweenDayTime2 returns for the
        // creation date into text.
        viewHolder.tv_date.setText(DateUtils.getBetweenDayTime2(tripBean.getCreateDate()) + "");

        int read = tripBean.getReadCnt();
        int like = tripBean.getLikeCnt();

        // Counts are always written, but the checks below hide the read label or the like row when
        // the count is zero. Both branches set visibility because rows are recycled.
        viewHolder.tv_read.setText(read + "次浏览");
        viewHolder.tv_like.setText(like + "");

        // Only a start day of at least eight characters is formatted, e.g. 12345678 with 3 days
        // gives 1234-56-78 / 3日行程; otherwise the text is just 3日行程.
        if (tripBean.getStartDay() != null && !("").equals(tripBean.getStartDay()) && tripBean.getStartDay().length() > 7) {
            viewHolder.tv_date_trip.setText(getDate(tripBean.getStartDay()) + " / " + tripBean.getTravelDay() + "日行程");
        } else {
            viewHolder.tv_date_trip.setText(tripBean.getTravelDay() + "日行程");
        }

        // isRecommend 0 marks a personal trip; every other value shows the recommended label.
        if (tripBean.getIsRecommend() == 0) viewHolder.tv_type.setText("个人行程");
        else viewHolder.tv_type.setText("推荐行程");

        if (read == 0) {
            viewHolder.tv_read.setVisibility(View.GONE);
        } else {
            viewHolder.tv_read.setVisibility(View.VISIBLE);
        }
        if (like == 0) {
            viewHolder.ll_like.setVisibility(View.GONE);
        } else {
            viewHolder.ll_like.setVisibility(View.VISIBLE);
        }

        // context must be a BaseActivity or this cast throws ClassCastException; the placeholder
        // and the error image are both picked by position from Constants.getDefaults.
        Glide.with((BaseActivity) context).load(MainUrl.UrlJavaImgAll(tripBean.getUrl())).centerCrop().placeholder(Constants.getDefaults(position)).error(Constants.getDefaults(position)).crossFade().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontTransform()
                .into(viewHolder.iv_image);

        // Runs after all base fields are bound, so a subclass can add to or override them.
        setViewHolder(viewHolder, tripBean, position);
        return convertView;
    }

    /**
     * Expects at least eight characters and inserts dashes after the fourth and sixth; shorter
     * input throws StringIndexOutOfBoundsException.
     */
    private String getDate(String startDay) {
        return startDay.substring(0, 4) + "-" + startDay.substring(4, 6) + "-" + startDay.substring(6, 8);
    }

    /**
     * Does nothing here; subclasses override it to wire per-row listeners.
     */
    protected void setViewHolder(ViewHolder viewHolder, TripBean tripBean, int position) {

    }

    /**
     * Subclasses override this to supply a holder subclass with its own layout.
     */
    protected ViewHolder getViewHolder() {
        return  new ViewHolder(context, R.layout.frament_trip_home_item);
    }

    public class ViewHolder {
        View view;
        TextView tv_name;
        TextView tv_title;
        TextView tv_type;
        TextView tv_read;
        TextView tv_like;
        TextView tv_date;
        TextView tv_date_trip;
        ImageView iv_image;
        View ll_like;

        public ViewHolder(Context context, int layout){
            // Inflated without a parent, so layout_ attributes on the layout's root view are not
            // applied.
            view = LayoutInflater.from(context).inflate(layout, null);

            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_read = (TextView) view.findViewById(R.id.tv_read);
            tv_like = (TextView) view.findViewById(R.id.tv_like);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_date_trip = (TextView) view.findViewById(R.id.tv_date_trip);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            ll_like=view.findViewById(R.id.ll_like);
        }
    }
}
