/*
 * Builds the left-hand column of an area picker from two lists: hot areas, set later through
 * upDataView, and the other areas given to the constructor. Rows are laid out as an optional "附近"
 * entry, a header, the hot areas, a second header, then the other areas. getCount and getView both
 * derive this layout from the list sizes, so they must change together.
 */
package com.lorlalio.EYShangHai.activity.trip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.category.AreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地点左边列表
 */
public class AddressLeftAdapter extends BaseAdapter {

    private List<AreaBean> hotCitys=new ArrayList<>();
    private List<AreaBean> otherCitys=new ArrayList<>();
    private Context context;

    /**
     * Adds the leading "附近" row and shifts every other row down by one.
     */
    private boolean showNear;//附近显示

    public AddressLeftAdapter(Context context,List<AreaBean> otherCitys ,boolean showNear) {
        this.context =context;
        this.otherCitys =otherCitys;
        this.showNear =showNear;
    }

    public void upDataView(List<AreaBean> hotCitys) {
        this.hotCitys =hotCitys;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // Returns 0 if either list is null. For example, 2 hot and 3 other areas give 2+3+3=8 rows
        // with showNear, or 2+2+3=7 without.
        if(hotCitys!=null&&otherCitys!=null){
            int all=0;
            if(showNear){
                all=hotCitys.size()+3+otherCitys.size(); //头尾附近热门
            }else {
                all=hotCitys.size()+2+otherCitys.size(); //头尾热门
            }

            return all;
        }else {
            return 0;
        }

    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder =null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_category_listview_left, null);
            holder =new Holder();
            holder.tv = (TextView)convertView.findViewById(R.id.tv_category_name);
            holder.item_left_tab=(ImageView)convertView.findViewById(R.id.item_left_tab);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every row is reset to plain style first, since a recycled view may come from a header
        // row.
        holder.item_left_tab.setVisibility(View.GONE);
        convertView.setBackgroundResource(R.drawable.common_item_selector);
        String text="";
        // With showNear and 2 hot areas, position 0 is "附近" and positions 1 and 4 are headers.
        // Positions 2–3 map to hot index position-2, and positions 5 onward map to other index
        // position-hot-3.
        if(showNear){
            if(position==0){
                text="附近";
            }else if(position==1||position==hotCitys.size()+2){
                if(position==1){
                    text="热门区域";
                }else {
                    text="行政区域";
                }
                // Header rows get a flat background and the side marker instead of the selector.
                convertView.setBackgroundColor(0xFFF2F2F0);
                holder.item_left_tab.setVisibility(View.VISIBLE);
            }else if (position>1&&position<=hotCitys.size()+1){
                text=hotCitys.get(position-1-1).getCityName();
            }else {
                text=otherCitys.get(position-hotCitys.size()-3).getCityName();
            }
        }else {
            // Without showNear and with 2 hot areas, positions 0 and 3 are headers. Positions 1–2
            // map to hot index position-1, and positions 4 onward map to other index
            // position-hot-2.
            if(position==0||position==hotCitys.size()+1){
                if(position==0){
                    text="热门区域";
                }else {
                    text="行政区域";
                }
                convertView.setBackgroundColor(0xFFF2F2F0);
                holder.item_left_tab.setVisibility(View.VISIBLE);
            }else if(position>0&&position<=hotCitys.size()){
                text=hotCitys.get(position-1).getCityName();
            }else{
                text+=otherCitys.get(position-hotCitys.size()-2).getCityName();
            }
        }

        holder.tv.setText(text);
        return convertView;
    }
    private class Holder {
        TextView tv;
        ImageView item_left_tab;
    }
}
