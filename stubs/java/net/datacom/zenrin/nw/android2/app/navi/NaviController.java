// Stand-in for the Zenrin navigation device (not served by any registry; guidance is not rebuilt):
// keeps the route data and reports start, pause, resume, exit, the simulation speed, the road type
// and the remaining distance to the listeners that the code set.
package net.datacom.zenrin.nw.android2.app.navi;

import android.app.Activity;

import com.bratetor.navisdk.route.request.callback.NaviListener;
import com.bratetor.navisdk.route.request.callback.OnCurrentPlaceListener;

import net.datacom.zenrin.nw.android2.app.navi.enu.NaviMode;
import net.datacom.zenrin.nw.android2.app.navi.enu.RoadType;
import net.datacom.zenrin.nw.android2.app.navi.xml.Result;

public class NaviController {
    private static final int[] SPEEDS = {5, 15, 25, 35};
    private final Activity mActivity;
    private final boolean mFlag;
    private NaviUiListener mUiListener;
    private NaviListener mListener;
    private OnCurrentPlaceListener mPlaceListener;
    private Result mData;
    private NaviMode mMode;
    private boolean mPaused;
    private int mSpeed;
    private int mScale;
    private RoadType mRoadType = RoadType.ROAD_NORMAL;

    public NaviController(Activity activity, boolean flag) {
        mActivity = activity;
        mFlag = flag;
    }

    public void setNaviUiListener(NaviUiListener listener) {
        mUiListener = listener;
    }

    public void setNaviListener(NaviListener listener) {
        mListener = listener;
    }

    public void setOnCurrentPlaceListener(OnCurrentPlaceListener listener) {
        mPlaceListener = listener;
    }

    public void setNaviData(Result data) {
        mData = data;
    }

    public Result getNaviData() {
        return mData;
    }

    private void begin(NaviMode mode) {
        if (mData == null || mListener == null) {
            return;
        }
        mMode = mode;
        mPaused = false;
        mListener.onNaviModeChange(mode);
        if (mode == NaviMode.SIMULATION) {
            mListener.onSimulationStart();
            mListener.onSpeedChange(SPEEDS[mSpeed]);
        } else {
            mListener.onNaviStart();
        }
        mListener.onChangeDistanceRemaining(mData.distance);
    }

    public void startNavi() {
        begin(NaviMode.NAVI);
    }

    public void startSimulation() {
        begin(NaviMode.SIMULATION);
    }

    public void changeSpeedSimulation() {
        if (mMode == NaviMode.SIMULATION && mListener != null) {
            mSpeed = (mSpeed + 1) % SPEEDS.length;
            mListener.onSpeedChange(SPEEDS[mSpeed]);
        }
    }

    public void moveToCurrentPlace() {
        if (mPlaceListener != null) {
            mPlaceListener.onChanged(true);
        }
    }

    public void pauseNavi() {
        if (mMode != null && !mPaused && mListener != null) {
            mPaused = true;
            if (mMode == NaviMode.SIMULATION) {
                mListener.onSimulationPause();
            } else {
                mListener.onNaviPause();
            }
        }
    }

    public void resumeNavi() {
        if (mMode != null && mPaused && mListener != null) {
            mPaused = false;
            if (mMode == NaviMode.SIMULATION) {
                mListener.onSimulationResume();
            } else {
                mListener.onNaviResume();
            }
        }
    }

    public void stopNavi() {
        exit();
    }

    public void exitSimulation() {
        exit();
    }

    public void exitNavi() {
        exit();
    }

    private void exit() {
        if (mMode != null && mListener != null) {
            NaviMode mode = mMode;
            mMode = null;
            if (mode == NaviMode.SIMULATION) {
                mListener.onSimulationExit();
            } else {
                mListener.onNaviExit();
            }
        }
    }

    public void onChangeMapScale(int scale) {
        mScale = scale;
    }

    public void changeRoadType(RoadType type) {
        if (type != mRoadType) {
            mRoadType = type;
            if (mListener != null) {
                mListener.onChangeRoadType();
            }
        }
    }
}
