// Stand-in for the Zenrin map SDK's map data task callbacks (not served by any registry); they are
// called on the task's own thread.
package net.datacom.zenrin.nw.android2.maps.mapdata;

public interface MapTaskCallbacks {
    /** Progress from 0 to 100. */
    void onUpdateStatus(int progress);

    /** 0 on success, else a failure code. */
    void onComplete(int result);
}
