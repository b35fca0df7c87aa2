/*
 * Callback telling which list position's download control was clicked.
 */
package com.bratetor.map.app.listener;

public interface OnMapDownloadClickListener {
    void onDownloadClick(int position);
}
