/*
 * Sets up process-wide state when the app process starts. onCreate stores the singleton,
 * initialises the Baidu map SDK with BD09LL coordinates, the swipe-back manager and Bugly crash
 * reporting, and opens the "config" SharedPreferences. It also registers lifecycle callbacks that
 * keep isInBackground in step with the process's foreground importance. Finally, at most once per
 * calendar date string, it asks the server whether a newer version exists and records the answer
 * in haseNewVersion and AppCache. Other code reads the static fields and getInstance directly.
 */
package com.lorlalio.EYShangHai.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackManager;

import com.android.volley.VolleyError;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.MobileUtil;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tauth.Tencent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppApplication extends Application {
    /**
     * Assigned in onCreate; getInstance returns null before that point.
     */
    private static AppApplication instance = null;
    public static boolean haseNewVersion = false;
    //是否处于后台
    public static boolean isInBackground = true;

    //记录当前注册手机号码
    public static long registerValidateTime = 0;
    public static String registerPhone = null;

    //记录当前找回密码手机号码
    public static long forgetPWValidateTime = 0;
    public static String forgetPWPhone = null;

    //用于绑定手机号
    public static long bindPhoneValidateTime = 0;
    public static String bindPhone = null;

    //用于绑定邮箱
    public static long bindEmailValidateTime = 0;
    public static String bindEmail = null;

    private static Toast mToast = null;

    private static Tencent tencent;
    /**
     * Created lazily on the first call and passes instance as the context, so it must not be
     * called before onCreate has run.
     */
    public static Tencent getTencent() {
        if(tencent==null){
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", instance);
        }
        return tencent;
    }

    public static AppApplication getInstance() {
        return instance;
    }

    public static final String lat = "35.68771253971316";
    public static final String lon = "139.69929492700098";

    //输入法管理器
    private InputMethodManager imm;

    public InputMethodManager getInputMethodManager() {
        return imm;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached, before onCreate and any
        // code in secondary dex files runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because isAppOnForeground and getTencent reach the application
        // through getInstance.
        instance = this;
        //在使用 SDK 各组间之前初始化 context 信息
        SDKInitializer.initialize(this);
        //设置使用的坐标类型为BD09LL
        SDKInitializer.setCoordType(CoordType.BD09LL);

        // 初始化滑动返回
        BGASwipeBackManager.getInstance().init(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the same "config" file as AbstractActivity, so values written here and there are
        // shared.
        SP = getSharedPreferences("config", MODE_PRIVATE);
        EDIT = SP.edit();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only the transition is handled. The flag becomes false once a resumed activity
                // finds the process at foreground importance.
                if (isInBackground) {
                    if (isAppOnForeground()) {
                        isInBackground = false;
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The flag becomes true only when a stopped activity leaves the process no longer
                // at foreground importance. Stopping one activity while another of this app is
                // visible leaves it unchanged.
                if (!isInBackground) {
                    if (!isAppOnForeground()) {
                        isInBackground = true;
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Runs after SP is set up, so the daily update check happens on every cold start on a new
        // date.
        isOneData();
    }

    //正在使用的SharedPreferences对象
    public SharedPreferences SP;
    public SharedPreferences.Editor EDIT;

    /**
     * Returns true only if a running process whose name equals the package name has
     * IMPORTANCE_FOREGROUND. A null process list gives false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) AppApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = AppApplication.getInstance().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at the single top task. It returns true when that task's top activity belongs to
     * another package, and false when the list is empty or the top activity is this app's.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    private void isOneData() {
        String last = AppCache.getString("last_date", "");//获取保存的日期,第一次为""
        String date = DateUtils.getDate(new Date());//当前日期
        // The new date is saved before the request is sent, so a failed or ignored request is not
        // retried until the date string changes. On first launch the stored value is "", which
        // always differs.
        if (!date.equals(last)) {//比较日期不一样,执行下面操作
            AppCache.putString("last_date", date);//保存当前日期
            getVersion();//获取版本更新
        }
    }

    private void getVersion() {
        /**获取版本号*/
        String version = MobileUtil.getVersonName(this);

        Map<String, String> params = new HashMap<>();
        params.put("mobileType", "1");
        params.put("version", version);

        HttpLoader.get("http://203.0.113.10/api/ggapp/comm/getAppUpdateMsg", params, RBResponse.class, MainUrl.CODE_GET_APP_UPDATE, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse obj) {
                // Only responses with code 200 are parsed. Errors and other codes leave
                // haseNewVersion and the cache as they were.
                if (obj.getCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(obj.getResponse()).optJSONObject("data");
                        String update_flg = jsonObject.optString("appDisplayMsgFlag");   //flg = 1 表示有新版本
                        String url = jsonObject.optString("downloadUrl");        //下载链接
                        // A flag of "1" sets both the static flag and the cached values. Any other
                        // value clears only the static flag and leaves the cached
                        // "hase_new_version" entry untouched.
                        if ("1".equals(update_flg)) {
                            haseNewVersion = true;
                            AppCache.putBoolean("hase_new_version", true);
                            // The server returns a relative download path, which is prefixed with
                            // the server host before caching.
                            AppCache.putString("new_version_url", "http://203.0.113.10" + url);
                            AppCache.putString("new_version_msg", jsonObject.optString("comment")); //显示消息信息
                        } else {
                            haseNewVersion = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {

            }
        });
    }

    /**
     * Cancelling the previous toast first makes rapid calls replace the message on screen instead
     * of queueing one toast after another.
     */
    public void showToastMsg(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
