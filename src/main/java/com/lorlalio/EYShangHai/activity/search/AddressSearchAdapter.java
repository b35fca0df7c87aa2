/*
 * Binds a list of Poi objects to rows holding a single title. When the adapter has no parent
 * address, each row shows the POI's text, or its Japanese text if that is null or empty; otherwise
 * it shows the POI's address. updateView swaps in a new list and refreshes the rows.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.bratetor.sdklibrary.database.model.poi.Poi;

import java.util.List;

public class AddressSearchAdapter extends BaseAdapter {

	private List<Poi> list = null;
	private LayoutInflater inflater = null;
	/**
	 * Whether this is null decides which Poi field each row displays.
	 */
	private Poi address = null;

	class ViewHolder {
		TextView item_title_txt;
	}

	public AddressSearchAdapter(Context context, List<Poi> list, Poi address) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.address = address;
	}

	public void updateView(List<Poi> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows zero rows instead of throwing.
		return (list == null) ? 0 : list.size();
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
		ViewHolder viewHolder = null;
		// Rows are inflated once and reused; the ViewHolder stored in the tag saves repeated
		// findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_address_list_item, parent, false);
			viewHolder.item_title_txt = (TextView) convertView.findViewById(R.id.item_title_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (address == null) {
			viewHolder.item_title_txt.setText(list.get(position).getText());
		} else {
			viewHolder.item_title_txt.setText(list.get(position).getAddress());
		}
		// When address is null, the title finally set is getText(), falling back to getTextJp()
		// when getText() is null or empty.
		String text =   list.get(position).getText();
		if(text == null || "".equals(text)){
			text = list.get(position).getTextJp();
		}
		if (address == null) {
			viewHolder.item_title_txt.setText(text);
		}
		return convertView;
	}
}
