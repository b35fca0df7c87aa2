// Stand-in for the Zenrin navigation SDK's mode (not served by any registry).
package net.datacom.zenrin.nw.android2.app.navi.enu;

public enum NaviMode {
    NAVI, SIMULATION
}
