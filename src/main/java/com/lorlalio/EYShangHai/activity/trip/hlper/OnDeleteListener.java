/*
 * A single no-argument callback, signalled after a trip deletion succeeds.
 */
package com.lorlalio.EYShangHai.activity.trip.hlper;

public interface OnDeleteListener {
    void delete();
}
