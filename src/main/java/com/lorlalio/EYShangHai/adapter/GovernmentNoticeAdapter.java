/*
 * List adapter that shows each Notice's title in the platform's single-line list row, reusing the
 * recycled row when one is passed in.
 */
package com.lorlalio.EYShangHai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cb.base.BaseAdapter;
import com.lorlalio.EYShangHai.bean.Notice;

import java.util.List;

/**
 * 政府公告列表适配器：每行显示公告标题
 */
public class GovernmentNoticeAdapter extends BaseAdapter<Notice> {

	public GovernmentNoticeAdapter(Context context, List<Notice> list) {
		super(context, list);
	}

	@Override
	protected View getViews(int position, View convertView, ViewGroup parent) {
		// convertView is null only when there is no recycled row to reuse.
		if (convertView == null) {
			// Inflated without attaching, so the list can add the row itself.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getTitle());
		return convertView;
	}
}
