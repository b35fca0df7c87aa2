// Stand-in for the Zenrin navigation SDK's road type (not served by any registry).
package net.datacom.zenrin.nw.android2.app.navi.enu;

public enum RoadType {
    ROAD_NORMAL, ROAD_HIGHWAY
}
