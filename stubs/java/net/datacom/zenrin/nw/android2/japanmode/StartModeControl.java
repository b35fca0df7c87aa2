// Stand-in for the Zenrin SDK's start mode (not served by any registry): no start mode asks for a
// scale here, so the map keeps its own (a negative value means keep it).
package net.datacom.zenrin.nw.android2.japanmode;

public class StartModeControl {
    private static int sMapScale = -1;

    public static int getMapScale() {
        return sMapScale;
    }
}
