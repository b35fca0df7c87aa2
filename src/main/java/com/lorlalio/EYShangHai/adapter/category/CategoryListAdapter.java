/*
 * Binds a list of PoiWrapper entries to place rows that show image, title, price, like count,
 * rating, score and, optionally, distance and a selection checkbox. The hosting screen swaps data
 * through the updateView overloads and toggles distance and checkboxes through flag and
 * showCheckBox, and getView reads these fields on each bind. Subclasses can supply another row
 * layout by overriding getViewHolder and can add their own binding in setViewHolder, which getView
 * calls last. Checkbox state is kept on each PoiWrapper, so it survives row recycling.
 */
package com.lorlalio.EYShangHai.adapter.category;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.config.Constants;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;

import java.util.List;

import org.apache.http.util.TextUtils;

public class CategoryListAdapter extends BaseAdapter {

    public FragmentActivity activity;
    public List<PoiWrapper> list = null;
    /**
     * Stored by updateView(List, boolean); the binding code here does not read it.
     */
    public boolean isQueryNearby = false;
    /**
     * Set by showCheckBox without a redraw, so a new value takes effect on the next notify or
     * scroll.
     */
    public boolean showCheckBox = false;
    /**
     * When true, rows with a non-negative distance show it; otherwise the distance text is
     * cleared.
     */
    public boolean flag = false;

    public CategoryListAdapter(FragmentActivity activity, List<PoiWrapper> list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    public void showCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public void updateView(List<PoiWrapper> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * 设置是否显示距离
     *
     * @param show
     */
    public void updateView(boolean show) {
        this.flag = show;
        // Redraws only when there are rows to show; with a null or empty list the flag is just
        // stored.
        if (list != null && !list.isEmpty() && this.getCount() > 0) {
            this.notifyDataSetChanged();
        }
    }

    public void updateView(List<PoiWrapper> list, boolean isQueryNearby) {
        this.list = list;
        this.isQueryNearby = isQueryNearby;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        return list != null && !list.isEmpty() ? list.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return list != null && !list.isEmpty() ? list.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0) {
        // With no data the id is -1 instead of the position.
        return list != null && !list.isEmpty() ? arg0 : -1L;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // getViewHolder inflates the row and finds its views, so a subclass override decides
            // which layout is used here.
            viewHolder = getViewHolder();
            convertView = viewHolder.view;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (list != null && !list.isEmpty()) {
            PoiWrapper poiWrapper = list.get(position);
            SmPoi smPoi = poiWrapper.getSmPoi();
            // The score is read once and feeds both the star rating and the numeric text below.
            float score = StringUtils.toFloat(smPoi.getYijapanScore());
            viewHolder.title.setText(smPoi.getText());
            // The detail falls back to the title when the default text is null or empty; the line
            // is then set invisible, so it keeps its space in the row.
            if (smPoi.getDefText() != null && !smPoi.getDefText().isEmpty()) {
                viewHolder.detail.setText(smPoi.getDefText());
            } else {
                viewHolder.detail.setText(smPoi.getText());
            }
            viewHolder.detail.setVisibility(View.INVISIBLE);
            if (flag) {
                // A negative distance means no distance is shown, even when distances are turned
                // on.
                if (poiWrapper.getDistance() >= 0) {
                    viewHolder.distance.setText(poiWrapper.getDistanceShow());
                } else {
                    viewHolder.distance.setText("");
                }
            } else {
                viewHolder.distance.setText("");
            }
            // The image URL is built by MainUrl.UrlJavaImgAll from the POI's small image path; the
            // same position-based default drawable serves as both placeholder and error image.
            Glide.with(activity)
                    .load(MainUrl.UrlJavaImgAll(smPoi.getSImgUrl()))
                    .centerCrop()
                    .placeholder(Constants.getDefaults(position))
                    .error(Constants.getDefaults(position))
                    .crossFade()
                    .skipMemoryCache(false)
                    .dontTransform()
                    .into(viewHolder.logo);
            if (TextUtils.isEmpty(smPoi.getRangeprice())) {
                viewHolder.money.setText("");
            } else {
                viewHolder.money.setText(smPoi.getRangeprice());
            }
            // A like count of 12 shows "12" with the like block visible; zero or less hides the
            // block but keeps its space.
            if (smPoi.getLikeCnt() > 0) {
                viewHolder.tv_like.setText(smPoi.getLikeCnt() + "");
                viewHolder.layout_like.setVisibility(View.VISIBLE);
            } else {
                viewHolder.layout_like.setVisibility(View.INVISIBLE);
            }

            viewHolder.star.setRating(ObjectUtils.getRating(score));
            // A score of 4.5 is shown as "4.5分".
            viewHolder.score.setText(score + "分");
            if (showCheckBox) {
                // The box is set from the stored flag before the new listener is attached, and the
                // listener captures this row's position, so taps update the matching PoiWrapper.
                viewHolder.checkBox.setChecked(list.get(position).isCheck());
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // only user taps change the selection, not programmatic setChecked on recycled views
                        if (buttonView.isPressed()) {
                            list.get(position).setCheck(isChecked);
                        }
                    }
                });
            } else if (viewHolder.checkBox != null) {
                viewHolder.checkBox.setOnCheckedChangeListener(null);
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            // Runs after all the default binding, so subclass code can overwrite any view set
            // above.
            setViewHolder(viewHolder, smPoi, position);
        }
        return convertView;
    }

    /**
     * Empty hook for subclasses to bind extra views; it receives the holder, the entry's SmPoi and
     * the position.
     */
    public void setViewHolder(ViewHolder categoryListAdapterViewHolder, SmPoi smPoi, int position) {
    }

    /**
     * Subclasses override this to inflate a different layout; the holder looks up the same view
     * ids in it, and any id missing from that layout leaves its field null.
     */
    public ViewHolder getViewHolder() {
        return new ViewHolder(activity, R.layout.activity_category_list_item);
    }

    /**
     * The Class ViewHolder.
     */
    public class ViewHolder {

        /**
         * The view.
         */
        public View view;

        /**
         * The logo.
         */
        public ImageView logo;

        /**
         * The title.
         */
        public TextView title;

        /**
         * The detail.
         */
        public TextView detail;

        /**
         * The money.
         */
        public TextView money;

        /**
         * The distance.
         */
        public TextView distance;

        /**
         * The score.
         */
        public TextView score;

        /**
         * The star.
         */
        public RatingBar star;

        /**
         * Null when the layout has no checkBox view, which getView checks when checkboxes are
         * turned off.
         */
        public CheckBox checkBox;

        public LinearLayout layout_like;
        public TextView tv_like;
        public ImageView iv_like;

        /**
         * Instantiates a new view holder.
         *
         * @param activity the activity
         * @param layout   the layout
         */
        public ViewHolder(Context activity, int layout) {

            // Inflated without a parent, so the root's own layout attributes are not applied.
            view = LayoutInflater.from(activity).inflate(layout, null);
            logo = (ImageView) view.findViewById(R.id.logo);
            title = (TextView) view.findViewById(R.id.title);
            detail = (TextView) view.findViewById(R.id.detail);
            money = (TextView) view.findViewById(R.id.monney);
            distance = (TextView) view.findViewById(R.id.distance);
            score = (TextView) view.findViewById(R.id.score);
            star = (RatingBar) view.findViewById(R.id.star);
            layout_like = (LinearLayout) view.findViewById(R.id.layout_like);
            iv_like = (ImageView) view.findViewById(R.id.iv_like);
            tv_like = (TextView) view.findViewById(R.id.tv_like);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        }
    }

}
