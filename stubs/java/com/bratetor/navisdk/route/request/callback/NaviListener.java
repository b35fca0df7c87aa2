// Stand-in for the maker's navigation SDK listener (not served by any registry): what a running
// navigation or simulation reports.
package com.bratetor.navisdk.route.request.callback;

import android.graphics.Bitmap;

import net.datacom.zenrin.nw.android2.app.navi.enu.NaviMode;

import java.util.List;

public interface NaviListener {
    void onChangeDistance(int metres);

    void onChangeDistanceRemaining(int metres);

    void onTimeRemaining(String time);

    void onSpeedChange(int speed);

    void onChangeRoadType();

    void onNaviModeChange(NaviMode mode);

    void onGoal();

    void onGpsError();

    void onHideGuideImage();

    void onShowGuideImage(Bitmap image);

    void onShowAkakunImage(Bitmap image);

    void onShowLaneGuideImage(List<Bitmap> images);

    void onShowDirectionGuideImage(int resBackground, int resPortrait, int resLandscape);

    void onShowTextGuide(String text);

    void onNaviStart();

    void onNaviPause();

    void onNaviResume();

    void onNaviExit();

    void onOffRoute();

    void onReRouteStart();

    void onRerouteComplete();

    void onRerouteConfirm();

    void onRerouteError();

    void onSimulationStart();

    void onSimulationPause();

    void onSimulationResume();

    void onSimulationExit();
}
