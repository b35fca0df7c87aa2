/*
 * Reports connectivity changes to an optional listener as an int code: 0 when the active network
 * isn't connected, 1 for Wi-Fi, 2 for mobile data and 3 for any other connected type.
 */
package com.lorlalio.EYShangHai.activity.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MyNetReceiver extends BroadcastReceiver {
    private NetStatuChangeListener listener;

    public MyNetReceiver(NetStatuChangeListener listener) {
        this.listener = listener;
    }

    /**
     * With this constructor the listener stays null, so onReceive reports nothing.
     */
    public MyNetReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        //获取手机的连接服务管理器，这里是连接管理器类
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // No code is sent when getActiveNetworkInfo returns null, which happens when there is no
        // active network at all.
        if (listener != null && activeNetwork != null) {
            if (!activeNetwork.isConnected()) {
                listener.netStatu(0);
            } else {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    listener.netStatu(1);
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    listener.netStatu(2);
                } else {
                    listener.netStatu(3);
                }
            }
        }
    }


    public interface NetStatuChangeListener {
        void netStatu(int statu);
    }

}
