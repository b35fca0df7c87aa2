/*
 * Shows a grid of ImageItem entries for picking up to nine photos, plus a camera entry whose click
 * only sends message 1001 to the supplied Handler. Each non-camera image is loaded through
 * BitmapCache with its path set as the ImageView tag, and the load callback draws the bitmap only
 * if the tag still matches. Selection is kept in step across each item's selected flag, the map of
 * chosen paths and the running selectTotal reported to the TextCallback. Deselecting also strips
 * the path from the shared Bimp.drr and Bimp.bmp lists, which getView reads to decide whether a
 * flagged item stays selected.
 */
package com.lorlalio.EYShangHai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.utils.contribute.Bimp;
import com.lorlalio.EYShangHai.utils.contribute.BitmapCache;
import com.lorlalio.EYShangHai.utils.contribute.ImageItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicPhotoGVAdapter extends BaseAdapter {
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private List<ImageItem> dataList;
    // 用来控制CheckBox的选中状况
    public Map<String, String> map = new HashMap<String, String>();
    private BitmapCache cache;
    private Handler mHandler;
    /**
     * Starts at zero and is changed only by getView and the click handlers; the limit checks below
     * compare it with 9.
     */
    private int selectTotal = 0;

    public PicPhotoGVAdapter(Context context, List<ImageItem> dataList, Handler mHandler) {
        this.context = context;
        this.dataList = dataList;
        cache = new BitmapCache();
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (dataList != null) {
            count = dataList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Always null; the items are reached only through dataList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A recycled row reuses the Holder stored in its tag, so each branch below resets or sets
        // the selection marks the row may still show.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.pic_item, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
            holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ImageItem item = dataList.get(position);
        // The camera entry shows a fixed add-photo image and clears any leftover tag and marks;
        // its click sends message 1001 and never changes the selection.
        if (item.isCamera()) {
            holder.iv.setTag(null);
            holder.iv.setImageResource(R.drawable.pic_add_photo);
            holder.selected.setImageResource(-1);
            holder.text.setBackgroundColor(0x0000);
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.sendEmptyMessage(1001);
                }
            });
        } else {
            // 给imageView设置路径Tag,这是异步加载图片的小技巧
            holder.iv.setTag(item.getImagePath());
            cache.displayBmp(holder.iv, item.getThumbnailPath(), item.getImagePath(), callback);
            // 根据是否选择，可以用来改变ImageView的状态
            if (item.isSelected()) {
                // An item flagged selected stays selected only if its path is still in Bimp.drr;
                // otherwise the flag is cleared here during binding.
                String path = dataList.get(position).getImagePath();
                boolean isDelete = true;
                // 根据当前状态判断还会不会显示当前选中图片。
                for (int i = 0; i < Bimp.drr.size(); i++) {
                    // The loop does not stop at the first match; any match sets isDelete to false.
                    if (path.equals(Bimp.drr.get(i))) {
                        isDelete = false;
                    }
                }
                if (isDelete) {
                    dataList.get(position).setSelected(false);
                    holder.selected.setImageResource(-1);
                    holder.text.setBackgroundColor(0x0000);
                } else {
                    // 设置选中状态
                    holder.selected.setImageResource(R.drawable.icon_data_select);
                    holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
                    // 在用来控制CheckBox的选中状况的Map中添加选中项
                    map.put(path, path);
                }
                // Binding a selected item raises the count to at least the size of Bimp.drr and reports it.
                selectTotal = Math.max(selectTotal, Bimp.drr.size());
                if (textcallback != null)
                    textcallback.onListen(selectTotal);
            } else {
                // 设置未选中状态
                holder.selected.setImageResource(-1);
                holder.text.setBackgroundColor(0x0000);
            }
            final Holder selectedHolder = holder;
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取当前点击张画的路径
                    String path = dataList.get(position).getImagePath();
                    // Below 9, a tap toggles the item either way; at 9 or more, a tap can only
                    // deselect, and tapping an unselected item sends message 0 to the handler
                    // instead. For example, with 9 chosen, tapping a chosen photo drops
                    // selectTotal to 8, so the next tap may select again.
                    if (selectTotal < 9) {
                        // The flag flips first, and the branch taken below is chosen from the new
                        // value.
                        item.setSelected(!item.isSelected());
                        if (item.isSelected()) {
                            selectedHolder.selected.setImageResource(R.drawable.icon_data_select);
                            selectedHolder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
                            selectTotal++;
                            if (textcallback != null)
                                textcallback.onListen(selectTotal);
                            map.put(path, path);
                        } else if (!item.isSelected()) {
                            selectedHolder.selected.setImageResource(-1);
                            selectedHolder.text.setBackgroundColor(0x0000);
                            selectTotal--;
                            if (textcallback != null)
                                textcallback.onListen(selectTotal);
                            map.remove(path);
                            // Treats Bimp.drr and Bimp.bmp as parallel lists: each match removes
                            // index i from both and lowers Bimp.max by one, and --i re-checks the
                            // slot the next element shifted into. For example, drr [a, b, b] with
                            // path b removes index 1 twice, leaving [a] with max lowered by 2.
                            for (int i = 0; i < Bimp.drr.size(); i++) {
                                if (path.equals(Bimp.drr.get(i))) {
                                    Bimp.drr.remove(i);
                                    Bimp.bmp.remove(i);
                                    Bimp.max -= 1;
                                    --i;
                                }
                            }
                        }
                    } else if (selectTotal >= 9) {
                        if (item.isSelected()) {
                            // item.isSelected() is true here, so this sets it to false.
                            item.setSelected(item.isSelected() ? false : true);
                            selectedHolder.selected.setImageResource(-1);
                            selectedHolder.text.setBackgroundColor(0x0000);
                            selectTotal--;
                            if (textcallback != null)
                                textcallback.onListen(selectTotal);
                            // Deselecting at the limit also drops the path from Bimp.drr and Bimp.bmp.
                            map.remove(path);
                            for (int i = 0; i < Bimp.drr.size(); i++) {
                                if (path.equals(Bimp.drr.get(i))) {
                                    Bimp.drr.remove(i);
                                    Bimp.bmp.remove(i);
                                    Bimp.max -= 1;
                                    --i;
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    public interface TextCallback {
        public void onListen(int count);
    }

    private TextCallback textcallback = null;

    public void setTextCallback(TextCallback listener) {
        textcallback = listener;
    }

    // 图片加载完成回调
    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView iv, Bitmap bitmap, Object... params) {
            // The first extra parameter is compared with the view's current tag, which getView
            // sets to the image path; if the view was rebound to another image meanwhile, the late
            // bitmap is logged and dropped instead of shown.
            if (iv != null && bitmap != null) {
                String path = (String) params[0];
                if (path != null && path.equals((String) iv.getTag()))
                    iv.setImageBitmap(bitmap);
                else
                    Log.e(TAG, "callback, bmp not match");
            } else {
                Log.e(TAG, "callback, bmp null");
            }
        }
    };

    /**
     * 存放控件
     */
    class Holder {
        private ImageView iv;
        private ImageView selected;
        private TextView text;
    }
}
