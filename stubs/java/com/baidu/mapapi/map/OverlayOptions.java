// Stand-in for the Baidu map SDK's overlay description (not served by any registry): what
// BaiduMap.addOverlay takes; each kind makes the overlay that the map keeps and draws.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Object build();
}
