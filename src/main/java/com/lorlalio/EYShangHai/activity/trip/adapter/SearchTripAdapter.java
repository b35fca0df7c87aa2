/*
 * Backs a ListView of search results that holds one of two lists, chosen once by the type passed
 * to the constructor. With SEARCH_TRIP, counts, items and rows come from the TripBean list set by
 * updateTripView; any other type uses the SerchTripBean list set by updateView. getView reuses
 * rows through a ViewHolder stored as the view's tag.
 */
package com.lorlalio.EYShangHai.activity.trip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.trip.SerchTripBean;
import com.lorlalio.EYShangHai.bean.TripBean;

import java.util.List;

public class SearchTripAdapter extends BaseAdapter {

    /**
     * Type value that selects the TripBean list.
     */
    public static final int SEARCH_TRIP = 0;
    private List<SerchTripBean> lists = null; 
    private List<TripBean> tripBean = null; 
    private Context context;
	private LayoutInflater inflater = null; 	
	private int serchType;
	
	public SearchTripAdapter(Context context,int type) {
		this.inflater = LayoutInflater.from(context);
		this.serchType = type;
		this.context = context;
	}
	
	public void updateView(List<SerchTripBean> list) {
		this.lists = list;
		this.notifyDataSetChanged();
	}
	
	public void updateTripView(List<TripBean> tripBean) {
		this.tripBean = tripBean;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Only the list matching serchType counts. The other list may be set but is ignored, and
		// an unset list gives zero.
		if(serchType==SEARCH_TRIP){
			return tripBean != null ? tripBean.size() : 0;
		}else{
			return lists != null ? lists.size() : 0;
		}
	}

	@Override
	public Object getItem(int position) {
		 if(serchType==SEARCH_TRIP){
			 return tripBean.get(position);
		 }else{
			 return lists.get(position);
		 }
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
        if (convertView == null) {  

            holder = new ViewHolder();  
            // Inflated with the parent for layout params but not attached, since the ListView adds
            // it.
            convertView = inflater.inflate(R.layout.search_list_item, parent, false);
            holder.item_title = (TextView) convertView.findViewById(R.id.item_title_txt);  
            holder.item_subtitle = (TextView) convertView.findViewById(R.id.item_address_txt);  
            convertView.setTag(holder);
        } else {  
            // A recycled row already carries its holder as the tag, so no lookups are repeated.
            holder = (ViewHolder) convertView.getTag();  
        }  
        if(serchType==SEARCH_TRIP){
        	holder.item_title.setText(tripBean.get(position).getTravelName());  
            // The subtitle is destination, day count and 日游 run together, e.g. X with 3 days gives
            // X3日游.
            holder.item_subtitle.setText(tripBean.get(position).getDestinationName()+tripBean.get(position).getTravelDay()+"日游");
        }else{
            holder.item_title.setText(lists.get(position).getTitle());  
            holder.item_subtitle.setText(lists.get(position).getSubTitle());  
        }
        return convertView;
	}
	
	class ViewHolder {  
        TextView item_title,item_subtitle;
    }     
}
