/*
 * Lists Genre entries in a right-hand column and colours the text of the one whose name matches
 * the selected genre. Callers pass either the list with a selection or only a new selection
 * through upDataView, which redraws each time. Rows are recycled without a holder, so the label
 * view is looked up on every bind.
 */
package com.lorlalio.EYShangHai.adapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.bean.Genre;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类 - 右边适配器
 *
 */
public class GenresRightAdapter extends BaseAdapter {

    private List<Genre> genres;
    private Context context;
    private Genre selGenre;

    /**
     * Instantiates a new category activity right adapter.
     *
     * @param context the context
     */
    public GenresRightAdapter(Context context) {
        this.genres = new ArrayList<Genre>();
        // Starts as a fresh Genre rather than null; a null passed later to upDataView is checked
        // in getView.
        this.selGenre = new Genre();
        this.context = context;
    }

    public void upDataView(List<Genre> list, Genre data) {
        this.genres = list;
        selGenre = data;
        notifyDataSetChanged();
    }

    public void upDataView(Genre data) {
        this.selGenre = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of an exception.
        return genres == null ? 0 : genres.size();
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
        Genre genre = genres.get(position);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_category_name);

        tv.setText(genre.getText());

        // Only the text is compared, unlike GenresLeftAdapter, which also matches codes; the black
        // branch resets labels on recycled rows.
        if (ObjectUtils.isNotNull(selGenre) && StringUtils.isEqualAndNotEmpty(selGenre.getText(), genre.getText())) {

            tv.setTextColor(0xffed8972);
        } else {
            tv.setTextColor(0xff000000);
        }

        return convertView;
    }
}
