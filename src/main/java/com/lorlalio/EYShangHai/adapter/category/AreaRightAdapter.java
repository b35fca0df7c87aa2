/*
 * Shows the city names of a right-hand AreaBean list and colours the text of the entry whose
 * symbol area string matches the selected area. The list and the selection arrive through the
 * updDataView overloads, and each overload stores its input and redraws. Rows are recycled without
 * a holder, so the label is looked up again on every bind.
 */
package com.lorlalio.EYShangHai.adapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择 -右边适配器
 *
 */
public class AreaRightAdapter extends BaseAdapter {

    private List<AreaBean> showBeans;
    private Context context;
    private AreaBean selAreaBean;

    public AreaRightAdapter(Context context) {
        this.showBeans = new ArrayList<AreaBean>();
        // Begins with a fresh AreaBean rather than null; updDataView(AreaBean) may later store
        // null, which getView checks before comparing.
        this.selAreaBean = new AreaBean();
        this.context = context;
    }

    public void updDataView(List<AreaBean> list) {
        // When ObjectUtils.isEmpty reports the list empty, a new empty list is stored instead, so
        // getCount and getView always have a list to read.
        showBeans = ObjectUtils.isEmpty(list) ? new ArrayList<AreaBean>() : list;
        notifyDataSetChanged();
    }

    public void updDataView(List<AreaBean> list, AreaBean data) {
        showBeans = ObjectUtils.isEmpty(list) ? new ArrayList<AreaBean>() : list;
        selAreaBean = data;
        notifyDataSetChanged();
    }

    public void updDataView(AreaBean data) {
        selAreaBean = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return showBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_listview_right, null);
        }
        AreaBean areaBean = showBeans.get(position);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_category_name);

        tv.setText(areaBean.getCityName());
        // Matching uses getSymbolAreaStr rather than the displayed city name and needs the two
        // values equal and non-empty; the black branch resets labels on recycled rows.
        if (ObjectUtils.isNotNull(selAreaBean) && StringUtils.isEqualAndNotEmpty(areaBean.getSymbolAreaStr(), selAreaBean.getSymbolAreaStr())) {
            tv.setTextColor(0xffed8972);
        } else {
            tv.setTextColor(0xff000000);
        }
        return convertView;
    }

}
