/*
 * Fragment base that passes progress dialogs and network checks to its host when the host is an
 * AbstractActivity. It keeps at most one toast showing and runs its own one-shot location with the
 * same callbacks as BaseActivity. Methods check getActivity first, so calls made while detached do
 * nothing or return false.
 */
package com.lorlalio.EYShangHai.base;

import android.location.Location;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lorlalio.EYShangHai.utils.SaveUtils;

/**
 * Fragment基类。进度框与网络检查交给所在的界面(AbstractActivity)，定位由本类完成
 */
public class BaseFragment extends Fragment {

    /**
     * The last toast shown; it is cancelled before a new one, so messages replace each other
     * rather than queue.
     */
    private Toast mToast;
    private final LocationOnce location = new LocationOnce();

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
        // Returns false when not attached to an AbstractActivity, the same result as no network.
        return getActivity() instanceof AbstractActivity && ((AbstractActivity) getActivity()).isNetworkOk(isShowNetworkErr);
    }

    /**
     * 定位一次，结果回调getLocaSucc，失败或超时回调getLocaErr
     */
    public void getLocation() {
        // A detached fragment has no context to start location with.
        if (getActivity() == null) {
            return;
        }
        location.start(getActivity(), new LocationOnce.Callback() {
            @Override
            public void onLocated(Location location) {
                getLocaSucc(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onError() {
                getLocaErr();
            }
        });
    }

    /**
     * 定位成功，保存当前位置
     */
    public void getLocaSucc(double lat, double lng) {
        // The result can arrive after the fragment has been detached, hence the check.
        if (getActivity() != null) {
            SaveUtils.saveCurrMyLatLng(getActivity(), String.valueOf(lat), String.valueOf(lng));
        }
    }

    public void getLocaErr() {
        showToast("定位失败，请检查定位权限");
    }

    @Override
    public void onDestroy() {
        // Stops any pending request so its callbacks do not reach a destroyed fragment.
        location.stop();
        super.onDestroy();
    }
}
