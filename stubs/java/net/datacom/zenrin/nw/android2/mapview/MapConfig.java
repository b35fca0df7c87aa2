// Stand-in for the Zenrin map SDK's configuration (not served by any registry): offline mode and the
// languages of the app and of the map labels.
package net.datacom.zenrin.nw.android2.mapview;

public class MapConfig {
    static boolean sOfflineMode;
    static String sAppLanguage;
    static String sLabelLanguage;

    public static void setOfflineMode(boolean offline) {
        sOfflineMode = offline;
    }

    public static void setLanguages(String appLanguage, String labelLanguage) {
        sAppLanguage = appLanguage;
        sLabelLanguage = labelLanguage;
    }
}
