/*
 * Binds each CacheItem in a map-cache list to an item_download row, offering download, update or
 * delete, and showing progress or an operation result. getView first picks the button icon and
 * click handler from the item's version fields. It then lays out the row from the adapter-wide
 * isProcessing flag and the item's state. Last, setResult adjusts the text and button from the
 * item's operation result code. Clicks are forwarded by row position to the download or delete
 * listener, and a listener is attached only if it was set before the row was bound.
 */
package com.lorlalio.EYShangHai.activity.map;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.bratetor.map.app.listener.OnMapDeleteClickListener;
import com.bratetor.map.app.listener.OnMapDownloadClickListener;
import com.bratetor.map.app.model.CacheItem;

import java.util.List;

/**
 * 地图下载adapter
 */

public class MapDownloadAdapter extends ArrayAdapter<CacheItem> {

    private Context                   mContext;
    /**
     * The same list handed to ArrayAdapter; getCount and setResult read it directly, so it must
     * stay in step with getItem.
     */
    private List<CacheItem>           mCacheList;
    /**
     * While true, idle rows are greyed out with their button hidden, and non-idle rows show
     * progress instead of the button.
     */
    private boolean                   isProcessing;
    private OnMapDownloadClickListener mOnMapDownloadClickListener;
    private OnMapDeleteClickListener   mOnMapDeleteClickListener;

    public MapDownloadAdapter(Context context, List<CacheItem> objects) {
        super(context, 0, objects);
        mContext = context;
        mCacheList = objects;
        isProcessing = false;
    }

    public void setDownloadClickListener(OnMapDownloadClickListener onMapDownloadClickListener) {
        mOnMapDownloadClickListener = onMapDownloadClickListener;
    }

