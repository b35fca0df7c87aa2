// Stand-in for the Zenrin navigation SDK's common settings (not served by any registry): kept in the
// app's shared preferences.
package net.datacom.zenrin.nw.android2.app.navi;

import android.content.Context;
import android.content.SharedPreferences;

import net.datacom.zenrin.nw.android2.app.Global;

public class CommonSetting {
    private static SharedPreferences sp() {
        return Global.getInstance().getSharedPreferences("zenrin_common_setting", Context.MODE_PRIVATE);
    }

    public static boolean isMapOffline() {
        return sp().getBoolean("map_offline", false);
    }

    public static void setMapOffline(boolean offline) {
        sp().edit().putBoolean("map_offline", offline).apply();
    }

    /** Offline when the map is set offline or no network is connected. */
    public static boolean isOffline() {
        return isMapOffline() || !net.datacom.zenrin.nw.android2.app.action.ZNative.isNetworkConnected();
    }

    public static String getLanguage() {
        return sp().getString("language", "zh-cn");
    }

    public static void setLanguage(String language) {
        sp().edit().putString("language", language).apply();
    }

    public static int getVolume() {
        return sp().getInt("volume", 50);
    }

    public static void setVolume(int volume) {
        sp().edit().putInt("volume", volume).apply();
    }

    public static boolean isVibration() {
        return sp().getBoolean("vibration", true);
    }

    public static void setVibration(boolean vibration) {
        sp().edit().putBoolean("vibration", vibration).apply();
    }

    public static boolean isFootmarkEnabled() {
        return sp().getBoolean("footmark", false);
    }

    public static void setFootmark(boolean footmark) {
        sp().edit().putBoolean("footmark", footmark).apply();
    }

    public static boolean isAutoReroute() {
        return sp().getBoolean("auto_reroute", true);
    }

    public static void setAutoreRoute(boolean autoReroute) {
        sp().edit().putBoolean("auto_reroute", autoReroute).apply();
    }
}
