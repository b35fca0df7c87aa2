// Stand-in for the ImageSelector library's picker screen (not served by any registry): a grid of the
// images that the media store lists, newest first; a tap selects (up to the limit) or, in single
// mode, returns at once; the button returns the chosen paths.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends Activity {
    private final List<String> mImages = new ArrayList<>();
    private final ArrayList<String> mSelected = new ArrayList<>();
    private ImageConfig mConfig;
    private Button mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = ImageSelector.sConfig;
        if (mConfig == null) {
            finish();
            return;
        }
        mSelected.addAll(mConfig.pathList);
        // The grid lists only images already in the media store and offers no way to take a new
        // picture, so the configured filePath is never read; the ImageSelector library's picker
        // can also offer a camera entry.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                mImages.add(c.getString(0));
            }
            c.close();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mDone = new Button(this);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        root.addView(mDone);
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public Object getItem(int position) {
                return mImages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageSelectorActivity.this);
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setPadding(4, 4, 4, 4);
                image.setBackgroundColor(mSelected.contains(mImages.get(position)) ? Color.rgb(0x1e, 0x88, 0xe5) : Color.TRANSPARENT);
                mConfig.loader.displayImage(ImageSelectorActivity.this, mImages.get(position), image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mImages.get(position);
                if (!mConfig.mutiSelect) {
                    mSelected.clear();
                    mSelected.add(path);
                    finishWithResult();
                    return;
                }
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() >= mConfig.maxSize) {
                    Toast.makeText(ImageSelectorActivity.this, "最多选择 " + mConfig.maxSize + " 张", Toast.LENGTH_SHORT).show();
                } else {
                    mSelected.add(path);
                }
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
                showCount();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
    }

    private void showCount() {
        mDone.setText("完成 (" + mSelected.size() + "/" + mConfig.maxSize + ")");
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, mSelected));
        finish();
    }
}
