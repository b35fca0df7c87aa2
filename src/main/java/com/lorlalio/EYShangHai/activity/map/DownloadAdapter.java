/*
 * Splits map cache items into two sections, "downloading" and "downloaded", and supplies rows for
 * a list, with a header row before each non-empty section. The constructor and updateView sort
 * items the same way. getCount, getItemViewType and getView all work out row positions from the
 * two list sizes, so they must stay in step. Row buttons pass the bound item to a
 * DownloadListener. Shown progress is getProgress doubled and capped at 100.
 */
package com.lorlalio.EYShangHai.activity.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppCache;
import com.bratetor.map.app.model.CacheItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * Items whose AppCache flag for their map id reads false; rows for these use the progress
	 * layout.
	 */
	private List<CacheItem> downloading = null;
	/**
	 * Items whose flag is true and whose cache version is non-empty; items with a true flag and no
	 * cache version appear in neither list.
	 */
	private List<CacheItem> downloadok = null;
	private DownloadListener listener = null;

	public DownloadAdapter(Context context, List<CacheItem> cityInfos, DownloadListener listener) {
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		downloading = new ArrayList<CacheItem>();
		downloadok = new ArrayList<CacheItem>();
		if (cityInfos != null) {
			for (CacheItem item : cityInfos) {
				// The default of true means an item with no stored flag is not counted as
				// downloading.
				if (!AppCache.getBoolean(item.getMapId(), true)) {
					downloading.add(item);
					continue;
				}
				if (null == item.getCacheVersion() || item.getCacheVersion().isEmpty()) {
					continue;
				} else {
					downloadok.add(item);
					continue;
				}
			}
		}
	}

	/**
	 * Rebuilds both lists in place and refreshes the list; callers that kept the lists from the
	 * getters see the new contents because the same instances are reused.
	 */
	public void updateView(List<CacheItem> cityInfosNoHot) {
		downloading.clear();
		downloadok.clear();
		if (cityInfosNoHot != null) {
			for (CacheItem item : cityInfosNoHot) {
				if (!AppCache.getBoolean(item.getMapId(), true)) {
					downloading.add(item);
					continue;
				}
				if (null == item.getCacheVersion() || item.getCacheVersion().isEmpty()) {
					continue;
				} else {
					downloadok.add(item);
					continue;
				}
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * 获取正在下载数据列表
	 *
	 * @return
	 */
	public List<CacheItem> getDownloading() {
		// Returns the live list, so changes made by a caller change what rows show.
		return downloading;
	}

	/**
	 * 获取下载完成数据列表
	 *
	 * @return
	 */
	public List<CacheItem> getDownloadok() {
		return downloadok;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is a section header, 1 a downloading row, 2 a downloaded row; recycled views are
		// only reused within a type, which keeps the holder casts in getView valid.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
			int type = 1;
			// With both sections, e.g. 2 downloading and 3 done: position 0 is a header, 1-2 are
			// type 1, 3 (size + 1) is the second header, 4-6 are type 2.
			if(downloading.isEmpty()==false&&downloadok.isEmpty()==false){
				if (position == 0 || position == downloading.size() + 1) {
					type = 0;
				} else if (position >= (downloading.size() + 1)) {
					type = 2;
				}
			}
			else{
				// With one section only, position 0 is its header and the rest are type 2 if
				// downloading is empty, otherwise they keep the default 1.
				if(position==0){
					type=0;
				}
				else{
					if(downloading.isEmpty()){
						type=2;
					}
				}
			}

		return type;
	}

	@Override
	public int getCount() {
		// Each non-empty list adds its size plus one header, so 2 and 3 items give 7; two empty
		// lists give 0.
		int count = 0;
		if (downloading.size() > 0) {
			count += (downloading.size() + 1);
		}

		if (downloadok.size() > 0) {
			count += (downloadok.size() + 1);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// No item is exposed by position; callers must map positions onto the getter lists
		// themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		if (viewType == 0) {
			TitleViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new TitleViewHolder();
				convertView = inflater.inflate(R.layout.map_download_item_title, null);
				viewHolder.title = (TextView) convertView.findViewById(R.id.text_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (TitleViewHolder) convertView.getTag();
			}
			// A header at position 0 is "downloading" only when that section exists; any other
			// header belongs to the downloaded section.
			if (position == 0 && downloading.size()>0) {
				viewHolder.title.setText("正在下载");
			} else {
				viewHolder.title.setText("已下载");
			}
		} else if (viewType == 1) {
			// The downloading section always starts right after the header at position 0.
			final int index = position - 1;
            DownLoadingHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new DownLoadingHolder();
				convertView = inflater.inflate(R.layout.map_download_item_cache, null);
				viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
				viewHolder.text_progress = (TextView) convertView.findViewById(R.id.text_progress);
				viewHolder.progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
				viewHolder.text_delete = (TextView) convertView.findViewById(R.id.text_delete);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (DownLoadingHolder) convertView.getTag();
			}
			// Click handlers are set again on every bind, so a recycled row captures the current
			// index rather than the one it was first built for.
			viewHolder.text_progress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onDownloadClick(downloading.get(index));
					}
				}
			});
            viewHolder.text_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(downloading.get(index));
                    }
                }
            });
            CacheItem item = downloading.get(index);

			viewHolder.text_name.setText(item.getName());
			// Reset on each bind so a recycled row does not keep a clickable state; only the retry
			// branch below turns it back on.
			viewHolder.text_progress.setClickable(false);
			if (item.getState() == CacheItem.State.DOWNLOADING) {
				viewHolder.text_progress.setVisibility(View.VISIBLE);
				// Raw progress is doubled, e.g. 30 becomes 60% and 55 becomes 110, capped to 100;
				// 0 shows the waiting label.
				int progress = item.getProgress() * 2;
				if (progress > 100) {
					progress = 100;
				}

				if (progress == 0) {
					viewHolder.text_progress.setText("等待下载" + progress + "%");
				} else {
					viewHolder.text_progress.setText("正在下载" + progress + "%");
				}
				viewHolder.progress_bar.setProgress(progress);
				viewHolder.progress_bar.setVisibility(View.VISIBLE);
			} else if (item.getState() == CacheItem.State.EXTRACTING) {
				viewHolder.text_progress.setVisibility(View.VISIBLE);
				viewHolder.text_progress.setText("正在解压...");
				viewHolder.progress_bar.setProgress(100);
			} else {
				// Any other state is offered as a retry, with the percentage shown only when it
				// lies strictly between 0 and 100.
				int progress = item.getProgress() * 2;
				if (progress > 100) {
					progress = 100;
				}
				if (progress > 0 && progress < 100) {
					viewHolder.text_progress.setText("重新下载" + progress + "%");
				} else {
					viewHolder.text_progress.setText("重新下载");
				}

				viewHolder.text_progress.setClickable(true);
				viewHolder.text_progress.setVisibility(View.VISIBLE);
				viewHolder.progress_bar.setVisibility(View.GONE);
			}
		} else {
			final int index;
			if (downloading.size() > 0) {
				// Skips the first header, all downloading rows and the second header: with 2
				// downloading items, position 4 gives index 0.
				index = position - downloading.size() - 2;
			} else {
				index = position - 1;
			}
			DownLoadOkHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new DownLoadOkHolder();
				convertView = inflater.inflate(R.layout.map_download_item, null);
				viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
				viewHolder.text_updata = (TextView) convertView.findViewById(R.id.text_updata);
				viewHolder.text_delete = (TextView) convertView.findViewById(R.id.text_delete);
				viewHolder.progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (DownLoadOkHolder) convertView.getTag();
			}

			viewHolder.text_updata.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						// The clicked view is tagged with "updata" under tag_first before the
						// listener runs, and the item is then marked as updating.
						arg0.setTag(R.id.tag_first, "updata");
						listener.onDownloadClick(downloadok.get(index));
						downloadok.get(index).setUpdating(true);
					}
				}
			});
			viewHolder.text_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onDeleteClick(downloadok.get(index));
					}
				}
			});
			CacheItem item = downloadok.get(index);

			viewHolder.text_name.setText(item.getName());
			// Both buttons start unclickable on each bind; only the IDLE branch turns them back
			// on.
			viewHolder.text_updata.setClickable(false);
			viewHolder.text_delete.setClickable(false);
			if (item.getState() == CacheItem.State.DOWNLOADING) {
				viewHolder.text_updata.setTextColor(0xfff27234);
				int progress = item.getProgress() * 2;
				if (progress > 100) {
					progress = 100;
				}
				viewHolder.text_updata.setText("正在更新");
				viewHolder.text_delete.setText(progress + "%");

				viewHolder.progress_bar.setProgress(progress);
				viewHolder.progress_bar.setVisibility(View.VISIBLE);
			} else if (item.getState() == CacheItem.State.EXTRACTING) {
				viewHolder.text_updata.setTextColor(0xfff27234);
				viewHolder.text_delete.setTextColor(0xfff27234);
				viewHolder.text_updata.setText("正在解压");
				viewHolder.text_delete.setText("100%");
				viewHolder.progress_bar.setProgress(100);
				viewHolder.progress_bar.setVisibility(View.VISIBLE);
			} else if (item.getState() == CacheItem.State.IDLE) {
				// The update button is made clickable and highlighted only when the cache version
				// differs from the item's version; otherwise it is greyed out.
				if (item.getCacheVersion().equals(item.getVersion())) {
					viewHolder.text_updata.setTextColor(0xffaaaaa9);
				} else {
					viewHolder.text_updata.setTextColor(0xfff27234);
					viewHolder.text_updata.setClickable(true);
				}
				viewHolder.text_delete.setText("删除");
				viewHolder.text_updata.setText("下载更新");
				viewHolder.text_delete.setClickable(true);
				viewHolder.progress_bar.setVisibility(View.GONE);
			} else if (item.getState() == CacheItem.State.REMOVING) {
				// While removing, both buttons are disabled and the progress bar is hidden.
				viewHolder.text_delete.setText("正在删除...");
				viewHolder.text_delete.setClickable(false);
				viewHolder.text_updata.setClickable(false);
				viewHolder.progress_bar.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds the child views of a downloading row, stored as the row's tag so a recycled row skips
	 * findViewById.
	 */
	class DownLoadingHolder {
		TextView text_name;
		TextView text_progress;
		ProgressBar progress_bar;
		TextView text_delete;
	}

	class DownLoadOkHolder {
		TextView text_name;
		TextView text_updata;
		TextView text_delete;
		ProgressBar progress_bar;
	}

	class TitleViewHolder {
		TextView title;
	}

	/**
	 * Receives the item behind a clicked download/update or delete button; the adapter does no
	 * download or delete work itself.
	 */
	public interface DownloadListener {

		/**
		 * 当点击下载按钮时
		 *
		 * @param item
		 */
		public void onDownloadClick(CacheItem item);

		/**
		 * 当点击删除按钮时
		 *
		 * @param item
		 */
		public void onDeleteClick(CacheItem item);
	}
}
