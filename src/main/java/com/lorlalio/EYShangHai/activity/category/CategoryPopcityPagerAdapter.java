/*
 * A pager adapter that shows popular cities, each page with a background image, a Chinese name and
 * an uppercased English name. updView sets the data and the real item count. getCount reports
 * forty times that count and instantiateItem wraps the position back into the list, so the same
 * cities repeat across many pages for long swiping in either direction.
 */
package com.lorlalio.EYShangHai.activity.category;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.PopCityResponse;
import com.lorlalio.EYShangHai.config.Constants;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;

import java.util.List;

public class CategoryPopcityPagerAdapter extends PagerAdapter {
    private Context context;

    private List<PopCityResponse.PopCityBean> popDatas = null;
    /**
     * The real number of cities; it is kept separately so getCount and the modulo in
     * instantiateItem agree.
     */
    private int count = 0;

    public CategoryPopcityPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list sets count to 0, so getCount returns 0, the pager requests no pages, and the
     * modulo by count never runs.
     */
    public void updView(List<PopCityResponse.PopCityBean> popDatas) {
        this.popDatas = popDatas;
        if (ObjectUtils.isNotNull(popDatas)) {
            this.count = popDatas.size();
        } else {
            this.count = 0;
        }
    }

    @Override
    public int getCount() {
        // Five cities give 200 pages, cycling through the same five.
        return count * 40;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.item_popcity_pager, null);
        ImageView iv = (ImageView) view.findViewById(R.id.pager_image);
        TextView tv = (TextView) view.findViewById(R.id.pager_name);
        TextView tv_en = (TextView) view.findViewById(R.id.pager_name_en);

        // Wraps the page into the real list; page 7 with 5 cities shows index 2.
        PopCityResponse.PopCityBean popCityBean = popDatas.get(position % count);
        // Throws if a city has no English name.
        tv_en.setText(popCityBean.getEng_name().toUpperCase());
        // The concatenation shows a null city name as the text null instead of throwing.
        tv.setText("" + popCityBean.getCity_name());

        // The context is cast to BaseActivity, so the adapter must be constructed with one. The
        // placeholder and error images are chosen by page position.
        Glide.with((BaseActivity) context).load(MainUrl.UrlPhpImgAll(popCityBean.getBg_image_path())).centerCrop().placeholder(Constants.getDefaults(position)).error(Constants.getDefaults(position)).skipMemoryCache(false).into(iv);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
