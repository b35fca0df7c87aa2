// Stand-in for the Zenrin map SDK's coordinate (not served by any registry): x is the longitude and
// y the latitude, each in milliseconds of arc (degrees x 3,600,000).
package net.datacom.zenrin.nw.android2.util;

public class MilliSecond {
    public long x;
    public long y;

    public MilliSecond(long x, long y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MilliSecond && ((MilliSecond) o).x == x && ((MilliSecond) o).y == y;
    }

    @Override
    public int hashCode() {
        return (int) (x * 31 + y);
    }

    @Override
    public String toString() {
        return "MilliSecond(" + x + ", " + y + ")";
    }
}
