/*
 * Lets the user pick a start, a goal and, in car mode, up to three waypoints, then requests a
 * walking, transit or driving route and opens a result screen. Places are chosen in
 * TransferSelectAddressActivity, and its results come back through onActivityResult by request
 * code into mPoiStart, mPoiGoal and subPois. The confirm button runs checkCurrentPos, which may
 * first resolve the current location; searchRoute then fills the shared mRouteRequest and sends
 * it. A good reply passes through the handler, is checked for routes of the selected mode, and is
 * requested again in Japanese before the detail screen opens and the search is saved to history.
 * The history list is rebuilt on every resume, and its items replay a stored search.
 */
package com.lorlalio.EYShangHai.activity.transfer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cb.utils.ResourceUtil;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.db.TransferHistory;
import com.lorlalio.EYShangHai.db.TransferHistoryDao;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.AlertDialog;
import com.lorlalio.EYShangHai.view.TabView;
import com.bratetor.map.app.util.CurrentSearchManager;
import com.bratetor.navisdk.NaviCgiRequest;
import com.bratetor.navisdk.RouteRequest;
import com.bratetor.navisdk.model.route.RouteData;
import com.bratetor.navisdk.model.route.RouteResponse;
import com.bratetor.navisdk.route.request.callback.RouteCallback;
import com.bratetor.sdkapplication.configuration.LangConfig;
import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.database.model.poi.Point;
import com.bratetor.sdklibrary.manager.SearchCgiRequest;
import com.bratetor.sdklibrary.request.callback.AddrByLatLonCallback;
import com.bratetor.sdklibrary.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.datacom.zenrin.nw.android2.app.action.ZNative;
import net.datacom.zenrin.nw.android2.app.navi.CommonSetting;
import net.datacom.zenrin.nw.android2.app.place.Place;
import net.datacom.zenrin.nw.android2.util.TokyoLocation;

/**
 * 路线检索（步行、公交、驾车）
 */
