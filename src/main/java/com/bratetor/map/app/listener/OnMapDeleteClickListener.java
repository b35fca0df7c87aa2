/*
 * Callback telling which list position's delete control was clicked.
 */
package com.bratetor.map.app.listener;

public interface OnMapDeleteClickListener {
    void onMapDelete(int position);
}
