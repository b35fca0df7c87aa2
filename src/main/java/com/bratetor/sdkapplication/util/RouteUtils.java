/*
 * Maps route data to display resources: toIcons turns route nodes into a fixed, ordered set of
 * transport-type icon slots, and toRouteFlag turns a bit-coded route flag into concatenated
 * labels. Labels are read from the AppApplication singleton, so no Context is passed in.
 */
package com.bratetor.sdkapplication.util;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppApplication;
import com.bratetor.navisdk.model.route.node.Node;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class RouteUtils {

    /**
     * List of icons show in result lists, keyed by node type id.
     *
     * @param : nodes - list of nodes
     *
     * @return : list of icons.
     */
    public static Map<Integer, Integer> toIcons(List<Node> nodes) {
        // Stays null for a null or empty node list, so callers must check for null before reading
        // the map.
        SortedMap<Integer, Integer> icons = null;

        if (nodes != null && nodes.size() > 0) {
            // The sorted map seeds node types 2 to 8 with -1, meaning not used on this route.
            // Iteration then always visits these seven keys in type order, whatever order the
            // nodes came in.
            icons = new TreeMap<>();
            icons.put(2, -1);
            icons.put(3, -1);
            icons.put(4, -1);
            icons.put(5, -1);
            icons.put(6, -1);
            icons.put(7, -1);
            icons.put(8, -1);

            // A type seen more than once just writes the same drawable again, and types outside 2
            // to 8 are ignored. For node types [3, 2, 3], keys 2 and 3 get the train and walk
            // icons and keys 4 to 8 stay at -1.
            for (Node node : nodes) {
                switch (node.getNodeTypeId()) {
                    case 2:
                        icons.put(2, R.drawable.icon_detail_train);
                        break;
                    case 3:
                        icons.put(3, R.drawable.icon_detail_walk);
                        break;
                    case 4:
                        icons.put(4, R.drawable.icon_detail_car);
                        break;
                    case 5:
                        icons.put(5, R.drawable.icon_detail_airplane);
                        break;
                    case 6:
                        icons.put(6, R.drawable.icon_detail_bus);
                        break;
                    case 7:
                        icons.put(7, R.drawable.icon_detail_ferry);
                        break;
                    case 8:
                        icons.put(8, R.drawable.icon_detail_bicycle);
                        break;
                    default:
                        break;
                }
            }

        }
        return icons;
    }

    private static String getString(int id) {
        return AppApplication.getInstance().getString(id);
    }

    /**
     * @param useId   value check index
     * @param flagType value check index
     * @return string value
     */
    public static String toRouteFlag(int useId, int flagType) {
        String mFast = "";
        String mCheap = "";
        String mEasy = "";

        // Any useId other than 4 returns an empty string.
        if (useId == 4) {
            boolean bfast = false, bcheap = false, beasy = false;
            // flagType acts as a bit set with 1 for fast, 2 for cheap and 4 for easy, and cases 1
            // to 7 spell out every combination. For example, 5 gives fast plus easy, while 0 or
            // any value above 7 sets nothing.
            switch (flagType) {
                case 1:
                    bfast = true;
                    break;
                case 2:
                    bcheap = true;
                    break;
                case 3:
                    bfast = true;
                    bcheap = true;
                    break;
                case 4:
                    beasy = true;
                    break;
                case 5:
                    bfast = true;
                    beasy = true;
                    break;
                case 6:
                    bcheap = true;
                    beasy = true;
                    break;
                case 7:
                    bfast = true;
                    bcheap = true;
                    beasy = true;
                    break;
            }
            if (bfast) {
                mFast = AppApplication.getInstance().getString(R.string.r_fast);
            }
            if (bcheap) {
                mCheap = getString(R.string.r_cheap);
            }
            if (beasy) {
                mEasy = getString(R.string.r_easy);
            }
        }
        // Labels are joined without a separator, always in the order fast, cheap, easy.
        return mFast + mCheap + mEasy;
    }
}
