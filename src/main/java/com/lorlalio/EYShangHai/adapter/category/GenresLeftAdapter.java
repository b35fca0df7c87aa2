/*
 * Backs a left-hand list of Genre entries and marks the selected one with an opaque white
 * background. The upDataView overloads store the list, the selection or both, and then redraw
 * once. setGenres stores a list without redrawing. A row counts as selected when its text or its
 * code equals the selection's and is non-empty.
 */
package com.lorlalio.EYShangHai.adapter.category;

import android.annotation.SuppressLint;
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
 * 分类
 *
 */
@SuppressLint("InflateParams")
public class GenresLeftAdapter extends BaseAdapter {

    private List<Genre> genres;
    private Context context;
    /**
     * Stays null until a selection arrives; while it is null, no row is marked.
     */
    private Genre selLeftGenre;

    public GenresLeftAdapter(Context context) {
        this.genres = new ArrayList<Genre>();
        this.selLeftGenre = null;
        this.context = context;
    }

    public void upDataView(List<Genre> genre) {
        this.genres = genre;
        notifyDataSetChanged();
    }

    /**
     * Both fields change before the single notify, so no redraw pairs the new list with the old
     * selection.
     */
    public void upDataView(List<Genre> genre, Genre data) {
        this.selLeftGenre = data;
        this.genres = genre;
        notifyDataSetChanged();
    }

    public void upDataView(Genre data) {
        this.selLeftGenre = data;
        notifyDataSetChanged();
    }

    /**
     * Leaves the view stale until the next notify; upDataView redraws at once.
     */
    public void setGenres(List<Genre> list) {
        this.genres = list;
    }

    @Override
    public int getCount() {
        return genres.size();
    }

    @Override
    public Object getItem(int position) {
        return genres.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_listview_left, null);
        }
        Genre genre = genres.get(position);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_category_name);
        tv.setText(genre.getText());

        // Matching on text or on code lets a selection that carries only one of them still find
        // its row; the transparent branch clears highlights left on recycled rows.
        if (ObjectUtils.isNotNull(selLeftGenre) && (StringUtils.isEqualAndNotEmpty(selLeftGenre.getText(), genre.getText()) || StringUtils.isEqualAndNotEmpty(selLeftGenre.getCode(), genre.getCode()))) {
            convertView.setBackgroundColor(0xffffffff);
        } else {
            convertView.setBackgroundColor(0x00000000);
        }

        return convertView;
    }
}
