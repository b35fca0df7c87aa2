package com.lorlalio.EYShangHai.activity.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;

import java.util.List;

/**
 * 检索结果（地点名和地址）的适配器
 */
public class SearchAdapter extends BaseAdapter {

    private List<PoiWrapper> list = null;
    private LayoutInflater inflater = null;

    public SearchAdapter(Context mContext, List<PoiWrapper> list) {
        inflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    public void updateView(List<PoiWrapper> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_list_item, parent, false);
            viewHolder.item_title_txt = (TextView) convertView.findViewById(R.id.item_title_txt);
            viewHolder.item_address_txt = (TextView) convertView.findViewById(R.id.item_address_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PoiWrapper poiWrapper = list.get(position);
        viewHolder.item_title_txt.setText(poiWrapper.getSmPoi().getText());
        viewHolder.item_address_txt.setText(poiWrapper.getSmPoi().getAddressText());

        return convertView;
    }

    class ViewHolder {
        TextView item_title_txt;
        TextView item_address_txt;
    }
}
