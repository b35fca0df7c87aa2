// Stand-in for the Zenrin navigation SDK's navigation data (not served by any registry): the route's
// points in milliseconds of arc and its length in metres.
package net.datacom.zenrin.nw.android2.app.navi.xml;

import net.datacom.zenrin.nw.android2.util.MilliSecond;

import java.util.ArrayList;
import java.util.List;

public class Result {
    public final List<MilliSecond> points;
    public final int distance;

    public Result(List<MilliSecond> points, int distance) {
        this.points = new ArrayList<>(points);
        this.distance = distance;
    }
}
