/*
 * Lists popular cities as rows of image, local name and upper-cased English name, sized once from
 * the screen width. upDataView swaps in a new list and notifies the list view, and a null list
 * counts as zero rows, so getView is only called with a non-null list.
 */
package com.lorlalio.EYShangHai.activity.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.PopCityResponse;
import com.lorlalio.EYShangHai.config.Constants;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.ViewUtil;

import java.util.List;

public class CategroyHomeAdapter extends BaseAdapter {

    private Context context = null;

    private List<PopCityResponse.PopCityBean> popCitys = null;

    private float height = 0f;
    private float width = 0f;

    public CategroyHomeAdapter(Context context, List<PopCityResponse.PopCityBean> popCitys) {
        this.context = context;
        this.popCitys = popCitys;
        // Image width is the screen width less 20 dp converted to pixels, and height is width /
        // 2.5; for 1080 px at density 3, width = 1080 - 60 = 1020 and height = 408.
        this.width = ViewUtil.getScreenWidth(context) - 20 * ViewUtil.getDisplayMetrics(context).density;
        this.height = this.width / 2.5f;
    }

    public void upDataView(List<PopCityResponse.PopCityBean> popCitys) {
        this.popCitys = popCitys;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return popCitys != null ? popCitys.size() : 0;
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
        PopCityResponse.PopCityBean data = popCitys.get(position);
        View v = LayoutInflater.from(context).inflate(R.layout.item_pop_citys, null);

        ImageView image = (ImageView) v.findViewById(R.id.pop_city_image);
        TextView name = (TextView) v.findViewById(R.id.pop_city_name);
        TextView nameEn = (TextView) v.findViewById(R.id.pop_city_name_en);
        // Only a positive computed height overrides the layout's image size; both values are
        // truncated to int.
        if (height > 0f) {
            RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) image.getLayoutParams();
            relativeLayout.height = (int) height;
            relativeLayout.width = (int) width;
            image.setLayoutParams(relativeLayout);
        }

        name.setText(data.getCity_name() + "");
        nameEn.setText(data.getEng_name().toUpperCase() + "");

        // Glide is bound to the context cast to BaseActivity, so the adapter must be built with a
        // BaseActivity; the same per-position default drawable serves as placeholder and error
        // image.
        Glide.with((BaseActivity) context).load(MainUrl.UrlPhpImgAll(data.getImage_path())).placeholder(Constants.getDefaults(position)).error(Constants.getDefaults(position)).dontAnimate().skipMemoryCache(false).into(image);
        return v;
    }
}
