/*
 * Shows a list of image thumbnails, one per URL string in the given list. Each image is loaded
 * with Glide, center-cropped and without animation. A view is inflated anew on every getView call,
 * with no reuse of convertView. Tapping a thumbnail opens ImageShower with the tapped index and
 * the whole list, so the viewer can start at that image.
 */
package com.lorlalio.EYShangHai.adapter.search;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.ImageShower;
import com.lorlalio.EYShangHai.config.Constants;
import com.lorlalio.EYShangHai.config.MainUrl;

import java.util.ArrayList;

public class SmallImagesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private FragmentActivity activity;
    private ArrayList<String> images;

    public SmallImagesAdapter(FragmentActivity activity, ArrayList<String> images) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_poi_image, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.poi_image);
        // The placeholder and error drawables both come from Constants.getDefaults(position), so
        // the fallback image can differ by list position.
        Glide.with(activity).load(MainUrl.UrlJavaImgAll(MainUrl.UrlJavaImgAll(images.get(position))))
                .centerCrop()  //根据ImagerView的大小来缩放图片，类似ScaleType的CENTER_CROP模式
                .dontAnimate() //切换时，不使用任何动画
                .placeholder(Constants.getDefaults(position))
                .error(Constants.getDefaults(position))
                .skipMemoryCache(false)
                .into(imageView);
        // The position is final and captured here, so each click opens the viewer at the image
        // that row was bound to.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageShower.launchActivity(activity, position, images);
            }
        });
        return v;
    }
}