public class TransferActivity extends BaseActivity implements
		TabView.OnTabReselectedListener, View.OnClickListener {

	/**
	 * Request code passed with the location permission request in requestPermissions.
	 */
	private final int PERMISSION_LOCATION_REQUEST_CODE = 2;

	/** 历史记录 */
	private LinearLayout historyList = null;

	/**
	 * Tab strip whose positions are copied straight into transferType by onTabReselected.
	 */
	private TabView tabView = null;

	/**
	 * Opens the screen with no extras, so onCreate keeps transferType at its default of 1 and sets
	 * no goal.
	 */
	public static final void startActivity(FragmentActivity act) {
		IntentUtil.intent(act, TransferActivity.class);
	}

	/**
	 * Opens the screen with a travel mode preselected; onCreate reads it back under the key
	 * transferType.
	 */
	public static final void startActivity(FragmentActivity act, int transferType) {
		Bundle bundle = new Bundle();
		bundle.putInt("transferType", transferType);
		IntentUtil.intent(act, TransferActivity.class, bundle);
	}

	/**
	 * Also passes a goal under the key goal. onCreate accepts either an SmPoi or a Poi there and
	 * wraps a Poi in a new SmPoi.
	 */
	public static final void startActivity(FragmentActivity act, SmPoi smPoi, int transferType) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("goal", smPoi);
		bundle.putInt("transferType", transferType);
		IntentUtil.intent(act, TransferActivity.class, bundle);
	}

	/** 出行方式：0 步行，1 公交，2 驾车 */
	private int transferType = 1;
	private EditText edit_start = null;
	private EditText edit_end = null;
	private View btn_confirm = null;
	private LinearLayout subRoute = null;
	private View route_line = null;
	private View btn_add = null;
	private View btn_add_1 = null;
	/**
	 * Tag of the waypoint row whose picker was opened. The row's click listener records it so the
	 * result for request code 102 can be matched back to that row.
	 */
	private int subIndex = 0;
	/**
	 * Waypoint POIs indexed by row position. The three slots match the three-row limit in addSub,
	 * and subDel and switchText shift or swap entries so that index i stays aligned with row i.
	 */
	private SmPoi[] subPois = new SmPoi[3];

	/** 小车考虑 */
	private View only_car = null;// 全程小车
	/** 步行车考虑 */
	private View walk_and_bus = null;
	/** 现金 */
	private View select_cash = null;
	/** 交通卡 **/
	private View select_ic = null;
	/** 只选择首都高速 */
	private View select_fast = null;
	/** 选择高速 */
	private View select_heigh_way = null;
	/** 选择ETC */
	private View select_etc = null;

	/**
	 * One request object is reused for every search. searchRoute, setRequestTransit, the ticket
	 * switches and updateView all write into it, and requestRouteData2Jp sends it again with only
	 * the language changed.
	 */
	public RouteRequest mRouteRequest = new RouteRequest();
	/**
	 * Values that searchRoute writes into mRouteRequest from the selected state of the expressway,
	 * highway and ETC switches.
	 */
	private final int EXPRESS = 1;
	private final int NON_EXPRESS = 0;
	private final int CHECKED_CHECKBOX = 1;
	private final int NOT_CHECKED_CHECKBOX = 0;
	/**
	 * Values for RouteRequest.setUse; updateView and setRequestTransit choose between them.
	 */
	private final int USE_CAR = 1;
	private final int USE_WALK_TRAIN = 7;
	/**
	 * Endpoints sent with the request. They stay null until a picker result, a history item, a
	 * goal extra or the current-location lookup fills them, and searchRoute stops while either one
	 * is null.
	 */
	private SmPoi mPoiStart;
	private SmPoi mPoiGoal;
	/**
	 * True when the endpoint came from a map pick, as given by the from_map extra. saveHistory
	 * skips the single-place record for such endpoints.
	 */
	private boolean is_from_map_start = false;
	private boolean is_from_map_end = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer);
		initToolbar();

		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			transferType = bundle.getInt("transferType", 1);
			// Any payload that is not an SmPoi is cast to Poi and wrapped, so mPoiGoal always ends
			// up as an SmPoi.
			if (bundle.containsKey("goal")) {
				Serializable object = bundle.getSerializable("goal");
				if (object instanceof SmPoi) {
					mPoiGoal = (SmPoi)object;
				} else {
					mPoiGoal = new SmPoi((Poi) object);
				}
			}
		}
		// initView reads mPoiGoal and transferType, so it must run after the extras are parsed.
		initView();
		// Ticket type 0 matches select_cash, which initView marks as selected.
		mRouteRequest.setTicketType(0);
		requestPermissions();
	}

	private View prefrenceSetting = null;
	private View settingOptions = null;

	/**
	 * Binds the views, sets the default switch states, and ends with updateView so the visible
	 * controls match transferType.
	 */
	private void initView() {
		prefrenceSetting = findViewById(R.id.prefrenceSetting);
		settingOptions = findViewById(R.id.settingOptions);
		findViewById(R.id.id_toolbar_sep).setVisibility(View.GONE);

		this.btn_add = findViewById(R.id.btn_add);
		this.btn_add.setOnClickListener(this);

		this.edit_start = (EditText) findViewById(R.id.edit_start);
		this.edit_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TransferSelectAddressActivity.lancherActivity(TransferActivity.this, 100);
			}
		});
		// The start field shows the my_place text while mPoiStart is still null. checkCurrentPos
		// treats that text as a request to resolve the current location before searching.
		this.edit_start.setText(getResources().getString(R.string.my_place));

		this.edit_end = (EditText) findViewById(R.id.edit_end);
		this.edit_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TransferSelectAddressActivity.lancherActivity(TransferActivity.this, 101);
			}
		});
		// A preset goal fills the end field while the start stays at my_place, so confirming will
		// look up the current location for the start.
		if (mPoiGoal != null) {
			this.edit_end.setText(mPoiGoal.getText());
		} else {
			this.edit_end.setText("");
		}


		findViewById(R.id.btn_switch).setOnClickListener(this);
		this.btn_confirm = findViewById(R.id.confirm);
		this.btn_confirm.setOnClickListener(this);

		subRoute = (LinearLayout) findViewById(R.id.subRoute);
		this.route_line = findViewById(R.id.route_line);
		btn_add_1 = findViewById(R.id.btn_add_1);
		btn_add_1.setOnClickListener(this);

		this.walk_and_bus = findViewById(R.id.walk_and_bus);

		select_cash = findViewById(R.id.select_cash);
		select_cash.setOnClickListener(this);
		select_cash.setSelected(true);

		select_ic = findViewById(R.id.select_ic);
		select_ic.setOnClickListener(this);
		select_ic.setSelected(false);

		select_fast = findViewById(R.id.select_fast);
		select_fast.setOnClickListener(this);
		select_fast.setSelected(true);

		this.only_car = findViewById(R.id.only_car);

		this.select_heigh_way = findViewById(R.id.select_heigh_way);
		this.select_heigh_way.setOnClickListener(this);
		this.select_heigh_way.setSelected(false);

		this.select_etc = findViewById(R.id.select_etc);
		this.select_etc.setOnClickListener(this);
		this.select_etc.setSelected(false);


		historyList = (LinearLayout) findViewById(R.id.historyList);

		tabView = (TabView) findViewById(R.id.tabs);
		tabView.setTabTextColor(ResourceUtil.getColors(R.color.black));
		tabView.setIndicatorColorResource(R.color.tranfer_text_navi_blue);
		tabView.setTabs(new String[]{"步行", "公交", "驾车"});
		tabView.setOnTabReselectedListener(this);
		tabView.setSelection(this.transferType);
		setPrefreceTab(1);

		updateView();
	}

	/**
	 * In car mode, shows either the inline add button with the waypoint list or the route line
	 * with the second add button, depending on whether any rows exist. In the other modes, only
	 * btn_add_1 is changed here.
	 */
	private void updateAddView() {
		if (this.transferType == 2) {
			if (subRoute.getChildCount() > 0) {
				this.route_line.setVisibility(View.GONE);
				this.btn_add_1.setVisibility(View.GONE);

				btn_add.setVisibility(View.VISIBLE);
				subRoute.setVisibility(View.VISIBLE);
			} else {
				this.route_line.setVisibility(View.VISIBLE);
				this.btn_add_1.setVisibility(View.VISIBLE);
				btn_add.setVisibility(View.INVISIBLE);
				subRoute.setVisibility(View.GONE);
			}
		} else {
			btn_add_1.setVisibility(View.INVISIBLE);
		}
		// Forces the first row's divider to show. A row created at a later position starts with
		// its divider hidden and can become first after deletions. With no rows, getChildAt
		// returns null and the resulting exception is caught and printed.
		try {
			View child = subRoute.getChildAt(0);
			View top_div = child.findViewById(R.id.top_div);
			top_div.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Car mode (2) shows the car options and the waypoint area and sets use to USE_CAR. The other
	 * modes show the walk and transit options and set USE_WALK_TRAIN.
	 */
	private void updateView() {
		if (this.transferType == 2) {
			this.btn_add.setVisibility(View.VISIBLE);
			this.walk_and_bus.setVisibility(View.GONE);
			this.only_car.setVisibility(View.VISIBLE);
			this.mRouteRequest.setUse(USE_CAR);

			this.route_line.setVisibility(View.GONE);
			this.btn_add_1.setVisibility(View.GONE);
			this.subRoute.setVisibility(View.VISIBLE);

		} else {
			this.btn_add.setVisibility(View.INVISIBLE);
			this.walk_and_bus.setVisibility(View.VISIBLE);
			this.only_car.setVisibility(View.GONE);
			this.mRouteRequest.setUse(USE_WALK_TRAIN);

			this.route_line.setVisibility(View.VISIBLE);
			this.btn_add_1.setVisibility(View.VISIBLE);
			this.subRoute.setVisibility(View.GONE);
		}

		/** 步行不需要偏好设置的 */
		if (this.transferType == 0) {
			this.prefrenceSetting.setVisibility(View.GONE);
			this.settingOptions.setVisibility(View.GONE);
		} else {
			this.prefrenceSetting.setVisibility(View.VISIBLE);
			this.settingOptions.setVisibility(View.VISIBLE);
		}

		// Called last so the add controls reflect the current row count, which the branches above
		// do not consider.
		updateAddView();
	}

	/**
	 * Inflates one waypoint row. position becomes both the hint number and the tag that links the
	 * row to subPois, and only position 0 shows the top divider. A click on the field reads the
	 * current tag, not the creation position, so it stays correct after updateSubViewHint
	 * renumbers the rows.
	 */
	private View createSubRoute(final int position) {
		final View item = LayoutInflater.from(this).inflate(R.layout.activity_transfer_car_sub, null);
		final EditText edit_sub = (EditText) item.findViewById(R.id.edit_sub);
		if (position == 0) {
			View top_div = item.findViewById(R.id.top_div);
			top_div.setVisibility(View.VISIBLE);
		} else {
			View top_div = item.findViewById(R.id.top_div);
			top_div.setVisibility(View.GONE);
		}
		edit_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subIndex = (Integer) edit_sub.getTag();
				TransferSelectAddressActivity.lancherActivity(TransferActivity.this, 102);
			}
		});
		edit_sub.setTag(position);
		edit_sub.setHint("途经点" + (position + 1));
		View del = item.findViewById(R.id.del);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subDel(item);
			}
		});
		return item;
	}

	/**
	 * Appends a row at index count and stops at three rows, so indexes stay within subPois. Every
	 * row after the first gets a 5 dp top margin. The caller runs updateAddView afterwards.
	 */
	private void addSub() {
		int count = subRoute.getChildCount();
		if (count < 3) {
			if (count != 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, (int) ViewUtil.dip2px(this, 5), 0, 0);
				subRoute.addView(this.createSubRoute(count), params);
			} else {
				subRoute.addView(this.createSubRoute(count));
			}
			if (subRoute.getChildCount() > 0) {
				this.route_line.setVisibility(View.GONE);
				subRoute.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Removes a row and shifts later waypoints down one slot to close the gap. For example, with
	 * rows A, B, C, deleting the row tagged 0 leaves subPois as B, C, null. updateSubViewHint then
	 * retags the remaining rows 0 and 1 so the tags match the shifted array.
	 */
	private void subDel(View item) {
		View edit = item.findViewById(R.id.edit_sub);
		int tag = (Integer) edit.getTag();
		if (tag == 0) {
			subPois[0] = subPois[1];
			subPois[1] = subPois[2];
			subPois[2] = null;
		} else if (tag == 1) {
			subPois[1] = subPois[2];
			subPois[2] = null;
		} else {
			subPois[2] = null;
		}

		subRoute.removeView(item);
		updateSubViewHint();
		// When the last row is removed, the route line shows again and the list is hidden.
		if (subRoute.getChildCount() == 0) {
			this.route_line.setVisibility(View.VISIBLE);
			subRoute.setVisibility(View.GONE);
		}
		updateAddView();
	}

	/**
	 * Renumbers hints and tags from the current child order. It must follow any removal so that
	 * tags keep indexing subPois correctly.
	 */
	private void updateSubViewHint() {
		int count = subRoute.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = subRoute.getChildAt(i);
			EditText edit_sub = (EditText) child.findViewById(R.id.edit_sub);
			edit_sub.setHint("途经点" + (i + 1));
			edit_sub.setTag(i);
		}
	}

	/**
	 * Dispatches clicks by view id for every view that initView registered with this activity as
	 * its listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tag_btn_1:
				setPrefreceTab(1);
				break;
			case R.id.tag_btn_2:
				setPrefreceTab(2);
				break;
			case R.id.tag_btn_3:
				setPrefreceTab(3);
				break;
			case R.id.confirm:
				checkCurrentPos();
				break;
			case R.id.btn_switch:
				switchText();
				break;
			case R.id.btn_add_1:
			case R.id.btn_add:
				addSub();
				updateAddView();
				break;
			// Cash and card are kept opposite: toggling one sets the other to its inverse. The
			// ticket type follows select_cash, 0 when it is selected and 1 otherwise.
			case R.id.select_cash:// 现金
				select_cash.setSelected(!select_cash.isSelected());
				select_ic.setSelected(!select_cash.isSelected());
				if (select_cash.isSelected()) {
					mRouteRequest.setTicketType(0);
				} else {
					mRouteRequest.setTicketType(1);
				}
				break;
			// The same pairing from the card side. The ticket type is still read from select_cash,
			// which after the inversion is the opposite of select_ic.
			case R.id.select_ic:// 交通卡
				select_ic.setSelected(!select_ic.isSelected());
				select_cash.setSelected(!select_ic.isSelected());
				if (select_cash.isSelected()) {
					mRouteRequest.setTicketType(0);
				} else {
					mRouteRequest.setTicketType(1);
				}
				break;
			case R.id.select_fast: // 首都高速
				if (select_fast.isSelected()) {
					select_fast.setSelected(false);
				} else {
					select_fast.setSelected(true);
				}
				break;
			// Turning the highway option off also turns ETC off, since ETC can only be on while
			// the highway option is on.
			case R.id.select_heigh_way: // 高速公路
				if (select_heigh_way.isSelected()) {
					select_heigh_way.setSelected(false);
					select_etc.setSelected(false);
				} else {
					select_heigh_way.setSelected(true);
				}
				break;
			// ETC toggles only while the highway option is selected; otherwise it is forced off.
			case R.id.select_etc: // ETC
				if (select_heigh_way.isSelected()) {
					if (select_etc.isSelected()) {
						select_etc.setSelected(false);
					} else {
						select_etc.setSelected(true);
					}
				} else {
					select_etc.setSelected(false);
				}
				break;
		}
	}

	private void setPrefreceTab(int i) {
	}


	/**
	 * Swaps the start and goal text, POIs and from-map flags, and reverses the waypoint order so
	 * the route runs backwards. With two rows they swap. With three, the first and last swap and
	 * the middle stays, so A, B, C becomes C, B, A. A single row needs no change.
	 */
	private void switchText() {
		String text_start = edit_start.getText().toString();
		String text_end = edit_end.getText().toString();

		edit_start.setText(text_end);
		edit_end.setText(text_start);

		SmPoi t = mPoiStart;
		mPoiStart = mPoiGoal;
		mPoiGoal = t;
		boolean tFromMap = is_from_map_start;
		is_from_map_start = is_from_map_end;
		is_from_map_end = tFromMap;

		int count = subRoute.getChildCount();
		if (count == 2) {
			SmPoi t1 = subPois[0];
			subPois[0] = subPois[1];
			subPois[1] = t1;

			EditText edit_sub_0 = (EditText) subRoute.getChildAt(0).findViewById(R.id.edit_sub);
			EditText edit_sub_1 = (EditText) subRoute.getChildAt(1).findViewById(R.id.edit_sub);

			String s = edit_sub_0.getText().toString();
			edit_sub_0.setText(edit_sub_1.getText());
			edit_sub_1.setText(s);
		} else if (count == 3) {
			SmPoi t1 = subPois[0];
			subPois[0] = subPois[2];
			subPois[2] = t1;

			EditText edit_sub_0 = (EditText) subRoute.getChildAt(0).findViewById(R.id.edit_sub);
			EditText edit_sub_2 = (EditText) subRoute.getChildAt(2).findViewById(R.id.edit_sub);

			String s = edit_sub_0.getText().toString();
			edit_sub_0.setText(edit_sub_2.getText());
			edit_sub_2.setText(s);
		}
	}

	/**
	 * Checks the two fields first. When either holds the my_place text, it resolves the current
	 * location before searching; otherwise it calls searchRoute directly. Equal texts are rejected
	 * first, which also stops both fields from holding my_place at once.
	 */
	private void checkCurrentPos() {
		final String textStart = edit_start.getText().toString();
		final String textGoal = edit_end.getText().toString();
		if (TextUtils.isEmpty(textStart)) {
			showToastMsg("请输入起点");
		} else if (TextUtils.isEmpty(textGoal)) {
			showToastMsg("请输入终点");
		} else if (!textStart.equals(textGoal)) {
			// 不为空，判断当前位置
			final String currLocTxt = getResources().getString(R.string.my_place);
			if (textStart.equals(currLocTxt) || textGoal.equals(currLocTxt)) {
				if (!ZNative.isNetworkConnected()) {
					showToastMsg(R.string.network_error);
					return;
				}

				// The location lookup runs only when CurrentSearchManager.isShow() returns false;
				// otherwise the click does nothing more.
				if (!CurrentSearchManager.isShow()) {
					mGps = CurrentSearchManager.locationCurrent(this, true);
					if (ObjectUtils.isWithinJapan(mGps)) {
						showProgressDialog(false);
						// Any earlier reverse-geocode request is cancelled, so only one callback
						// can fill the endpoint.
						if (mHttp != null) {
							mHttp.cancelHttp();
						}
						mHttp = new SearchCgiRequest(this);
						// Coordinates are passed as y then x. On success, the returned Poi has its
						// lat and lng replaced by the GPS position converted with
						// ObjectUtils.minute2Degree. A null Poi leaves the endpoint unchanged, and
						// searchRoute runs in both cases.
						mHttp.requestAddrByLatLon(mGps.pos.y, mGps.pos.x, new AddrByLatLonCallback() {
							@Override
							public void onSuccess(Poi poi) {
								// Only one side is filled: the start if its text is my_place,
								// otherwise the goal.
								if (textStart.equals(currLocTxt)) {
									if (ObjectUtils.isNotNull(poi)) {
										mPoiStart = new SmPoi(poi);
										mPoiStart.setLat(ObjectUtils.minute2Degree(mGps.pos.y));
										mPoiStart.setLng(ObjectUtils.minute2Degree(mGps.pos.x));
									}
								} else {
									if (ObjectUtils.isNotNull(poi)) {
										mPoiGoal = new SmPoi(poi);
										mPoiGoal.setLat(ObjectUtils.minute2Degree(mGps.pos.y));
										mPoiGoal.setLng(ObjectUtils.minute2Degree(mGps.pos.x));
									}
								}
								hideProgressDialog();
								searchRoute();
							}

							@Override
							public void onError(com.bratetor.sdklibrary.request.exception.Error error) {
								hideProgressDialog();
								Util.onGetResponseError(cxt, error);
							}
						});
					} else {
						if (textStart.equals(currLocTxt)) {
							showToastMsg("请设置起点位置");
						} else {
							showToastMsg("请设置终点位置");
						}
					}
				}
			} else {
				searchRoute();
			}
		} else {
			showToastMsg("出发地与目的地相同,请重新设置!");
		}
	}

	/**
	 * The reverse-geocode request and the GPS fix it uses. The fix is kept in a field so the
	 * callback can read its position.
	 */
	private SearchCgiRequest mHttp;
	private TokyoLocation mGps;

	/**
	 * 切换tab
	 *
	 * @param i
	 */
	@Override
	public void onTabReselected(int i) {
		// Any tab selection rewrites transferType and applies the mode again through updateView.
		// Waypoint rows and their POIs are kept and only hidden outside car mode.
		this.transferType = i;
		updateView();
	}

	/**
	 * Clears all three waypoint slots with -1 and empty names first, so waypoints from an earlier
	 * search are not sent again. In car mode it then copies each filled subPois entry into the
	 * slot of the same index, and empty rows leave their slot cleared. Car mode with no filled
	 * waypoint switches use to USE_WALK_TRAIN, otherwise to USE_CAR. Returns true.
	 */
	private boolean setRequestTransit() {
		// 初始化所有的经过点
		this.mRouteRequest.setMx1(-1);
		this.mRouteRequest.setMy1(-1);
		this.mRouteRequest.setMn1("");
		this.mRouteRequest.setMx2(-1);
		this.mRouteRequest.setMy2(-1);
		this.mRouteRequest.setMn2("");
		this.mRouteRequest.setMx3(-1);
		this.mRouteRequest.setMy3(-1);
		this.mRouteRequest.setMn3("");

		if (this.transferType == 2) {
			int count = subRoute.getChildCount();
			boolean flag = false;
			for (int i = 0; i < count; i++) {
				if (subPois[i] != null) {
					flag = true;
					SmPoi poi = subPois[i];
					Point mPoint1 = poi.getPoint();
					if (i == 0) {
						this.mRouteRequest.setMx1(mPoint1.lon);
						this.mRouteRequest.setMy1(mPoint1.lat);
						this.mRouteRequest.setMn1(poi.getText());
					} else if (i == 1) {
						this.mRouteRequest.setMx2(mPoint1.lon);
						this.mRouteRequest.setMy2(mPoint1.lat);
						this.mRouteRequest.setMn2(poi.getText());
					} else {
						this.mRouteRequest.setMx3(mPoint1.lon);
						this.mRouteRequest.setMy3(mPoint1.lat);
						this.mRouteRequest.setMn3(poi.getText());
					}
				}
			}

			if (!flag) {
				this.mRouteRequest.setUse(USE_WALK_TRAIN);
			} else {
				this.mRouteRequest.setUse(USE_CAR);
			}

		}

		return true;
	}

	/**
	 * Checks, in order: offline mode, a missing start, waypoint setup, a missing goal, equal POI
	 * codes, Japan bounds for both ends and network access. It shows a message and stops at the
	 * first failure. It then copies both endpoints, the current date and time and the switch
	 * states into mRouteRequest and sends it.
	 */
	private void searchRoute() {
		if (CommonSetting.isOffline()) {
			ToastUtils.show(R.string.toast_error_offline_enabled);
			return;
		}

		if (mPoiStart == null) {
			showToastMsg("请选择起点");
			return;
		}

		if (!setRequestTransit()) {
			return;
		}
		if (mPoiGoal == null) {
			showToastMsg("请选择终点");
			return;
		}

		// startEqualGoalPoi dereferences both POIs, so it must stay after both null checks.
		if (startEqualGoalPoi()) {
			showToastMsg(R.string.start_and_goal_poi_null);
			return;
		}

		if (!ObjectUtils.isWithinJapan(mPoiStart.getLatDouble(), mPoiStart.getLngDouble())) {
			showToastMsg(R.string.notice_location_not_injapan);
			return;
		}

		if (!ObjectUtils.isWithinJapan(mPoiGoal.getLatDouble(), mPoiGoal.getLngDouble())) {
			showToastMsg(R.string.notice_location_not_injapan);
			return;
		}

		if (!ZNative.isNetworkConnected()) {
			showToastMsg(R.string.network_error);
			return;
		}

		if (mPoiStart != null) {
			Point mGoalPoint = mPoiStart.getPoint();
			mRouteRequest.setSx(mGoalPoint.lon);
			mRouteRequest.setSy(mGoalPoint.lat);
			mRouteRequest.setStart(mPoiStart.getText());
		} else {
			mRouteRequest.setSx(0);
			mRouteRequest.setSy(0);
			mRouteRequest.setStart("");
		}

		if (mPoiGoal != null) {
			Point mPoint2 = mPoiGoal.getPoint();
			mRouteRequest.setGx(mPoint2.lon);
			mRouteRequest.setGy(mPoint2.lat);
			mRouteRequest.setGoal(mPoiGoal.getText());
		} else {
			mRouteRequest.setGx(0);
			mRouteRequest.setGy(0);
			mRouteRequest.setGoal("");
		}

		// Separators are removed so date and time are sent as digits only; for example, a time of
		// 12:30 becomes 1230.
		String date = DateUtils.getDate(new Date());
		date = date.replace("-", "");

		String time = DateUtils.getTime(new Date());
		time = time.replace(":", "");
		mRouteRequest.setExpress(
				select_fast.isSelected() ? EXPRESS : NON_EXPRESS);
		mRouteRequest.setDate(date);
		mRouteRequest.setTime(time);
		mRouteRequest.setOnHighway(
				select_heigh_way.isSelected() ? CHECKED_CHECKBOX : NOT_CHECKED_CHECKBOX);
		mRouteRequest.setSmartIc(
				select_etc.isSelected() ? CHECKED_CHECKBOX : NOT_CHECKED_CHECKBOX);
		mRouteRequest.setStr(0);
		// 第一次检索用默认语言（上次检索后留下的"jp"只用于日文结果）
		mRouteRequest.setLanguage(null);

		showProgressDialog(false);
		// The previous route request is cancelled before mNaviCgiRequest is replaced, so a stale
		// reply cannot open a result screen.
		cancelLastNaviRequest();
		mNaviCgiRequest = new NaviCgiRequest(this);
		mNaviCgiRequest.requestRouteData(mRouteRequest, new RouteCallback() {
			@Override
			public void onSuccess(RouteResponse response) {
				// The reply is posted with what = 100, the only code handleMessage acts on, to the
				// handler created with the activity, so it is handled on that thread's looper.
				Message msg = new Message();
				msg.what = 100;
				msg.obj = response;
				handler.sendMessage(msg);
			}

			@Override
			public void onError(com.bratetor.sdklibrary.request.exception.Error error) {
				// A failed request closes the progress dialog and shows the no-route dialog.
				hideProgressDialog();
				error.printStackTrace();
				TransferActivity.this.showDialog();
			}
		});
	}

	/**
	 * Checks a route reply. A non-empty title, no routes, or no route whose use label matches the
	 * mode (步行 for walk, 电车 for transit, 汽车 for car) shows the no-route dialog. Otherwise the
	 * whole unfiltered response goes to requestRouteData2Jp, with flag 1 for transit and 0 for the
	 * other modes; the filtered list only decides whether to continue.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					final RouteResponse response = (RouteResponse) msg.obj;
					if (!TextUtils.isEmpty(response.getTitle())) {
						TransferActivity.this.showDialog();
					} else {
						if (transferType == 0) { //步行
							List<RouteData> list = response.getResult().getRoutes();
							if (list == null || list.size() == 0) {
								TransferActivity.this.showDialog();
								return;
							} else {
								List<RouteData> resultList = new ArrayList<>();
								String condition = "步行";
								for (int i = 0; i < list.size(); i++) {
									if (condition.equals(list.get(i).getUse())) {
										resultList.add(list.get(i));
									}
								}
								if (resultList == null || resultList.size() == 0) {
									TransferActivity.this.showDialog();
								} else {
									TransferActivity.this.requestRouteData2Jp(response,0);
								}
							}
						} else if (transferType == 1) { //公交
							List<RouteData> list = response.getResult().getRoutes();
							if (list == null || list.size() == 0) {
								TransferActivity.this.showDialog();
								return;
							} else {
								List<RouteData> resultList = new ArrayList<>();
								String condition = "电车";
								for (int i = 0; i < list.size(); i++) {
									if (condition.equals(list.get(i).getUse())) {
										resultList.add(list.get(i));
									}
								}
								if (resultList == null || resultList.size() == 0) {
									TransferActivity.this.showDialog();
								} else {
									TransferActivity.this.requestRouteData2Jp(response,1);
								}
							}
						} else { //驾驶
							List<RouteData> list = response.getResult().getRoutes();
							if (list == null || list.size() == 0) {
								TransferActivity.this.showDialog();
								return;
							} else {
								List<RouteData> resultList = new ArrayList<>();
								String condition = "汽车";
								for (int i = 0; i < list.size(); i++) {
									if (condition.equals(list.get(i).getUse())) {
										resultList.add(list.get(i));
									}
								}
								if (resultList == null || resultList.size() == 0) {
									TransferActivity.this.showDialog();
								} else {
									TransferActivity.this.requestRouteData2Jp(response,0);
								}
							}
						}
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Sends the same request again in Japanese and opens the result screen with both replies. If
	 * the Japanese request fails, the screen opens with only the first reply. The progress dialog
	 * from searchRoute stays up until either callback fires.
	 */
	private void requestRouteData2Jp(final RouteResponse response, final int flag) {
		cancelLastNaviRequest();

		// The app-wide language (CommonSetting and LangConfig) is Japanese only while this request
		// is sent, and is set back right after.
		String language = CommonSetting.getLanguage();
		CommonSetting.setLanguage("jp");
		LangConfig.setAppDefaultLanguage(this,"jp");
		mRouteRequest.setLanguage("jp");
		mNaviCgiRequest = new NaviCgiRequest(this);
		mNaviCgiRequest.requestRouteData(mRouteRequest, new RouteCallback() {
			@Override
			public void onSuccess(RouteResponse responseJp) {
				hideProgressDialog();
				startRouteMapDetailActivity(response,responseJp,flag);
			}

			@Override
			public void onError(com.bratetor.sdklibrary.request.exception.Error error) {
				hideProgressDialog();
				startRouteMapDetailActivity(response,null,flag);
			}
		});
		CommonSetting.setLanguage(language);
		LangConfig.setAppDefaultLanguage(this, language);
	}

	/**
	 * Turns the replies into JSON strings for the bundle; the Japanese one is added only when
	 * present. Flag 0 opens RouteMapDetailActivity; any other flag opens NaviResultActivity with
	 * the start and end texts added. The search is then saved to history.
	 */
	private void startRouteMapDetailActivity(RouteResponse response,RouteResponse responseJp, int flag) {
		Bundle bundle = new Bundle();
		bundle.putInt("transferType",transferType);
		bundle.putString("route_restult", new Gson().toJson(response));
		if (responseJp != null) {
			bundle.putString("route_restult_jp", new Gson().toJson(responseJp));
		}
		if (flag == 0) {
			RouteMapDetailActivity.lancherActivity(this, bundle);
		} else {
			bundle.putString("strat",edit_start.getText().toString());
			bundle.putString("end",edit_end.getText().toString());
			NaviResultActivity.lancherActivity(this, bundle);
		}


		saveHistory();
	}
	/**
	 * Compares POI codes, so two entries with the same code count as the same place. Both POIs
	 * must be non-null.
	 */
	private boolean startEqualGoalPoi() {
		return mPoiStart.getCode().equals(mPoiGoal.getCode());
	}

	private NaviCgiRequest mNaviCgiRequest = null;

	/**
	 * Does nothing before the first route request is created.
	 */
	void cancelLastNaviRequest() {
		if (mNaviCgiRequest != null) {
			mNaviCgiRequest.cancel();
		}
	}

	/**
	 * Results from TransferSelectAddressActivity are routed by request code: 100 for start, 101
	 * for goal, 102 for a waypoint. Results other than RESULT_OK are ignored. Each branch accepts
	 * an SmPoi or a Poi under the poi extra and stores an SmPoi.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 100 && resultCode == RESULT_OK) {
			is_from_map_start = data.getBooleanExtra("from_map",false);
			Serializable obj = data.getSerializableExtra("poi");
			if (obj instanceof SmPoi) {
				mPoiStart = (SmPoi) obj;
			} else {
				mPoiStart = new SmPoi((Poi) obj);
			}

			edit_start.setText(mPoiStart.getText());
			// Once both fields have text, the search runs by itself. In car mode with waypoint
			// rows it is skipped while the subPois slot of any row is null.
			if (edit_end.getText().toString().length() > 0) {
				if (subPois != null) {
					if (tabView.getCurrentPosition() == 2 && subRoute.getChildCount() > 0) {
						for (int i = 0; i < subRoute.getChildCount(); i++) {
							if (subPois[i] == null) {
								return;
							}
						}
					}

				}
				btn_confirm.performClick();
			}

		} else if (requestCode == 101 && resultCode == RESULT_OK) {
			is_from_map_end = data.getBooleanExtra("from_map",false);
			Serializable obj = data.getSerializableExtra("poi");
			if (obj instanceof SmPoi) {
				mPoiGoal = (SmPoi) obj;
			} else {
				mPoiGoal = new SmPoi((Poi) obj);
			}

			edit_end.setText(mPoiGoal.getText());
			if (edit_start.getText().toString().length() > 0) {
				if (subPois != null) {
					if (tabView.getCurrentPosition() == 2 && subRoute.getChildCount() > 0) {
						for (int i = 0; i < subRoute.getChildCount(); i++) {
							if (subPois[i] == null) {
								return;
							}
						}
					}
				}
				btn_confirm.performClick();
			}
		} else if (requestCode == 102 && resultCode == RESULT_OK) {
			int count = subRoute.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = subRoute.getChildAt(i);
				EditText edit_sub = (EditText) child.findViewById(R.id.edit_sub);
				if (subIndex == (Integer) edit_sub.getTag()) {
					Serializable obj = data.getSerializableExtra("poi");
					if (obj instanceof SmPoi) {
						subPois[i] = (SmPoi) obj;
					} else {
						subPois[i] = new SmPoi((Poi) obj);
					}
					edit_sub.setText(subPois[i].getText());
					break;
				}
			}
		}
	}


	/**
	 * Rebuilding here picks up the record that saveHistory adds before a result screen opens, once
	 * the user comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateHistoryList();
	}
	/**
	 * Rebuilds the list from TransferHistoryDao.routeList() and adds a clear entry only when at
	 * least one record exists. That entry calls clear("0"), the type saveHistory gives route
	 * records, and empties the list.
	 */
	private void updateHistoryList() {
		historyList.removeAllViews();
		TransferHistoryDao dao = new TransferHistoryDao(this);
		List<TransferHistory> list = dao.routeList();
		if (list != null && list.size() > 0) {
			for (TransferHistory transferPoi : list) {
				historyList.addView(createHistoryItem(transferPoi));
			}
			View clearView = LayoutInflater.from(this).inflate(R.layout.search_history_clear, null);
			TextView tv = (TextView) clearView.findViewById(R.id.clear_text);
			tv.setText("清除历史记录");
			clearView.setPadding(0, (int) ViewUtil.dip2px(this, 20), 0, (int) ViewUtil.dip2px(this, 20));
			clearView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new TransferHistoryDao(TransferActivity.this).clear("0");
					historyList.removeAllViews();
				}
			});
			historyList.addView(clearView);
		}
	}

	/**
	 * Each item keeps its record as its tag. A click restores both texts and both POIs from the
	 * stored bytes, then clicks confirm, so the replay goes through checkCurrentPos like a manual
	 * search.
	 */
	private View createHistoryItem(TransferHistory transferPoi) {
		View view = LayoutInflater.from(this).inflate(R.layout.search_history_list_item, null);
		view.setTag(transferPoi);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null && v.getTag() instanceof TransferHistory) {
					TransferHistory data = (TransferHistory) v.getTag();

					edit_start.setText(data.getStart());
					edit_end.setText(data.getEnd());
					mPoiStart = Util.getClass(data.getStart_poi(), SmPoi.class);
					mPoiGoal = Util.getClass(data.getEnd_poi(), SmPoi.class);
					btn_confirm.performClick();
				}
			}
		});

		view.setTag(transferPoi);
		TextView item_title_txt = (TextView) view.findViewById(R.id.item_title_txt);
		// The start is shown in grey and the dash and end in black, using font tags passed through
		// Html.fromHtml.
		item_title_txt.setText(Html.fromHtml("<font color='#b9b9b9'>" + transferPoi.getStart() + "</font><font color='black'> - " + transferPoi.getEnd() + "</font>"));

		return view;
	}

	/**
	 * Stores one route record of type 0 with both texts and serialised POIs. It then stores,
	 * through add1, one single-place record of type 1 for each endpoint not taken from the map.
	 * Nothing is saved if either POI is null.
	 */
	private void saveHistory() {
		if (mPoiStart != null && mPoiGoal != null) {
			TransferHistoryDao dao = new TransferHistoryDao(this);
			TransferHistory history = new TransferHistory();
			history.setStart(edit_start.getText().toString().trim());
			history.setEnd(edit_end.getText().toString().trim());
			history.setType("0");
			history.setStart_poi(Util.getByteData(mPoiStart));
			history.setEnd_poi(Util.getByteData(mPoiGoal));
			int result = dao.add(history);
            System.out.println(result);

            if (!is_from_map_start) { // 不是从地图拿到的起点
                TransferHistory history1 = new TransferHistory();
                history1.setStart(edit_start.getText().toString().trim());
                history1.setType("1");
                history1.setStart_poi(Util.getByteData(mPoiStart));
                result = dao.add1(history1);
                System.out.println(result);
            }
            if (!is_from_map_end) { // 不是从地图拿到的终点
                TransferHistory history2 = new TransferHistory();
                history2.setStart(edit_end.getText().toString().trim());
                history2.setType("1");
                history2.setStart_poi(Util.getByteData(mPoiGoal));
                result = dao.add1(history2);
                System.out.println(result);
            }
		}
	}

	/**
	 * 执行实际的定位权限申请.
	 */
	private void requestPermissions() {
		// Without the permission, a rationale dialog leads to the system request, and otherwise a
		// dialog offers the app's settings page. With the permission, Place.self().start() runs.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				//没有权限，弹窗提示
				new AlertDialog(this).builder().setTitle("温馨提示").setCancelable(false)
						.setMsg(getResources().getString(R.string.request_permission_message))
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActivityCompat.requestPermissions(TransferActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION_REQUEST_CODE);
							}
						}).show();

			} else {
				//用户已拒绝;
				new AlertDialog(this).builder().setTitle("温馨提示").setMsg("程序无法获取当前位置,请打开程序的定位权限")
						.setPositiveButton("去设置", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getAppDetailSettingIntent(TransferActivity.this);
							}
						}).setNegativeButton("取消", null).show();
			}
		} else {
			Place.self().start();
		}
	}

	/**
	 * Closes the progress dialog and shows the no-route dialog, but not once the activity is
	 * finishing. The button's listener has an empty body.
	 */
	public void showDialog(){
		if (!isFinishing()) {
			hideProgressDialog();
			new AlertDialog(this).builder().setTitle("温馨提示")
					 .setMsg("找不到合适路线,建议更换交通方式").setCancelable(false)
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}

	}
	/**
	 * 跳转手机应用程序的详情界面
	 */
	private void getAppDetailSettingIntent(Context context) {
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// From API 9, the package URI targets the system app-details screen for this app. Older
		// versions open the settings app's InstalledAppDetails class with the package name as an
		// extra.
		if (Build.VERSION.SDK_INT >= 9) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= 8) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
		}
		startActivity(localIntent);
	}

}
