package com.lorlalio.EYShangHai.base;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lorlalio.EYShangHai.utils.GpsLocationUtil;
import com.lorlalio.EYShangHai.utils.SaveUtils;

/**
 * Fragment基类。进度框与网络检查交给所在的界面(AbstractActivity)，定位由本类完成
 */
public class BaseFragment extends Fragment {

    //定位超时(毫秒)
    private static final long LOCATION_TIMEOUT = 15 * 1000;

    private Toast mToast;
    private LocationListener locationListener;
    private final Handler locationHandler = new Handler();

    public void showProgressDialog() {
        if (getActivity() instanceof AbstractActivity) {
            ((AbstractActivity) getActivity()).showProgressDialog();
        }
    }

    public void hideProgressDialog() {
        if (getActivity() instanceof AbstractActivity) {
            ((AbstractActivity) getActivity()).hideProgressDialog();
        }
    }

    public void showToast(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void showToast(int resId) {
        if (getActivity() != null) {
            showToast(getString(resId));
        }
    }

    public boolean isNetworkOk(boolean isShowNetworkErr) {
        return getActivity() instanceof AbstractActivity && ((AbstractActivity) getActivity()).isNetworkOk(isShowNetworkErr);
    }

    /**
     * 定位一次，结果回调getLocaSucc，失败或超时回调getLocaErr
     */
    public void getLocation() {
        if (getActivity() == null) {
            return;
        }
        stopLocation();
        locationListener = BaseActivity.requestLocation(getActivity(), new GpsLocationUtil.GpsListener() {
            @Override
            public void onLocationChanged(Location location) {
                stopLocation();
                getLocaSucc(location.getLatitude(), location.getLongitude());
            }
        });
        if (locationListener == null) {
            getLocaErr();
        } else {
            locationHandler.postDelayed(locationTimeout, LOCATION_TIMEOUT);
        }
    }

    private final Runnable locationTimeout = new Runnable() {
        @Override
        public void run() {
            stopLocation();
            getLocaErr();
        }
    };

    private void stopLocation() {
        locationHandler.removeCallbacks(locationTimeout);
        if (locationListener != null && getActivity() != null) {
            ((LocationManager) getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        locationListener = null;
    }

    /**
     * 定位成功，保存当前位置
     */
    public void getLocaSucc(double lat, double lng) {
        if (getActivity() != null) {
            SaveUtils.saveCurrMyLatLng(getActivity(), String.valueOf(lat), String.valueOf(lng));
        }
    }

    public void getLocaErr() {
        showToast("定位失败，请检查定位权限");
    }

    @Override
    public void onDestroy() {
        stopLocation();
        super.onDestroy();
    }
}
