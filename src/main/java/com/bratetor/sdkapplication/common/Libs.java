/*
 * Static helpers that build display text and small UI actions for screens: genre lists, distance
 * labels, a phone dial intent, error dialogs and a non-cancelable progress dialog. The
 * route-summary helpers are chained. Each takes the text built so far as str and appends a
 * separator and one more piece, so FormatUtils.formatRouteInfo passes the result of formatTime
 * through the distance, fare and transfer helpers in that order. Resource strings come from the
 * given Context or from the AppApplication singleton.
 */
package com.bratetor.sdkapplication.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppApplication;
import com.bratetor.sdklibrary.database.model.poi.Genre;
import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.database.model.poi.PoiDetail;
import com.bratetor.sdklibrary.utils.DialogUtils;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.datacom.zenrin.nw.android2.util.zLog;

public class Libs {

    private static final String TEL = "tel:";

    private static final String NULL_VALUE = "null";

    private static final String SEPARATE_SIGN = ", ";

    private static final String DATE_FORMAT_SIMPLE = "yyyy/MM/dd HH:mm";

    private static final String DATE_FORMAT_JAPAN = "yyyy年MM月dd日(EE) HH:mm";

    /**
     * Joins the tail name of each genre of the POI's display detail with ", ", so three genres
     * give "a, b, c" and one gives "a" with no separator. Returns an empty string when there is no
     * display detail or the genre array is null or empty; mPoi itself must be non-null.
     */
    public static String getFullGenreText(Poi mPoi) {

        String genrestr = "";
        PoiDetail poi = mPoi.getDisplay();

        if (poi != null) {
            Genre genre[] = poi.getGenre();

            if (genre != null && genre.length != 0) {
                for (int idx = 0; idx < genre.length; idx++) {
                    if (genre.length > 1 && idx != genre.length - 1) {
                        genrestr += com.bratetor.sdklibrary.utils.Libs.getTailName(genre[idx].getText()) + SEPARATE_SIGN;
                    } else {
                        genrestr += com.bratetor.sdklibrary.utils.Libs.getTailName(genre[idx].getText());
                    }
                }
            }
        }
        return genrestr;
    }

    /**
     * Only builds the dialog, so the caller must call show() itself. It is set non-cancelable,
     * which means back or an outside touch won't dismiss it, and the caller must dismiss it.
     */
    public static ProgressDialog showProgressLoad(Activity mActivity) {
        ProgressDialog mdialog = new ProgressDialog(mActivity, R.style.MyTheme);
        mdialog.setCancelable(false);
        return mdialog;

    }

    public static boolean isNull(String str) {
        // True for null, "", the text "null" in any letter case, or exactly one space; two spaces
        // count as a value.
        return TextUtils.isEmpty(str) || str.toLowerCase().equals(NULL_VALUE) || str.equals(" ");
    }

    public static void showNotifiDataNotFound(final Activity context, com.bratetor.sdklibrary.request.exception.Error mError) {
        // The dialog is posted to the UI thread, so this can be called from a background request
        // callback. The message is always the fixed network-error string, whatever error is
        // passed.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showDialog(context, context.getString(R.string.title_error),
                        context.getString(R.string.network_error), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }, null);
            }
        });
    }

    public static String formatDistancePoi(float dis) {
        // At 1000 or more, the value is divided by 1000 and shown with two decimals, so 1234.5
        // gives "1.23" plus the km unit. Below that it is cut to a whole number, so 999.9 gives
        // "999" plus the metre unit.
        return dis >= 1000 ? String.format("%.2f", dis / 1000)
                + AppApplication.getInstance().getString(R.string.kilo_met) : (long) dis
                + AppApplication.getInstance().getString(R.string.met);
    }

    public static void addPhoneAutoLink(TextView textView, String phone) {
        if (textView != null && !TextUtils.isEmpty(phone)) {
            // The underline spans the whole number. The flags come from a span that isn't attached
            // yet, so it is set with the default flags.
            Spannable t = Spannable.Factory.getInstance().newSpannable(phone);
            UnderlineSpan us = new UnderlineSpan();
            t.setSpan(us, 0, phone.length(), t.getSpanFlags(us));
            try {
                // Errors from setting the text are only logged, so the view may keep its old text.
                textView.setText(t, TextView.BufferType.SPANNABLE);
            } catch (Exception e) {
                zLog.d(e);
            }
        }
    }

    public static void phoneTo(final Activity activity, String phone) throws URISyntaxException {
        if (activity != null && !TextUtils.isEmpty(phone)) {
            try {
                // Prepends the scheme when it is absent, so "0312345678" becomes "tel:0312345678".
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                if (!phone.contains(TEL)) {
                    phone = TEL + phone;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                try {
                    TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    // When no app can handle the dial intent, a device with no phone radio stays
                    // silent, while any other device shows an error dialog whose button does
                    // nothing beyond the default close. A null TelephonyManager ends in the
                    // NullPointerException catch.
                    switch (tm.getPhoneType()) {
                        case TelephonyManager.PHONE_TYPE_NONE: {
                            break;
                        }
                        default: {
                            DialogUtils.showDialog(activity, "",
                                    activity.getString(R.string.message_error_phoneto), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {

                                        }
                                    }, null);
                            break;
                        }
                    }

                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public static float roundNumber(float d, int decimalPlace) {
        // The float's decimal text is rounded half up to decimalPlace digits. For example,
        // 12.345f rounds to 12.3 and 1.05f to 1.1.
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

        // The metres are converted to kilometres and rounded half up to one decimal: 1234 becomes
        // 1.234 and then 1.2, giving str + space + "1.2km".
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
        // The metres are appended unchanged, so 850 gives str + space + "850m".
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

        // The hour part is left out when hour is 0, so (0, 45) gives only the minutes and (1, 5)
        // gives "1" + hour unit + "5" + minute unit.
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
        // The pieces go in order: the previous text, the separator, the total label, the formatted
        // amount and the yen unit. With the caller's "#,###,###" pattern, 12345 shows as "12,345".
        String infofare = str + space + summoney + formatter.format(iNumber) + context.getString(R.string.route_result_yen);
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
        // The transfer count arrives as a string and is placed between the total-transfer label
        // and the times unit.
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
    @SuppressLint("SimpleDateFormat") public static String formatTimeStr(String timePar, String years, String months, String dates,
                                                   Context context) {
        // timePar must have at least two characters. The first two become the hour, so "0930"
        // becomes "09:30".
        String times = timePar.substring(0, 2) + ":" + timePar.substring(2);

        String space = context.getString(R.string.route_result_six_space);
        String forTime = "";

        SimpleDateFormat dateFormat;

        dateFormat = new SimpleDateFormat(DATE_FORMAT_SIMPLE);

        Date dateFormatted = null;
        try {
            // The pieces are joined into "years/months/dates HH:mm" to match DATE_FORMAT_SIMPLE,
            // then parsed so they can be printed again in the Japanese pattern with a weekday.
            dateFormatted = dateFormat.parse(formatDate(years, months, dates, times));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // When the date can't be parsed, the result is an empty string without the trailing space.
        if (dateFormatted != null) {
            // Locale.JAPAN makes the EE field print the Japanese weekday name.
            SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT_JAPAN, java.util.Locale.JAPAN);
            forTime = df.format(dateFormatted) + space;
        }

        return forTime;
    }

    private static String formatDate(String years, String months, String dates, String times) {
        String normalDate = years + "/" + months + "/" + dates + " " + times;
        return normalDate;
    }

}
