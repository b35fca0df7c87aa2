/*
 * Converts between Chinese yuan and Japanese yen while the user types in either of two fields.
 * onCreate reads both rates and an update date from the cached JSON under "JPY", falls back to the
 * "money" preferences when that JSON fails to parse, and shows both rates on two lines. Each
 * field's text watcher parses its number, multiplies it by the matching rate and writes the
 * formatted result into the other field. chinaHasFocus decides which watcher acts, so a value
 * written into the other field is not converted back. The title bar's clear action empties both
 * fields.
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.MobileUtil;
import com.lorlalio.EYShangHai.view.ClearEditText;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HowToChangeMoneyActivity extends BaseActivity {
	private TextView cny = null;
	private TextView jpy = null;
	private TextView updateTime = null;
	private ClearEditText chinaInput = null;
	private ClearEditText jpyInput = null;
	private View errorView = null;
	private View mainView = null;

	/**
	 * toChina is yuan per yen and toJapan is yen per yuan; both are set once in onCreate and read
	 * by changeToCny and changeToJpy.
	 */
	private double toChina;
	private double toJapan;
	private SharedPreferences preferences;
	private TitleView titleView;

	private boolean chinaHasFocus = true;// 人民币输入框是否有焦点，决定换算方向

	private LinearLayout m_ll_expand_tab = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.how_to_change_money_activity);

		// This preferences file is read only on the JSONException path below.
		preferences = getSharedPreferences("money",
				Context.MODE_PRIVATE);

		String json = AppCache.getString("JPY");

		String updateTimeStr;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Missing keys fall back to the built-in rates, so the preferences path is reached
			// only when the cached string is not valid JSON.
			toJapan = Double.parseDouble(jsonObject.optString("unexchange", "16.4842"));
			toChina = Double.parseDouble(jsonObject.optString("exchange", "0.06066415112653328"));
			updateTimeStr = jsonObject.optString("updateDate", "19700101");//传递过来是8个长度
			// 插入年月日
			StringBuffer sb = new StringBuffer(updateTimeStr);
			// Inserting from the highest index down keeps the lower indices valid, so an
			// eight-character yyyyMMdd value becomes yyyy年MM月dd日.
			sb.insert(8,"日");
			sb.insert(6,"月");
			sb.insert(4,"年");

			updateTimeStr = sb.toString();

		} catch (JSONException e) {
			e.printStackTrace();
			// Preferences hold the rates as strings under toJapan and toChina, with the same
			// defaults as the JSON path; the update time falls back to today's date formatted by
			// DateUtils.
			toJapan = Double.parseDouble(preferences.getString("toJapan", "16.4842"));
			toChina = Double.parseDouble(preferences.getString("toChina",
					"0.06066415112653328"));
			updateTimeStr = preferences.getString("updateTime", DateUtils.formatDate(new Date().getTime()));//格式化
		}

		// Four decimals for the two rate lines, so the default 0.06066415112653328 shows as
		// 0.0607.
		DecimalFormat df = new DecimalFormat("0.0000");

		cny = (TextView) findViewById(R.id.cny);
		jpy = (TextView) findViewById(R.id.jpy);

		cny.setText("1人民币(CNY)=" + df.format(toJapan) + "日元(JPY)");

		jpy.setText("1日元(JPY)=" + df.format(toChina) + "人民币(CNY)");

		updateTime = (TextView) findViewById(R.id.updateTime);
		updateTime.setText("更新时间：" + updateTimeStr);

		chinaInput = (ClearEditText) findViewById(R.id.chinaInput);
		//焦点问题
		chinaInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only this listener writes chinaHasFocus; when focus moves from the yuan field to
				// the yen field it becomes false, which hands conversion to the yen watcher.
				chinaHasFocus = hasFocus;

				//和jpyInput焦点问题
				if (hasFocus && chinaInput.getText() != null
						&& chinaInput.getText().length()<=13) {
					chinaInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13)});
					jpyInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9999)});
				}

			}
		});

		chinaInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		chinaInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This guard prevents a feedback loop: when the yen watcher writes into this
				// field, chinaHasFocus is false and this body does nothing.
				if (chinaHasFocus) {
					String text = chinaInput.getText().toString().trim();
					chinaInput.setClearIconVisible(text.length() > 0);
					// Empty text clears the yen field; text that fails to parse, such as a lone
					// ".", is logged and leaves the yen field unchanged.
					if (text != null && !text.trim().equals("")) {
						try {
							// A converted value written into this field carries grouping commas,
							// so they are removed before parsing when the user edits it.
							double value = Double.parseDouble(text.replace(",", ""));
							changeToJpy(value);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						jpyInput.setText("");
					}
				}
			}
		});


		jpyInput = (ClearEditText) findViewById(R.id.jpyInput);

		jpyInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		jpyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && jpyInput.getText() != null
						&& jpyInput.getText().length() <= 13) {
					jpyInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13)});
					chinaInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9999)});
				}
			}

		});

		jpyInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				// Unlike the yuan watcher this one runs in onTextChanged, with the opposite guard:
				// it converts only while chinaHasFocus is false.
				if (!chinaHasFocus) {


					String text = jpyInput.getText().toString();
					jpyInput.setClearIconVisible(text.length() > 0);
					if (text != null && !text.trim().equals("")) {
						try {
							// Commas from an earlier converted value are stripped before parsing,
							// so "1,648.42" parses as 1648.42.
							double value = Double.parseDouble(text.replace(",", ""));
							changeToCny(value);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						chinaInput.setText("");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {


			}
		});

		errorView = findViewById(R.id.tv_to_change_money_null);
		mainView = findViewById(R.id.layout);

		titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setTitle("兑换外币");
		titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {

			@Override
			public void onBack() {

				finish();
			}

		});

		titleView.setFunctionText("清空");

		titleView.getFunctionView().setTextColor(Color.RED);
		// The clear action is wired below, but its view starts hidden.
		titleView.getFunctionView().setVisibility(View.GONE);

		titleView.setOnFunctionListener(new TitleView.FunctionListener() {

			@Override
			public void onFunction() {

				// Each setText fires the watcher that chinaHasFocus selects, whose empty branch
				// also clears the other field.
				chinaInput.setText("");
				jpyInput.setText("");
			}

		});

		m_ll_expand_tab = (LinearLayout) findViewById(R.id.ll_expand_tab);
		//等页面初始化之后
		m_ll_expand_tab.post(new Runnable() {
			@Override
			public void run() {
				//获取和title的间距
				int padding = (int) (MobileUtil.getStatusBarHeight(HowToChangeMoneyActivity.this) + m_ll_expand_tab.getY() + m_ll_expand_tab.getHeight() + 10);
			}
		});
	}

	/**
	 * change RMB to JPY
	 *
	 */
	private void changeToJpy(double value) {

		// With the default rate 16.4842, an input of 100 yuan gives 1648.42, written as
		// "1,648.42".
		jpyInput.setText(parseMoney(value * toJapan));
	}

	/**
	 * change JPY to RMB
	 *
	 */
	private void changeToCny(double value) {

		// With the default rate, an input of 1000 yen gives about 60.664, written as "60.66".
		chinaInput.setText(parseMoney(value * toChina));
	}

	/**
	 * The pattern groups digits by three, taken from the last grouping separator, and always shows
	 * two decimals, so 1234567.891 formats as "1,234,567.89". DecimalFormat rounds half-even, and
	 * BigDecimal hands it the exact binary value of the double.
	 */
	public String parseMoney(double input) {
		String pattern = ",###,##0.00";

		BigDecimal bd =  new BigDecimal(input);
		DecimalFormat df = new DecimalFormat(pattern);
		return df.format(bd);
	}

	public static void launchActivity(Context c) {
		Intent intent = new Intent(c, HowToChangeMoneyActivity.class);
		// If this activity is already in the task, CLEAR_TOP finishes the activities above it
		// instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(intent);
	}

	/**
	 * 设置右侧删除图标是否可见
	 * @param s ClearEditText
	 * @param hasFocus 是否有焦点
	 */
	public void setClearVisible(ClearEditText s, boolean hasFocus) {
		// The clear icon shows only for a focused field with non-empty text; an unfocused field
		// always hides it.
		if (hasFocus) {
			s.setClearIconVisible(s.getText().toString().length() > 0 ? true : false);
		} else {
			s.setClearIconVisible(false);
		}
	}
}
