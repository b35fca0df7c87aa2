/*
 * Adapts lists of cached map items into an expandable list of cities that can be downloaded. Group
 * 0 is a header for hot cities, followed by one group per hot-city list. A second header sits at
 * hotCitys.size() + 1, followed by one group per other-city list. Each child row shows a download
 * state taken from its CacheItem and the AppCache flag for its map id. Taps on a row's download
 * button go to the listener's onDownloadCity. upDataView swaps in new data and refreshes the list.
 */
package com.lorlalio.EYShangHai.activity.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppCache;
import com.bratetor.map.app.model.CacheItem;

import java.util.ArrayList;
import java.util.List;

public class CitysAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater = null;
    /**
     * Each inner list is one city group. The group's title comes from its first element, and its
     * elements are that group's child rows.
     */
    private List<List<CacheItem>> hotCitys = new ArrayList<List<CacheItem>>();
    private List<List<CacheItem>> otherCitys = new ArrayList<List<CacheItem>>();
    /**
     * May be null, in which case download taps do nothing.
     */
    private CitysDownloadListener listener = null;
    private Context context;

    public CitysAdapter(Context context, CitysDownloadListener listener) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * 更新数据源
     */
    public void upDataView(List<List<CacheItem>> hotCitys, List<List<CacheItem>> otherCitys) {
        // The given lists are stored by reference, so later changes to them show up on the next
        // refresh.
        this.hotCitys = hotCitys;
        this.otherCitys = otherCitys;
        notifyDataSetChanged();
    }


    @Override
    public int getGroupType(int groupPosition) {
        // Header positions depend on the hot-city count. For example, with 3 hot lists the headers
        // are at 0 and 4, and every other position is a city group.
        if (groupPosition == 0 || groupPosition == hotCitys.size() + 1) {
            return 0;

        }
        return 1;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and convertView is not reused.
        View gview = null;
        switch (getGroupType(groupPosition)) {
            case 0:
                gview = View.inflate(context, R.layout.map_download_item_title, null);
                TextView tv = (TextView) gview.findViewById(R.id.text_name);
                if (groupPosition == 0) {
                    tv.setText("热门城市");
                } else {
                    tv.setText("其他地区");
                }
                break;
            case 1:
                //只显示一级城市
                gview = View.inflate(context, R.layout.item_city_download, null);
                gview.setBackgroundResource(R.drawable.bottom_div_marginleft_10_selector);
                TextView tvGview = (TextView) gview.findViewById(R.id.city_name);
                ImageView iv = (ImageView) gview.findViewById(R.id.iv);
                if (isExpanded) {
                    iv.setBackgroundResource(R.drawable.icon_map_detail_arraw);
                } else {
                    iv.setBackgroundResource(R.drawable.icon_map_detail_arraw_down);
                }
                if (getGroup(groupPosition) != null) {
                    // The title is the first item's name with "全域" removed.
                    tvGview.setText(getGroup(groupPosition).get(0).getName().replace("全域", ""));
                }
                break;
        }
        return gview;
    }

    /**
     * Caches a child row's views and is stored as the row's tag, so getChildView can rebind a
     * recycled row without looking the views up again.
     */
    class ViewHolderC {
        View convertView;
        TextView tv;
        TextView download;
        TextView downloadok;
        ImageView iv;

        public ViewHolderC(View view) {
            convertView = view;
            tv = (TextView) view.findViewById(R.id.city_name);
            download = (TextView) view.findViewById(R.id.download);
            downloadok = (TextView) view.findViewById(R.id.downloadok);
            iv = (ImageView) view.findViewById(R.id.iv);
            download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        download.setText("等待下载...");
                    }

                }
            });
        }
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View cView;
        ViewHolderC holderC;

        // A row is reused only when its tag is a ViewHolderC. Otherwise a new row is inflated and
        // tagged, and only new rows get this background.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolderC)) {
            cView = inflater.inflate(R.layout.item_city_download, null);
            holderC = new ViewHolderC(cView);
            cView.setTag(holderC);
            cView.setBackgroundResource(R.drawable.bottom_div_marginleft_20_normal);
        } else {
            holderC = (ViewHolderC) convertView.getTag();
            cView = holderC.convertView;
        }
        // Rows are recycled, so visibility is reset on every bind before the state branches below
        // set it again.
        holderC.download.setVisibility(View.VISIBLE);
        holderC.iv.setVisibility(View.GONE);
        final CacheItem item = getChild(groupPosition, childPosition);
        if (item != null) {
            // The two leading tabs indent the child name under its group.
            holderC.tv.setText("\t\t" + item.getName());
        }
        // The listener is replaced on every bind so that it captures this row's item rather than a
        // recycled row's item.
        holderC.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownloadCity(item);
                }
            }
        });

        // A DOWNLOADING item shows progress whatever its AppCache flag for the map id.
        // Progress 0 shows as waiting and any other value as downloading. Clicks are disabled.
        if (item.getState() == CacheItem.State.DOWNLOADING) {
            holderC.download.setClickable(false);
            if (item.getProgress() == 0) {
                holderC.download.setText("等待下载...");
            } else {
                holderC.download.setText("正在下载...");
            }
            holderC.download.setVisibility(View.VISIBLE);
            holderC.downloadok.setVisibility(View.GONE);
        } else if (item.getState() == CacheItem.State.EXTRACTING) {
            // Extracting, like removing below, shows a fixed label with clicks disabled.
            holderC.download.setClickable(false);
            holderC.download.setText("正在解压...");
            holderC.download.setVisibility(View.VISIBLE);
            holderC.downloadok.setVisibility(View.GONE);
        } else if (item.getState() == CacheItem.State.IDLE) {
            // The AppCache flag for the map id defaults to true when absent. False shows a
            // clickable retry label. True with a non-empty cache version shows the finished
            // marker. True with a null or empty version shows a clickable download label.
            if (AppCache.getBoolean(item.getMapId(), true)) {
                if (item.getCacheVersion() != null && !item.getCacheVersion().isEmpty()) {
                    holderC.download.setClickable(false);
                    holderC.download.setVisibility(View.GONE);
                    holderC.downloadok.setVisibility(View.VISIBLE);
                } else {
                    holderC.download.setClickable(true);
                    holderC.download.setText("下载");
                    holderC.download.setVisibility(View.VISIBLE);
                    holderC.downloadok.setVisibility(View.GONE);
                }
            } else {
                holderC.download.setClickable(true);
                holderC.download.setText("下载失败,点击重新下载");
                holderC.download.setVisibility(View.VISIBLE);
                holderC.downloadok.setVisibility(View.GONE);
            }
        } else if (item.getState() == CacheItem.State.REMOVING) {
            holderC.download.setClickable(false);
            holderC.download.setText("正在删除...");
            holderC.download.setVisibility(View.VISIBLE);
            holderC.downloadok.setVisibility(View.GONE);
        }
        return cView;
    }

    @Override
    public int getGroupCount() {
        // The count is zero unless both lists are non-empty. For example, 3 hot and 5 other lists
        // give 3 + 5 + 2 = 10 groups.
        if (!otherCitys.isEmpty() && !hotCitys.isEmpty()) {
            return otherCitys.size() + 2 + hotCitys.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Header positions map to null and so report no children.
        if (getGroup(groupPosition) == null || getGroup(groupPosition).isEmpty()) {
            return 0;
        }
        return getGroup(groupPosition).size();
    }

    @Override
    public List<CacheItem> getGroup(int groupPosition) {
        // Position p maps to hot list p - 1 for 1 ≤ p ≤ hot size, and to other list p - hot size -
        // 2 beyond the second header. With 3 hot lists, position 5 maps to other list 0.
        if (groupPosition > 0 && groupPosition < hotCitys.size() + 1) {
            return hotCitys.get(groupPosition - 1);
        } else if (groupPosition >= hotCitys.size() + 2) {
            return otherCitys.get(groupPosition - hotCitys.size() - 2);
        }
        return null;
    }

    @Override
    public CacheItem getChild(int groupPosition, int childPosition) {
        List<CacheItem> data = getGroup(groupPosition);
        if (data == null || data.isEmpty()) {
            return null;
        }
        // childPosition must be less than the group's size; the list's get enforces this.
        return data.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which hasStableIds reports as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The adapter reports download taps through onDownloadCity with the row's item.
     */
    public interface CitysDownloadListener {
        void onDeleteCity(CacheItem item);

        void onDownloadCity(CacheItem item);
    }

}
