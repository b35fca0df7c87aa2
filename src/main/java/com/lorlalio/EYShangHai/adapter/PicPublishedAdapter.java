/*
 * Lays out a grid of up to nine published photo paths loaded with Glide, followed by an add-photo
 * button while fewer than nine paths are present. getCount and getView share one rule. A null or
 * empty list gives one button cell, one to eight paths give the paths plus a trailing button, and
 * nine or more give exactly nine photo cells.
 */
package com.lorlalio.EYShangHai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorlalio.EYShangHai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经发布的照片
 */
public class PicPublishedAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<String> pathLists = new ArrayList<String>();
    /**
     * Starts at -1 and is only stored and returned by the two accessors below.
     */
    private int selectedPosition = -1;
    private Context context;

    public PicPublishedAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void update(List<String> path) {
        // A null list is accepted; getCount then reports one cell.
        this.pathLists = path;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (pathLists != null && pathLists.size() != 0) {
            // For example, 4 paths give 5 cells with the button at position 4, while 12 paths give
            // 9 cells showing only the first nine.
            if (pathLists.size() >= 9)
                return 9;
            else
                return pathLists.size() + 1;
        } else {
            return 1;
        }

    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView, so no holder is kept between
        // calls.
        convertView = inflater.inflate(R.layout.pic_published_item, null);
        ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
        if (pathLists != null && pathLists.size() != 0) {
            if (pathLists.size() >= 9) {
                //1.context  2.加载什么路径图片
                Glide.with(context).load(pathLists.get(position)).placeholder(R.mipmap.imageselector_photo).centerCrop().into(image);
            } else if (position < pathLists.size()) {
                //1.context  2.加载什么路径图片
                Glide.with(context).load(pathLists.get(position)).placeholder(R.mipmap.imageselector_photo).centerCrop().into(image);
            } else {
                image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_photo));
            }
        } else {
            image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_photo));
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
    }

}
