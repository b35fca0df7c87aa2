// Stand-in for the Zenrin navigation SDK's UI listener type (not served by any registry). The app's
// NaviUIHelper is handed to NaviController.setNaviUiListener; no callback of it is named by the app.
package net.datacom.zenrin.nw.android2.app.navi;

public interface NaviUiListener {
}
