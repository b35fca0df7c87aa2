/*
 * Runs a text search for places, showing hot-word tags plus history and collected-point lists
 * before a search and a paged result list after it. A new search with the first type button
 * checked asks the first backend in pages of 10; when that backend runs short, fails or returns
 * nothing, paging falls through to the SDK combined search in pages of 30. The offsets and the
 * hasMoreSmData flag carry that paging state between calls and are reset by each new search.
 * Responses are parsed on worker threads and applied on the UI thread. A tapped result either
 * opens the map screen or, when a day list was passed in, is added to the checked days and
 * returned as the activity result.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.trip.AddToHowDayView;
import com.lorlalio.EYShangHai.activity.trip.EveryDayTravel;
import com.lorlalio.EYShangHai.activity.trip.TravelBean;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SearchPoiForAreaBean;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.db.CollectPoiBean;
import com.lorlalio.EYShangHai.db.CollectPoiDao;
import com.lorlalio.EYShangHai.db.SearchPoi;
import com.lorlalio.EYShangHai.db.SearchPoiDao;
import com.lorlalio.EYShangHai.utils.DensityUtil;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.XmlTool;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.request.RequestPoi;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;
import com.lorlalio.EYShangHai.view.ClearEditText;
import com.lorlalio.EYShangHai.view.LoadMoreListView;
import com.lorlalio.EYShangHai.view.TabView;
import com.bratetor.sdkapplication.Constants;
import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.manager.SearchCgiRequest;
import com.bratetor.sdklibrary.model.CombineResult;
import com.bratetor.sdklibrary.model.PoiResult;
import com.bratetor.sdklibrary.request.callback.AddrByLatLonCallback;
import com.bratetor.sdklibrary.request.callback.CombineCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements Constants, TabView.OnTabReselectedListener {
	/**
	 * Opens the screen without extras, so allDayTravel stays null and tapping a result opens the
	 * map screen.
	 */
	public static void launcherActivity(Context context) {
		IntentUtil.intent(context, SearchActivity.class);
	}

	/**
	 * Passes the day list under "allDayTravel" with request code 0, which turns result taps into
	 * trip additions; the cast throws ClassCastException unless context is a BaseActivity.
	 */
	public static void launcherActivityForResult(Context context, ArrayList<EveryDayTravel> allDayTravel) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("allDayTravel", allDayTravel);
		IntentUtil.intentForResult((BaseActivity) context, SearchActivity.class, 0, bundle);
	}

	/**
	 * Pending first-backend request, kept so clearCurrRequest can cancel it before the next
	 * search.
	 */
	private Request smRequest = null;
	/**
	 * Pending SDK search, kept for the same cancellation.
	 */
	private SearchCgiRequest mHttp = null;

	private ClearEditText edit_search = null;

	private TextView tag_btn_1 = null;
	private TextView tag_btn_2 = null;
	private TextView tag_btn_3 = null;
	private TextView tag_btn_4 = null;
	private TextView tag_btn_5 = null;
	private TextView tag_btn_6 = null;
	private TextView tag_btn_7 = null;
	private TextView tag_btn_8 = null;

	private View contentLayout = null;
	private View resultLayout = null;
	private LoadMoreListView resultListview = null;
	private SearchAdapter adapter = null;
	/**
	 * Results from every page loaded so far; its indexes are the ids the result list's click
	 * handler looks up.
	 */
	private List<PoiWrapper> list = new ArrayList<PoiWrapper>();
	/**
	 * Start offset for the next SDK page; it grows by the number of items each page returned.
	 */
	private int zdcOffset = 0;
	/**
	 * While true and the first type button is checked, the next page goes to the first backend;
	 * once false, pages go to the SDK until a new search resets it.
	 */
	private boolean hasMoreSmData = true;
	/**
	 * Start offset for the next first-backend page; it grows by 10 per page.
	 */
	private int smOffset = 0;

	private TabView tabView = null;
	private ListView hisListview = null;
	private ListView collectListview = null;

	private View clearFoot = null;
	private View clearFoot_1 = null;
	/**
	 * 0 while the history tab is shown, 1 for collected points; only history clicks check it.
	 */
	private int tabType = 0;
	private RadioGroup radioGroup = null;
	private View layout_hot_1 = null;
	private View layout_hot_2 = null;

	private boolean canTouch = true;

	private AddToHowDayView add_to_how_day_view = null;

	private TravelBean travelBean;

	/**
	 * Set when a result is tapped in trip mode and read later by the day picker's confirm
	 * callback.
	 */
	private PoiWrapper poiWrapperToAdd;

	/**
	 * Non-null and non-empty switches result taps from opening the map to adding the place to a
	 * day.
	 */
	private ArrayList<EveryDayTravel> allDayTravel = null;

	/**
	 * Messages with what 104 carry the hot-word JSON built in requestHotWords. The first tag row
	 * appears with at least one word and the second with more than 4; for 6 words both rows show,
	 * tags 1 to 6 get text and tags 7 and 8 keep their state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 104:
				JSONObject jsObject = (JSONObject) msg.obj;

				JSONArray datas = jsObject.optJSONArray("datas");

				int lenth = datas.length();

				if (lenth > 0)
					layout_hot_1.setVisibility(View.VISIBLE);

				if (lenth > 4)
					layout_hot_2.setVisibility(View.VISIBLE);

				if (lenth > 0) {
					// Bound by both counts, so 12 words fill only the 8 tag views.
					for (int i = 0; i < datas.length() && i < textViews.size(); i++) {
						String word = "" + datas.optJSONObject(i).optString("word");
						textViews.get(i).setVisibility(View.VISIBLE);
						textViews.get(i).setText(word);
					}
				}

				break;
			default:
				break;
			}
		}
	};
	private RequestQueue mRequestQueue;
	private List<TextView> textViews;

	/**
	 * Copies the tapped tag's text into the search box and starts a new search with it.
	 */
	private View.OnClickListener onClickHotKey = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hideSoftKeyboard(edit_search);
			String text = ((TextView) v).getText().toString();
			edit_search.setText(text);
			requestCombineAll(text, true);
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		initToolbar();
		setToolBarTitle("搜索");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			allDayTravel = (ArrayList<EveryDayTravel>) bundle.getSerializable("allDayTravel");
		}

		edit_search = (ClearEditText) findViewById(R.id.edit_search);

		layout_hot_1 = findViewById(R.id.layout_hot_1);
		layout_hot_2 = findViewById(R.id.layout_hot_2);

		add_to_how_day_view = (AddToHowDayView) findViewById(R.id.add_to_how_day_view);

		Drawable drawable = ResourceUtil.getDrawables(R.drawable.icon_edit_search);
		drawable.setBounds(0, 0, DensityUtil.dip2px(this, 18), DensityUtil.dip2px(this, 18));
		edit_search.setCompoundDrawables(drawable, null, null, null);
		edit_search.setInputType(InputType.TYPE_CLASS_TEXT);
		// The keyboard's search key hides the keyboard and starts a new search unless the trimmed
		// text is empty; false is returned either way, so default editor handling still runs.
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 修改回车键功能
				// 先隐藏键盘

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					if (StringUtils.isEmpty(getSearchTxt()))
						return false;
					requestCombineAll(getSearchTxt(), true);
				}

				return false;
			}
		});

		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			// Emptying the box switches back to the tag and tab layout; loaded results stay in
			// list until the next new search clears them.
			@Override
			public void afterTextChanged(Editable arg0) {
				if (StringUtils.isEmpty(arg0.toString()))
					showResult(false);
			}
		});

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// Changing the type re-runs a new search with the current text so results match the chosen
		// type; with empty text only the selection changes.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (StringUtils.isNotEmpty(getSearchTxt())) {
					hideSoftKeyboard(edit_search);
					requestCombineAll(getSearchTxt(), true);
				}
			}
		});

		findViewById(R.id.tag_btn_type_1).setFocusable(true);

		tag_btn_1 = (TextView) findViewById(R.id.tag_btn_1);
		tag_btn_1.setOnClickListener(onClickHotKey);

		tag_btn_2 = (TextView) findViewById(R.id.tag_btn_2);
		tag_btn_2.setOnClickListener(onClickHotKey);

		tag_btn_3 = (TextView) findViewById(R.id.tag_btn_3);
		tag_btn_3.setOnClickListener(onClickHotKey);

		tag_btn_4 = (TextView) findViewById(R.id.tag_btn_4);
		tag_btn_4.setOnClickListener(onClickHotKey);

		tag_btn_5 = (TextView) findViewById(R.id.tag_btn_5);
		tag_btn_5.setOnClickListener(onClickHotKey);

		tag_btn_6 = (TextView) findViewById(R.id.tag_btn_6);
		tag_btn_6.setOnClickListener(onClickHotKey);

		tag_btn_7 = (TextView) findViewById(R.id.tag_btn_7);
		tag_btn_7.setOnClickListener(onClickHotKey);

		tag_btn_8 = (TextView) findViewById(R.id.tag_btn_8);
		tag_btn_8.setOnClickListener(onClickHotKey);

		// Order here decides which hot word each tag gets: word i goes to the i-th view.
		textViews = new ArrayList<TextView>();
		textViews.add(tag_btn_1);
		textViews.add(tag_btn_2);
		textViews.add(tag_btn_3);
		textViews.add(tag_btn_4);
		textViews.add(tag_btn_5);
		textViews.add(tag_btn_6);
		textViews.add(tag_btn_7);
		textViews.add(tag_btn_8);

		findViewById(R.id.addressSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AddressSearchActivity.lancherActivity(SearchActivity.this);
			}
		});

		contentLayout = findViewById(R.id.contentLayout);
		resultLayout = findViewById(R.id.resultLayout);

		resultListview = (LoadMoreListView) findViewById(R.id.resultListview);
		resultListview.setDivider(ResourceUtil.getDrawables(R.drawable.drawable_divider));
		resultListview.setDividerHeight(1);
		// Scrolling to the end asks for the next page with isNewReq false, so offsets and the list
		// carry on.
		resultListview.setOnLoadingListener(new LoadMoreListView.IsLoadingListener() {
			@Override
			public void onLoad() {
				requestCombineAll(getSearchTxt(), false);
			}
		});

		// Uses id rather than position to index list; a negative id, as rows outside the adapter's
		// data report, is ignored.
		resultListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (allDayTravel != null && !allDayTravel.isEmpty()) {
					if (id >= 0) {
						poiWrapperToAdd = list.get((int) id);

						addToTrip(view);
					}
				} else {
					if (id >= 0) {
						PoiWrapper pw = list.get((int) id);

						// Records the tapped place in the search history before opening it.
						SearchPoi searchPoi = new SearchPoi();
						searchPoi.setCode(pw.getSmPoi().getCode());
						searchPoi.setCodeType(pw.getSmPoi().getCodeType());
						searchPoi.setText(pw.getSmPoi().getText());

						new SearchPoiDao(cxt).add(searchPoi);

						selectPoi(pw);
					}
				}
			}
		});

		list = new ArrayList<PoiWrapper>();
		adapter = new SearchAdapter(this, list);
		resultListview.setAdapter(adapter);

		tabView = (TabView) findViewById(R.id.tabs);
		tabView.setTextColor(ResourceUtil.getColors(R.color.black));
		tabView.setTabs(new String[] { "历史记录", "收藏的点" });
		tabView.setOnTabReselectedListener(this);

		// Footer that wipes the whole history table, then rebuilds the history tab.
		clearFoot = LayoutInflater.from(this).inflate(R.layout.search_history_clear, null);
		clearFoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new SearchPoiDao(SearchActivity.this).clear();

				onSelectTab(0);
			}
		});

		// Same layout for the collected list but with its text emptied and no click action.
		clearFoot_1 = LayoutInflater.from(this).inflate(R.layout.search_history_clear, null);
		((TextView) clearFoot_1.findViewById(R.id.clear_text)).setText("");

		hisListview = (ListView) findViewById(R.id.listview);
		hisListview.setDivider(ResourceUtil.getDrawables(R.drawable.drawable_divider));
		hisListview.setDividerHeight(1);
		hisListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Re-reads history from the DAO; positions match because refreshSearchPoiList
				// builds the adapter from the same DAO list.
				if (tabType == 0) {
					List<SearchPoi> list = new SearchPoiDao(SearchActivity.this).list();

					if (list != null && list.size() > position) {
						SearchPoi searchPoi = list.get(position);

						selectPoi(searchPoi.getCode(), searchPoi.getCodeType());
					}
				}
			}
		});

		collectListview = (ListView) findViewById(R.id.collectListview);
		collectListview.setDivider(ResourceUtil.getDrawables(R.drawable.drawable_divider));
		collectListview.setDividerHeight(1);
		collectListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				hideSoftKeyboard();

				// Positions match the adapter built by refreshCollectPoiList from the same DAO
				// list; out-of-range positions, such as the footer, are ignored.
				List<CollectPoiBean> list = new CollectPoiDao(SearchActivity.this).list();

				if (list != null && list.size() > position) {
					CollectPoiBean collectPoiBean = list.get(position);

					selectPoi(collectPoiBean.getCode(), collectPoiBean.getCodeType());
				}
			}
		});

		// Starts on the tag and tab layout until a search returns results.
		showResult(false);
	}

	/**
	 * Appends rather than replaces, which is how later pages grow the list; a new search empties
	 * it first in requestCombineAll.
	 */
	private void showResult(List<PoiWrapper> list) {
		this.list.addAll(list);
		updateView();
		showResult(true);
	}

	private void showResult(boolean result) {
		if (result) {
			resultLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
		}
	}

	private void updateView() {
		adapter.updateView(list);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops the hot-word queue, which only exists once requestHotWords has run.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}

		hideSoftKeyboard(edit_search);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The worker thread only posts back to the UI thread, so tab setup, keyboard and hot-word
		// fetch run on the UI thread after the window is attached.
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onSelectTab(0);

						showSoftKeyboard(edit_search);

						requestHotWords();
					}
				});
			}
		}).start();
	}

	private void requestHotWords() {

		// The queue is created on first use and reused by later hot-word requests.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}

		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(MainUrl.hotWord, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only a code equal to the string "200" reaches the handler; other codes show
					// a network error toast, and transport errors are ignored.
					if (response.get("code").equals("200")) {

						Message msg = new Message();
						msg.what = 104;
						msg.obj = response;
						handler.sendMessage(msg);
					} else {
						showToastMsg(R.string.network_error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});

		mRequestQueue.add(mJsonObjectRequest);
	}

	private void requestCombineAll(final String text, boolean isNewReq) {
		// With no network the load-more spinner is stopped so the list does not stay in loading
		// state.
		if (!isNetworkOk(true)) {
			resultListview.complateLoad();
			return;
		}

		showProgressDialog();

		// A new search empties the results and resets both offsets and the backend flag so paging
		// restarts at zero on the first backend.
		if (isNewReq) {
			list.clear();
			updateView();

			zdcOffset = 0;
			smOffset = 0;
			hasMoreSmData = true;
		}

		// Cancels whatever search is still pending before issuing the next.
		clearCurrRequest();

		if (radioGroup.getCheckedRadioButtonId() == R.id.tag_btn_type_1 && hasMoreSmData) {// 上海导览POI检索
			requestCombineFromSm(text, isNewReq);
		} else {
			requestCombineFromZdc(text, isNewReq);
		}
	}

	/**
	 * Fetches one first-backend page starting at smOffset and parses it on a worker thread. A page
	 * of 10 keeps paging here and hides the progress dialog; a shorter page is shown and then
	 * chained into an SDK page appended after it. Example: a first page of 7 sets smOffset to 10,
	 * shows 7 rows, clears hasMoreSmData and appends SDK results from zdcOffset 0. An empty body,
	 * a non-200 code, empty data or a parse error clears the flag and hands the query to the SDK
	 * search instead.
	 */
	private void requestCombineFromSm(final String text, final boolean isNewReq) {
		SearchPoiForAreaBean searchPoi = new SearchPoiForAreaBean();
		searchPoi.poiname = text;
		searchPoi.start = smOffset;
		searchPoi.userid = Store.getUserId();

		smRequest = HttpLoader.get("http://203.0.113.10/api/ggapp/discovery/getSelfquery", searchPoi.getMapForSearch(), RBResponse.class,
				MainUrl.CODE_SEARCH_POI_FOR_SEARCH, new HttpLoader.ResponseListener() {
					@Override
					public void onGetResponseSuccess(int requestCode, final RBResponse response) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								String responseStr = response.getResponse();
								if (StringUtils.isNotEmpty(responseStr)) {
									try {
										JSONObject jsonObject = new JSONObject(responseStr);

										if (jsonObject.getInt("code") == 200) {
											JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
											final int length = jsonArray.length();

											if (length > 0) {
												final List<PoiWrapper> resultList = PoiWrapper
														.getPoiWrapperList(jsonArray, -1, -1);

												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														resultListview.complateLoad();

														// Always adds 10 to smOffset, whatever length was
														// returned.
														hasMoreSmData(length);

														showResult(resultList);

														if (length < 10) {
															hasMoreSmData = false;

															// Passes false so the SDK results append to this
															// page instead of clearing it.
															requestCombineFromZdc(text, false);
														} else {
															hideProgressDialog();
														}
													}
												});

												return;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// Reached for an empty body, a non-200 code, empty data or a parse
								// failure.
								hasMoreSmData = false;

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										requestCombineFromZdc(text, isNewReq);
									}
								});
							}
						}).start();
					}

					@Override
					public void onGetResponseError(final int requestCode, final VolleyError error) {
						// A transport error also falls back to the SDK search, after reporting the
						// error and stopping the loading footer.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog();
								Util.onGetResponseError(cxt, requestCode, error);

								resultListview.complateLoad();
								updateView();

								hasMoreSmData = false;

								requestCombineFromZdc(text, isNewReq);
							}
						});
					}
				});
	}

	private void requestCombineFromZdc(final String text, final boolean isNewReq) {

		mHttp = new SearchCgiRequest(this);
		// Requests poi, station, address and phone-number results at offset zdcOffset; only one
		// category is shown, chosen after the response arrives.
		mHttp.requestCombineSearch(text, 0, 0, null, null, zdcOffset, "poi,eki,address,phonenumber",
				new CombineCallback() {
					@Override
					public void onSuccess(final CombineResult combineResult) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								PoiResult poiResult = null;

								// The checked type button picks the category: type 1 takes poi,
								// type 2 address, type 3 station results.
								switch (radioGroup.getCheckedRadioButtonId()) {
								case R.id.tag_btn_type_1:
									poiResult = combineResult.getPoi();
									break;
								case R.id.tag_btn_type_2:
									poiResult = combineResult.getAddress();
									break;
								case R.id.tag_btn_type_3:
									poiResult = combineResult.getEki();
									break;
								}

								final List<PoiWrapper> resultList = PoiWrapper.getPoiWrapperList(poiResult.getPois(),
										-1, -1);

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hideProgressDialog();
										resultListview.complateLoad();

										// Offset and load-more state are updated before the rows
										// are appended.
										hasMoreZdcData(resultList.size());

										showResult(resultList);
									}
								});
							}
						}).start();
					}

					@Override
					public void onError(final com.bratetor.sdklibrary.request.exception.Error error) {
						// Errors report, stop the loading footer and redraw without changing
						// offsets, so the next load retries the same page.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog();
								Util.onGetResponseError(cxt, error);

								resultListview.complateLoad();
								updateView();
							}
						});
					}
				});
	}

	/**
	 * Cancels and forgets both pending requests so a new search starts with none in flight.
	 */
	private void clearCurrRequest() {
		if (mHttp != null) {
			mHttp.cancelHttp();
			mHttp = null;
		}

		if (smRequest != null) {
			HttpLoader.cancelRequest(smRequest);
			smRequest = null;
		}
	}

	/**
	 * Treats 30 as a full SDK page. Example: 30 items move the offset from 0 to 30 and keep
	 * load-more on; a following 12 move it to 42 and mark the list as having no more.
	 */
	private void hasMoreZdcData(int size) {
		zdcOffset += size;

		if (size < 30) {
			resultListview.noMore(true);
		} else {
			resultListview.noMore(false);
		}
	}

	/**
	 * Ignores size and always keeps load-more on; the caller decides when this backend is
	 * finished.
	 */
	private void hasMoreSmData(int size) {
		resultListview.noMore(false);

		smOffset += 10;
	}

	@Override
	public void onTabReselected(int position) {
		onSelectTab(position);
	}

	/**
	 * Records the tab, swaps the two lists' visibility and reloads the shown list from its DAO.
	 */
	private void onSelectTab(int position) {
		tabType = position;

		if (position == 0) {
			hisListview.setVisibility(View.VISIBLE);
			collectListview.setVisibility(View.GONE);

			refreshSearchPoiList();
		} else {
			hisListview.setVisibility(View.GONE);
			collectListview.setVisibility(View.VISIBLE);

			refreshCollectPoiList();
		}
	}

	/**
	 * Adds the clear footer only once when history exists and removes it when empty, then rebuilds
	 * the adapter from the fresh DAO list.
	 */
	private void refreshSearchPoiList() {
		List<SearchPoi> list = new SearchPoiDao(this).list();

		if (list != null && list.size() > 0) {
			if (hisListview.getFooterViewsCount() == 0) {
				hisListview.addFooterView(clearFoot);
			}
		} else {
			if (hisListview.getFooterViewsCount() > 0) {
				hisListview.removeFooterView(clearFoot);
			}
		}

		hisListview.setAdapter(new HistorySearchAdapter(this, list));
	}

	/**
	 * Same footer rule for collected points, using the footer without a click action.
	 */
	private void refreshCollectPoiList() {
		List<CollectPoiBean> list = new CollectPoiDao(this).list();

		if (list != null && list.size() > 0) {
			if (collectListview.getFooterViewsCount() == 0) {
				collectListview.addFooterView(clearFoot_1);
			}
		} else {
			if (collectListview.getFooterViewsCount() > 0) {
				collectListview.removeFooterView(clearFoot_1);
			}
		}

		collectListview.setAdapter(new CollectPoiAdapter(this, list));
	}

	/**
	 * Opens the map directly with the place already held in the result row.
	 */
	private void selectPoi(PoiWrapper poiWrapper) {
		AddressMapForOnePoiActivity.launcherActivity(this, poiWrapper, AddressMapForOnePoiActivity.COME_FROM_SEARCH_POI);
	}

	/**
	 * Fetches the full place for a stored code and type before opening the map; needs network, and
	 * a null place is reported as an error.
	 */
	private void selectPoi(String code, int codeType) {
		if (isNetworkOk(true)) {
			showProgressDialog();

			RequestPoi.request(activity, code, codeType, new RequestPoi.RequestPoiListener() {
				@Override
				public void onGetResponseSuccess(PoiWrapper poiWrapper) {
					hideProgressDialog();

					if (ObjectUtils.isNotNull(poiWrapper)) {
						AddressMapForOnePoiActivity.launcherActivity(activity, poiWrapper, AddressMapForOnePoiActivity.COME_FROM_SEARCH_POI);
					} else {
						Util.onGetResponseError(activity);
					}
				}

				@Override
				public void onGetResponseErr() {
					hideProgressDialog();
					Util.onGetResponseError(activity);
				}
			});
		}
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Reloads both lists so history or collections changed on other screens show up.
		refreshSearchPoiList();
		refreshCollectPoiList();

		super.onResume();
	}

	/**
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			hideSoftKeyboard(edit_search);
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Trimmed, so text made only of spaces counts as empty in the search checks.
	 */
	public String getSearchTxt() {
		return edit_search.getText().toString().trim();
	}

	/**
	 * Shows the day picker preloaded with the passed days; on confirm the picker's list replaces
	 * allDayTravel and a travel entry is built from poiWrapperToAdd. An empty area triggers a
	 * reverse lookup first; otherwise the entry is added at once.
	 */
	protected void addToTrip(View view) {

		add_to_how_day_view.setAllDayTravel(allDayTravel, false);
		add_to_how_day_view.show();

		add_to_how_day_view.setConfirmAddToHowDayListener(new AddToHowDayView.ConfirmAddToHowDayListener() {
			@Override
			public void confirm(final ArrayList<EveryDayTravel> allDayTravels) {

				allDayTravel = allDayTravels;

				travelBean = ObjectUtils.iniTravelBean(poiWrapperToAdd);

				if (travelBean.itemArea.isEmpty()) {// 区域为空时按经纬度获取地址

					requestAddress(travelBean, travelBean.lat, travelBean.lng);
					showProgressDialog(false);
				} else {
					addTravelAndSetResult();
				}
			}

		});

	}

	private void requestAddress(final TravelBean travelBean, String lat, String lon) {
		// Converts degrees to thousandths of an arc-second: 35.0 degrees becomes 35.0 × 3,600,000
		// = 126,000,000.
		long latL = (long) (Float.parseFloat(lat) * (3600 * 1000));
		long lonL = (long) (Float.parseFloat(lon) * (3600 * 1000));

		SearchCgiRequest mHttp = new SearchCgiRequest(this);
		mHttp.requestAddrByLatLon(latL, lonL, new AddrByLatLonCallback() {
			@Override
			public void onSuccess(Poi poi) {
				// Only a non-blank name replaces the area; on error the area stays empty and the
				// entry is still added.
				if (poi.getText() != null && !poi.getText().trim().isEmpty()) {
					travelBean.setItemArea(poi.getText().trim());
				}
				hideProgressDialog();
				addTravelAndSetResult();
			}

			@Override
			public void onError(com.bratetor.sdklibrary.request.exception.Error arg0) {
				hideProgressDialog();
				addTravelAndSetResult();
			}
		});
	}

	public void addTravelAndSetResult() {
		// Looks up the area in the XML table by the name from getCityNameJp and replaces it with
		// getCityName; the first match wins.
		List<AreaBean> readAreaFromXml = XmlTool.readAreaFromXml(this);
		for (AreaBean areaBean : readAreaFromXml) {
			if (travelBean.itemArea.equals(areaBean.getCityNameJp())) {// 日文城市名转换为中文城市名
				travelBean.setItemArea(areaBean.getCityName());
				break;
			}

		}

		// Index of the first checked day, or -1 when none is checked.
		int position = -1;
		for (int i = 0; i < allDayTravel.size(); i++) {

			EveryDayTravel everyDayTravel = allDayTravel.get(i);

			// The entry is added to every checked day, each of which is unchecked and expanded;
			// with days 1 and 2 checked of three, both get it and position is 1.
			if (everyDayTravel.isCheck) {
				everyDayTravel.isCheck = false;
				everyDayTravel.isExpanded = true;

				everyDayTravel.dayTravel.add(travelBean);
				if (position == -1) {
					position = i;
				}
			}
		}

		showToastMsg("添加行程成功");
		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		bundle.putSerializable("allDayTravel", allDayTravel);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		// Sets result code 1009 with the updated days and position without finishing, so the
		// caller receives it once this screen closes.
		setResult(1009, intent);
	}

	public enum SearchType {
		COMBIE_SEARCH, POI_SEARCH, ADDR_SEARCH, EKI_SEARCH
	}

}
