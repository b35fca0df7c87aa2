package com.bratetor.sdkapplication.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppApplication;
import com.bratetor.navisdk.model.route.RouteData;
import com.bratetor.sdkapplication.common.Libs;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FormatUtils {

	/**
	 * round float number
	 */

	public static float roundNumber(float d, int decimalPlace){
        return new BigDecimal(Float.toString(d)).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP).floatValue();
    }

	/**
	 * format distance to kilometre (km)
	 *
	 * @param str
	 *            : formatted string
	 * @param dist
	 *            : distance
	 * @param space
	 *            : space
	 * @return string will show in each item
	 */
	public static String formatDistKilomet(String str, int dist, String space){

		String strTime = str + space + roundNumber((dist / 1000f), 1) + "km";

		return strTime;
	}

	/**
	 * format distance to meters (m)
	 *
	 * @param str
	 *            : formatted string
	 * @param dist
	 *            : distance
	 * @param space
	 *            : space
	 * @return string will show in each item
	 */
	public static String formatDistMet(String str, int dist, String space){
		String strTime = str + space + dist + "m";

		return strTime;
	}

	/**
	 * @param hour
	 *            : hours to format
	 * @param minute
	 *            : minute to format
	 * @param context
	 *            : context
	 * @return time formatted
	 */
	public static String formatTime(int hour, int minute, Context context) {
		String time = "";

		if (hour > 0) {
			time = hour + context.getString(R.string.route_result_hour);
		}

		time += minute + context.getString(R.string.route_result_minute);
		return time;
	}

	/**
	 * format money
	 *
	 * @param str
	 *            : formatted time
	 * @param iNumber
	 *            : fare
	 * @param formatter
	 *            : format
	 * @param space
	 *            : space
	 * @param summoney
	 *            : total cost
	 * @param context
	 *            : context
	 * @return : fare formatted
	 */
	public static String formatFare(String str , int iNumber , DecimalFormat formatter ,String space ,String summoney , Context context){
		// The fare is cast to long and grouped by the formatter. With "#,###,###", 12345 prints as
		// "12,345".
		String infofare = str + space + summoney + formatter.format((long) iNumber) + context.getString(R.string.route_result_yen);
		return infofare;
	}

	/**
	 * @param str
	 *            : formatted time string
	 * @param space
	 *            : space
	 * @param sumtrans
	 *            : total transfer
	 * @param transcnt
	 *            : total transfer count
	 * @param context
	 *            : context
	 * @return transfer formatted
	 */
	public static String formatTranscnt(String str, String space, String sumtrans, String transcnt, Context context){
		String info = str + space + sumtrans + transcnt + context.getString(R.string.route_result_times);

		return info;
	}

	/**
	 * @param timePar
	 *            : time to format
	 * @param years
	 *            : year will be shown
	 * @param months
	 *            : month will be shown
	 * @param dates
	 *            : day will be shown
	 * @return time formatted
	 */
	public static String formatTimeStr(String timePar, String years, String months, String dates,
									   Context context) {
		// Same split as Libs.formatTimeStr, but the parts are joined with no separators or
		// weekday. Fewer than 2 characters throws.
		String times = timePar.substring(0, 2) + ":" + timePar.substring(2);
		String formatTime = years + months + dates + times
				+ context.getString(R.string.route_result_six_space);
		return formatTime;
	}

	public static String convertDate(long milliseconds, String format) {
		// Uses Android pattern letters and the device's default time zone.
		return DateFormat.format(format, milliseconds).toString();
	}

	public static final String formatRouteInfo(RouteData mCurrRoute, int mStickettype, int mIcExit) {
		String mSumMoney = AppApplication.getInstance().getResources().getString(R.string.naviresult_sum_money);
		String mSUmTrans = AppApplication.getInstance().getResources().getString(R.string.naviresult_sum_trans);
		String mSpace = AppApplication.getInstance().getString(R.string.route_result_six_space);
		String strTime = mCurrRoute.getTotalTime();
		// The total time is taken as whole minutes. A non-numeric value throws
		// NumberFormatException.
		int times = Integer.parseInt(strTime);

		// minutes to hours and minutes
		int minute;
		// 125 minutes becomes 2 hours 5 minutes. Values of 60 or less stay as minutes only, with
		// hour 0.
		if (times > 60) {
			minute = times % 60;
		} else {
			minute = times;
		}

		int hour;
		if (times > 60) {
			hour = times / 60;
		} else {
			hour = 0;
		}
		strTime = Libs.formatTime(hour, minute, AppApplication.getInstance());

		int dist = mCurrRoute.getDistance();

		if (dist > 0) {
			// Exactly 1000 stays in metres ("1000m"), and 1001 becomes "1.0km". A distance of 0 or
			// less adds no distance text.
			if (dist > 1000) {
				strTime = Libs.formatDistKilomet(strTime, dist, mSpace);
			}else {
				strTime = Libs.formatDistMet(strTime, dist, mSpace);
			}
		}

		DecimalFormat formatter = new DecimalFormat("#,###,###");
		int fare;
		// IC fare applies to IC ticket type with IC exit
		if (mStickettype == 1 && mIcExit == 1) {
			fare = mCurrRoute.getIcFare();
		}
		else {
			fare = mCurrRoute.getFare();
		}
		// If the chosen fare is 0 or negative, the plain fare is shown instead whenever it is
		// non-zero.
		if (fare > 0) {
			strTime = Libs.formatFare(strTime, fare, formatter, mSpace, mSumMoney, AppApplication.getInstance());
		}else{
			if(mCurrRoute.getFare() != 0) {
				strTime = Libs.formatFare(strTime, mCurrRoute.getFare(), formatter, mSpace, mSumMoney, AppApplication.getInstance());
			}
		}

		// The transfer count is appended only when it is non-zero.
		if (mCurrRoute.getTransCnt() != 0) {
			strTime = Libs.formatTranscnt(strTime, mSpace, mSUmTrans, String.valueOf(mCurrRoute.getTransCnt()), AppApplication.getInstance());
		}
		return strTime;
	}

	public static String formatDistancePoi(Context context, String distance) {
		// distance must parse as a float. Under 1000 the input string is echoed unchanged, so
		// "850.5" stays "850.5" with the m text.
		float dis = Float.parseFloat(distance);
		return dis >= 1000 ? String.format("%.2f", dis / 1000)
				+ context.getString(R.string.kilo_met) : distance
				+ context.getString(R.string.met);
	}

}
