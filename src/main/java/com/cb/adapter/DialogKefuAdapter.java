/*
 * List adapter for the customer-service dialog. Each row is filled from one Kefu with its display
 * title and its contact value, and rows are reused through convertView.
 */
package com.cb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cb.base.BaseAdapter;
import com.cb.bean.Kefu;
import com.lorlalio.EYShangHai.R;

import java.util.List;

/**
 * 客服弹窗的列表：每行为标题和联系方式
 */
public class DialogKefuAdapter extends BaseAdapter<Kefu> {

    public DialogKefuAdapter(Context ctx, List<Kefu> list) {
        super(ctx, list);
    }

    @Override
    protected View getViews(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dialog_kefu, parent, false);
        }
        // getTitle is null for a key that is not registered, and TextView shows null as empty
        // text, so such a row has a blank title.
        Kefu kefu = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(kefu.getTitle());
        ((TextView) convertView.findViewById(R.id.content)).setText(kefu.getVarValue());
        return convertView;
    }
}
