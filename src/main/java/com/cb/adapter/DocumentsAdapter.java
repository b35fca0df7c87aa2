/*
 * List adapter for certificate documents. Each row shows one certificate's name in a single
 * TextView, and convertView is reused when it is given.
 */
package com.cb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cb.base.BaseAdapter;
import com.cb.bean.SingleOrderEntity;
import com.lorlalio.EYShangHai.R;

import java.util.List;

/**
 * 电子凭证列表：每行为凭证文件名
 */
public class DocumentsAdapter extends BaseAdapter<SingleOrderEntity.Certificates> {

    public DocumentsAdapter(Context ctx, List<SingleOrderEntity.Certificates> list) {
        super(ctx, list);
    }

    @Override
    protected View getViews(int position, View convertView, ViewGroup parent) {
        // Inflates against parent without attaching, so the row gets the parent's layout params
        // while the list still adds the row itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_documents_layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(list.get(position).getCertificatesName());
        return convertView;
    }
}
