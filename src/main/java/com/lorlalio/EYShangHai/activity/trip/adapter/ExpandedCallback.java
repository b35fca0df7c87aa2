/*
 * Callback with a single no-argument method, onExpanded; no data is passed.
 */
package com.lorlalio.EYShangHai.activity.trip.adapter;

/**
 * adapter回调接口
 */

public interface ExpandedCallback {

    void onExpanded();
}