    public void setDeleteClickListener(OnMapDeleteClickListener listener) {
        mOnMapDeleteClickListener = listener;
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    /**
     * Only stores the flag; rows change only when the list is redrawn.
     */
    public void setProcessing(boolean processing) {
        isProcessing = processing;
    }

    @Override
    public int getCount() {
        return mCacheList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The ArrayAdapter lookup reads the same backing list as mCacheList.
        CacheItem item = getItem(position);
        ViewHolder viewHolder;
        // A fresh row inflates the layout and caches its views in a ViewHolder tag, so recycled
        // rows skip the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_download, parent, false);
            viewHolder.mBackground = convertView.findViewById(R.id.background);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            viewHolder.mProgressText = (TextView) convertView.findViewById(R.id.text_progress);
            viewHolder.mOperationBtn = convertView.findViewById(R.id.btn_operation);
            viewHolder.mBtnImage = (ImageView) convertView.findViewById(R.id.btn_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder holder = viewHolder;
        holder.mName.setText(item.getName());
        //设置底图为下载显示还是删除显示
        if (item.getCacheVersion() != null) {
            if (item.getCacheVersion().isEmpty()) {
                holder.mBtnImage.setImageResource(R.drawable.ic_file_download_black_24dp);
                setDownloadListener(holder, position);
            } else {
                if (item.getVersion().equals(item.getCacheVersion())) {
                    setResultDownloaded(holder, position);
                } else {
                    //版本不一致，升级
                    holder.mBtnImage.setImageResource(R.drawable.ic_cached_black_24dp);
                    setDownloadListener(holder, position);
                }
            }
        }
        // Runs after the version branch, so the visibility set here overrides any set there.
        if (!isProcessing) {
            setActiveIdling(holder);
        } else {
            if (item.getState() == CacheItem.State.IDLE) {
                setDisable(holder);
            } else {
                setActiveDownloading(holder);
                if (item.getState() == CacheItem.State.DOWNLOADING) {
                    // The text shows twice the raw progress (raw 30 reads as 60), while the bar
                    // gets the raw value.
                    int downloadProgress = item.getProgress() * 2;
                    holder.mProgressBar.setProgress(item.getProgress());
                    holder.mProgressText.setText(String.format(mContext.getString(R.string.downloading_progress),
                            downloadProgress));
                } else if (item.getState() == CacheItem.State.EXTRACTING) {
                    // The text shows (progress - 50) * 2, so a value of 75 reads as 50. The bar gets
                    // the raw value.
                    holder.mProgressBar.setProgress(item.getProgress());
                    holder.mProgressText.setText(String.format(mContext.getString(R.string.extracting_progress),
                            (item.getProgress() - 50) * 2));
                } else if (item.getState() == CacheItem.State.REMOVING) {
                    // setActiveDownloading hid this text; setResult makes it visible again.
                    holder.mProgressBar.setVisibility(View.GONE);
                    holder.mProgressText.setText(mContext.getString(R.string.process_deleting));
                }
            }
        }
        // Runs last, so a result code can override the text and button chosen above.
        setResult(holder, position);
        return convertView;
    }

    /**
     * Busy row: progress bar shown as determinate, button and text hidden.
     */
    private void setActiveDownloading(ViewHolder viewHolder) {
        viewHolder.mBackground.setBackgroundColor(
                ContextCompat.getColor(mContext, R.color.download_background_active));
        viewHolder.mOperationBtn.setVisibility(View.GONE);
        viewHolder.mProgressText.setVisibility(View.GONE);
        viewHolder.mProgressBar.setVisibility(View.VISIBLE);
        viewHolder.mProgressBar.setIndeterminate(false);
    }

    private void setActiveIdling(ViewHolder viewHolder) {
        viewHolder.mBackground.setBackgroundColor(ContextCompat.getColor(mContext,
                R.color.download_background_active));
        viewHolder.mOperationBtn.setVisibility(View.VISIBLE);
        viewHolder.mProgressText.setVisibility(View.GONE);
        viewHolder.mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Idle row during processing: greyed background and no controls, so no second action can start
     * from it.
     */
    private void setDisable(ViewHolder viewHolder) {
        viewHolder.mBackground.setBackgroundColor(
                ContextCompat.getColor(mContext, R.color.download_background_disable));
        viewHolder.mOperationBtn.setVisibility(View.GONE);
        viewHolder.mProgressText.setVisibility(View.GONE);
        viewHolder.mProgressBar.setVisibility(View.GONE);
    }

    /**
     * The handler captures the row position at bind time. On click it also hides the button at
     * once, before any redraw.
     */
    private void setDownloadListener(final ViewHolder holder, final int position) {
        if (mOnMapDownloadClickListener != null) {
            holder.mOperationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnMapDownloadClickListener.onDownloadClick(position);
                    holder.mOperationBtn.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setDeleteListener(final ViewHolder holder, final int position) {
        // The delete icon is set even when no delete listener is registered.
        holder.mBtnImage.setImageResource(R.drawable.ic_delete_black_24dp);
        if (mOnMapDeleteClickListener != null) {
            holder.mOperationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnMapDeleteClickListener.onMapDelete(position);
                }
            });
        }
    }

    /**
     * 显示结果
     * @param holder
     * @param position
     */
    private void setResult(ViewHolder holder, int position) {
        // Text is visible by default; only codes 0, -1 and 9 hide it.
        holder.mProgressText.setVisibility(View.VISIBLE);
        CacheItem cacheItem = mCacheList.get(position);
        // Each known error code shows its message and restores the download button. Codes 0 and -1
        // just hide the text.
        switch (cacheItem.getOperationResult()) {
            case 0:
            case -1:
                holder.mProgressText.setVisibility(View.GONE);
                break;
            case 1:
                setResultErrorWithText(holder, position, mContext.getString(R.string.result_not_found));
                break;

            case 1001:
                setResultErrorWithText(holder, position, mContext.getString(R.string.result_parameter_error));
                break;
            case 1011:
                setResultErrorWithText(holder, position, mContext.getString(R.string.result_offline));
                break;
            case 1012:
                setResultErrorWithText(holder, position, mContext.getString(R.string.result_network_error));
                break;
            case 1013:
                setResultErrorWithText(holder, position, mContext.getString(R.string.result_server_error));
                break;
            case 1021:
                setResultErrorWithText(holder, position, mContext.getString(R.string.result_mk_directory_error));
                break;
            case 1022:
                setResultErrorWithText(holder, position, mContext.getString(R.string.result_file_error));
                break;
            case 1023:
                setResultErrorWithText(holder, position, mContext.getString(R.string.result_file_delete_error));
                break;
            case 1031:
                setResultErrorWithText(holder, position, mContext.getString(R.string.result_file_extract_error));
                break;
            case 1999:
                setResultErrorWithText(holder, position, mContext.getString(R.string.result_error));
                break;
            // Restores the download icon and handler like an error, but shows no text.
            case 9:
                setResultErrorWithText(holder, position, "");
                holder.mProgressText.setVisibility(View.GONE);
                break;
            // Any other code keeps the layout chosen in getView, with the text left visible.
            default:
                break;
        }
    }

    private void setResultDownloaded(ViewHolder viewHolder, int position) {
        viewHolder.mOperationBtn.setVisibility(View.VISIBLE);
        viewHolder.mProgressBar.setVisibility(View.GONE);
        viewHolder.mProgressText.setVisibility(View.VISIBLE);
        // Swaps the icon to delete and, if a delete listener exists, attaches it.
        setDeleteListener(viewHolder, position);
    }

    /**
     * 设置结果错误显示
     * @param holder
     * @param position
     * @param text
     */
    private void setResultErrorWithText(final ViewHolder holder, final int position, String text) {
        holder.mProgressText.setText(text);
        holder.mProgressBar.setVisibility(View.GONE);
        // During processing the button stays as the layout step left it, but the icon and handler
        // are still reset to download.
        if (!isProcessing) {
            holder.mOperationBtn.setVisibility(View.VISIBLE);
        }
        holder.mBtnImage.setImageResource(R.drawable.ic_file_download_black_24dp);
        setDownloadListener(holder, position);
    }

    /**
     * Holds the looked-up row views; stored as the row's tag and reused when the row is recycled.
     */
    protected class ViewHolder {
        private View        mBackground;
        private TextView    mName;
        private ProgressBar mProgressBar;
        private TextView    mProgressText;
        private View        mOperationBtn;
        private ImageView   mBtnImage;
    }
}
