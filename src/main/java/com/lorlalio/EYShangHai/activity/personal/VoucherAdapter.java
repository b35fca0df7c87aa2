/*
 * List adapter that shows one bitmap per row. Each bitmap sits in an ImageView that fills the row
 * width, and the row height follows the image's aspect ratio.
 */
package com.lorlalio.EYShangHai.activity.personal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券列表：每行一张代金券图片
 */
public class VoucherAdapter extends BaseAdapter {

    private Context context;
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    public VoucherAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference instead of copying it, so later edits to that list show
     * on the next redraw. Passing null makes the next getCount throw.
     */
    public void updateView(List<Bitmap> list) {
        bitmaps = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // A new ImageView is built only when there is no view to recycle. A recycled one already
        // has its layout params and scaling, so only the bitmap is replaced.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageBitmap(bitmaps.get(position));
        return imageView;
    }
}
