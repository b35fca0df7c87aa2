/*
 * Shows a two-column genre picker: top-level genres on the left and the chosen genre's sub-genres
 * on the right. The data comes from Store.getGenres on a background thread. queryData fills
 * leftGenreData and the rightGenreDatas map, keyed by top-level code. If the arguments carry
 * KEY_GENRE, it also preselects the matching left row and its sub-list, posting every view update
 * through runOnUiThread. Left clicks either call requestPoi (row 0) or swap the right list, and
 * right clicks call requestPoi with the chosen sub-genre.
 */
package com.lorlalio.EYShangHai.fragment.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.BaseCategoryListActivity;
import com.lorlalio.EYShangHai.adapter.category.AreaAdapterForFind;
import com.lorlalio.EYShangHai.adapter.category.GenresLeftAdapter;
import com.lorlalio.EYShangHai.adapter.category.GenresRightAdapter;
import com.lorlalio.EYShangHai.base.BaseFragment;
import com.lorlalio.EYShangHai.bean.Genre;
import com.lorlalio.EYShangHai.bean.category.GenreBean;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryGenreFragment extends BaseFragment {

	/**
	 * Host activity, set in onCreateView; click handlers use its flag and requestPoi.
	 */
	BaseCategoryListActivity activity = null;

	/** 左边 **/
	private ListView leftGenreListView = null;
	private GenresLeftAdapter leftGenreAdapter = null;

	/** 右边 **/
	private ListView rightGenreListView = null;
	private GenresRightAdapter rightGenreAdapter = null;
	public AreaAdapterForFind mAdapter = null;

	/** 左右两边的数据 **/
	private List<Genre> leftGenreData = new ArrayList<Genre>();
	/**
	 * The sub-list currently shown on the right; the right click handler indexes into it, so it
	 * must match what rightGenreAdapter displays.
	 */
	private List<Genre> rightGenreData = new ArrayList<Genre>();
	/**
	 * Sub-genre lists keyed by their parent's code, filled in queryData and read by preselection
	 * and the left click handler.
	 */
	private Map<String, List<Genre>> rightGenreDatas = new HashMap<String, List<Genre>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host to be a BaseCategoryListActivity; any other host throws
		// ClassCastException here.
		activity = (BaseCategoryListActivity) getActivity();

		// 创建视图
		View view = inflater.inflate(R.layout.fragment_category_genre, container, false);

		// 初始化左边的listview
		leftGenreListView = (ListView) view.findViewById(R.id.list_view_left);
		leftGenreAdapter = new GenresLeftAdapter(activity);
		leftGenreListView.setAdapter(leftGenreAdapter);
		leftGenreListView.setOnItemClickListener(new GenreLeftOnItemClickListener());

		// 创建右边的adapter
		rightGenreListView = (ListView) view.findViewById(R.id.list_view_right);
		rightGenreAdapter = new GenresRightAdapter(activity);
		rightGenreListView.setAdapter(rightGenreAdapter);
		rightGenreListView.setOnItemClickListener(new GenreRightOnItemClickListener());

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Called here rather than in onCreateView so the activity and both adapters exist before
		// the worker thread uses them.
		queryData();
	}

	private void queryData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Loading runs off the UI thread; every view update below is posted back with
				// runOnUiThread.
				List<GenreBean> genreBeans = Store.getGenres(activity);
				// A fresh list each run, so the left data never carries entries from an earlier
				// load.
				leftGenreData = new ArrayList<Genre>();

				/** 左边的listview的数据 **/
				for (int i = 0, size = genreBeans.size(); i < size; i++) {
					GenreBean genreBean = genreBeans.get(i);

					Genre genre = new Genre();
					genre.setCode(genreBean.getCode());
					genre.setText(genreBean.getName());
					genre.setAuthUri(genreBean.getCodeType());
					leftGenreData.add(genre);

					/** 右边listview的数据 **/
					List<GenreBean> secBeans = genreBean.getSecGenre();
					List<Genre> secGenres = new ArrayList<Genre>();
					// The list goes into the map before it is filled; the loop below fills it by
					// reference. A repeated top-level code replaces the earlier entry's list.
					rightGenreDatas.put(genreBean.getCode(), secGenres);
					for (int j = 0, count = secBeans.size(); j < count; j++) {
						GenreBean secBean = secBeans.get(j);

						Genre secGenre = new Genre();
						secGenre.setCode(secBean.getCode());
						secGenre.setText(secBean.getName());
						secGenre.setAuthUri(secBean.getCodeType());
						secGenres.add(secGenre);
					}
				}

				/** 设置默认选中的类别 **/
				Bundle bundle = getArguments();
				if (ObjectUtils.isNotNull(bundle) && bundle.containsKey("KEY_GENRE")) {
					leftGenreAdapter.setGenres(leftGenreData);

					Genre selGenre = (Genre) bundle.getSerializable("KEY_GENRE");
					String selGenreCode = selGenre.getCode();
					// Both start as the full selected code; only selLeftGenreCode may be cut to
					// the parent prefix below, while selGenreCode still picks the right-hand row.
					String selLeftGenreCode = selGenre.getCode();

					Genre res = null;
					for (Genre temp : leftGenreData) {
						if (StringUtils.isEqualAndNotEmpty(temp.getCode(), selLeftGenreCode)) {
							res = temp;
							break;
						}
					}

					// 二级类别的编码为20位，前10位为其一级类别的编码
					if (ObjectUtils.isNull(res) && selLeftGenreCode.length() == 20) {
						selLeftGenreCode = selLeftGenreCode.substring(0, 10);
						for (Genre temp : leftGenreData) {
							if (StringUtils.isEqualAndNotEmpty(temp.getCode(), selLeftGenreCode)) {
								res = temp;
								break;
							}
						}
					}

					// Copied to a final local for the Runnable; it is null when no left row
					// matched.
					final Genre resFinal = res;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							leftGenreAdapter.upDataView(resFinal);
						}
					});

					/** 右边的表格数据 **/
					rightGenreData = rightGenreDatas.get(selLeftGenreCode);
					// When this check fails, the right list is left untouched.
					if (ObjectUtils.isNotEmpty(rightGenreData)) {
						Genre selRightGenre = null;
						for (Genre temp : rightGenreData) {
							if (StringUtils.isEqualAndNotEmpty(temp.getCode(), selGenreCode)) {
								selRightGenre = temp;
								break;
							}
						}
						// Null when no sub-genre matched, so the list is shown with no row
						// selected.
						final Genre selRightGenreFinal = selRightGenre;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								rightGenreAdapter.upDataView(rightGenreData, selRightGenreFinal);
							}
						});
					}
				} else {
					// Without KEY_GENRE, only the left list is filled and nothing is preselected.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							leftGenreAdapter.upDataView(leftGenreData);
						}
					});
				}
			}
		}).start();
	}

	class GenreLeftOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Uses id as an index into leftGenreData, which assumes the adapter's item ids equal
			// list positions.
			Genre genre = leftGenreData.get((int) id);
			leftGenreAdapter.upDataView(genre);
			// Row 0 requests directly with its own genre and empties the right list instead of
			// showing sub-genres.
			if (position == 0) {
				activity.flag = true;
				activity.requestPoi(genre);
				rightGenreAdapter.upDataView(null, null);
			} else {
				// Yields null if the code has no entry in the map, and that null is passed to the
				// right adapter.
				rightGenreData = rightGenreDatas.get(genre.getCode());
				rightGenreAdapter.upDataView(rightGenreData, null);
			}
		}
	}

	class GenreRightOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same index assumption as the left list, applied to rightGenreData.
			Genre genre = rightGenreData.get((int) id);
			rightGenreAdapter.upDataView(genre);
			// The flag is set before requestPoi so the activity sees it during that call.
			activity.flag = true;
			activity.requestPoi(genre);
		}
	}
}
