/*
 * Lets the user build a list of destination areas and returns it to the caller. onCreate seeds the
 * picks from the "areas" extra, loads all areas from Store, wires the two lists, then fetches hot
 * cities. The left list shows hot cities and then all areas, and the right list shows the current
 * picks. The add and delete handlers keep selectedCity and selectedCitysCode in step, so the code
 * list can reject repeats. The confirm button returns the picks with result code 1999.
 */
package com.lorlalio.EYShangHai.activity.trip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.trip.adapter.AddressLeftAdapter;
import com.lorlalio.EYShangHai.activity.trip.adapter.AddressRightAdapter;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.HotCityResponse;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择目的地 界面
 */
public class SelectAddressActivity extends BaseActivity implements
		View.OnClickListener {
	private AddressLeftAdapter leftAdapter;
	private AddressRightAdapter rightAdapter;
	private List<AreaBean> hotCitys = new ArrayList<AreaBean>();
	private ListView leftListView = null;
	private ListView rightListView = null;
	// Areas
	private List<AreaBean> otherCitys = new ArrayList<AreaBean>();
	/**
	 * Holds the picked areas in pick order. onCreate replaces it with the incoming "areas" extra,
	 * and the confirm button sends it back.
	 */
	private ArrayList<AreaBean> selectedCity = new ArrayList<AreaBean>();
	/**
	 * Area codes of the picks, used for duplicate checks. A code joined with "、" is stored whole
	 * and also as each of its parts.
	 */
	private List<String> selectedCitysCode = new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);

		initToolbar();
		setToolBarTitle("目的地");
        // Must run before initView, because the right adapter is built on this list object.
        selectedCity  = (ArrayList<AreaBean>) getIntent().getSerializableExtra("areas");
        for (AreaBean area : selectedCity){
            selectedCitysCode.add(area.getSymbolAreaStr());
        }

        // initData must come before initView so the left adapter gets the loaded area list rather
        // than the empty initial one.
        initData();
		initView();
		requestHitCityJson();
	}
	
	private void initData() {
		otherCitys = Store.getAreas(this);
	}

	private void initView() {
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		leftListView = (ListView) findViewById(R.id.leftListView);
		rightListView = (ListView) findViewById(R.id.rightListView);
		leftAdapter = new AddressLeftAdapter(SelectAddressActivity.this,
				otherCitys, false);
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// positions 0 and hotCitys.size() + 1 are section headers
						if (position == 0
							|| position == hotCitys.size() + 1) {
							// do nothing
						} else {
							AreaBean city;
							// Example: with 3 hot cities, positions 1–3 map to hotCitys 0–2 and
							// position 4 is the second header. Position 5 maps to otherCitys index
							// 5 - 3 - 2 = 0. hotCitys is read at click time, so the offsets follow
							// the list installed by the hot-city response.
							if (position > hotCitys.size()+ 1) {
								city = otherCitys.get(position- hotCitys.size() - 2);
							} else {
								city = hotCitys.get(position - 1);
							}
							String code = city.getSymbolAreaStr();
							if (null != code) {
								// Only the whole code is checked, but the parts of earlier
								// compound codes are in the list too. After picking "A、B", a city
								// with code "A" is rejected. A pick with a null code skips the
								// check, so it can be added more than once.
								if (selectedCitysCode.contains(code)) {
									showToastMsg("您已经选择过该城市");
									return;
								}
								selectedCitysCode.add(code);
								if (code.contains("、")) {
									String[] strs = code.split("、");
									for (String string : strs) {
										selectedCitysCode.add(string);
									}
								}
							}

							selectedCity.add(city);
							rightAdapter.upDataView(selectedCity);
							rightListView.setSelection(rightListView.getBottom());
						}
					}
				});
		leftListView.setAdapter(leftAdapter);
		rightAdapter = new AddressRightAdapter(SelectAddressActivity.this,
				selectedCity, new AddressRightAdapter.DeleteOnClickListener() {

					@Override
					public void onDeleteOnClick(AreaBean CityInfo) {
						String code = CityInfo.getSymbolAreaStr();
						if (null != code) {
							// List.remove drops one occurrence per call. This undoes the single
							// add of the whole code, and of each part, made on selection.
							selectedCitysCode.remove(code);
							if (code.contains("、")) {
								String[] strs = code.split("、");
								for (String string : strs) {
									selectedCitysCode.remove(string);
								}
							}

						}

						// Relies on AreaBean equality to find this entry among the picks.
						selectedCity.remove(CityInfo);
						rightAdapter.upDataView(selectedCity);
					}
				});
		rightListView.setAdapter(rightAdapter);
	}

	private void requestHitCityJson() {
		// Both callbacks dismiss this dialog. On success the finally block also covers the JSON
		// error path.
		showProgressDialog();
		// Request code CODE_GET_HOT_AREA uses cached data when present and otherwise goes to the web.
		HttpLoader.get(MainUrl.URL_GET_HOT_CITY, null,
				HotCityResponse.class, MainUrl.CODE_GET_HOT_AREA, true,
				HttpLoader.CacheReadType.CacheReadTypeCacheOrWeb.ordinal(),
				new HttpLoader.ResponseListener() {

					@Override
					public void onGetResponseSuccess(int requestCode,
							RBResponse response) {
						List<AreaBean> lefthotReas = new ArrayList<AreaBean>();
						try {
							HotCityResponse hotCityResponse = (HotCityResponse) response;
							if (hotCityResponse.getCode() == 200
									&& StringUtils.isNotEmpty(hotCityResponse
											.getResponse())) {
								JSONObject jsonObject = new JSONObject(
										hotCityResponse.getResponse())
										.getJSONObject("datas");
								// Each key of "datas" names one hot city. The keys are sorted as
								// strings, so the order follows character order (for example "10"
								// sorts before "2").
								Iterator<String> keys = jsonObject.keys();
								List<String> index = new ArrayList<String>();
								while (keys.hasNext()) {
									index.add(keys.next());
								}
								Collections.sort(index);
								for (String string : index) {
									AreaBean leftAreaBean = new AreaBean();
									lefthotReas.add(leftAreaBean);
									leftAreaBean.setOrder(string);
									leftAreaBean
											.setCityName(jsonObject
													.getJSONObject(
															leftAreaBean
																	.getOrder())
													.getString("city_name"));
									// The area code is looked up from the city name, so duplicate
									// checks on hot cities compare these looked-up codes.
									leftAreaBean
											.setSymbolAreaStr(ObjectUtils
													.getAreaCode(
															SelectAddressActivity.this,
															leftAreaBean
																	.getCityName()));
								}
								// A new list replaces hotCitys instead of filling the old one, and
								// the left adapter is given that new list. A non-200 code or an
								// empty body leaves the previous hot list in place.
								hotCitys = lefthotReas;
								leftAdapter.upDataView(hotCitys);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally {
							hideProgressDialog();
						}
					}

					@Override
					public void onGetResponseError(int requestCode,
							VolleyError error) {
						hideProgressDialog();
						Util.onGetResponseError(SelectAddressActivity.this, requestCode,
								error);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// With nothing selected, the screen stays open and shows a prompt.
			if (!selectedCity.isEmpty()) {
				Intent intent = new Intent();
				intent.putExtra("selected_citys", selectedCity);
				setResult(1999, intent);
				finish();
			} else {
				showToastMsg("请选择目的地");
			}
			break;

		default:
			break;
		}
	}
}
