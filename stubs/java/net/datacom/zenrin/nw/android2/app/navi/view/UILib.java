// Stand-in for the Zenrin navigation SDK's UI helpers (not served by any registry): a remaining
// distance as number and unit (metres below 1 km, else km with one decimal below 10 km).
package net.datacom.zenrin.nw.android2.app.navi.view;

import android.content.Context;
import android.widget.ImageView;

public class UILib {
    public static String getRestNumber(int metres) {
        if (metres < 1000) {
            return String.valueOf(metres);
        }
        return metres < 10000 ? String.valueOf(metres / 100 / 10.0) : String.valueOf(metres / 1000);
    }

    public static String getRestUnit(int metres) {
        return metres < 1000 ? "m" : "km";
    }

    public static void setImageResource(Context context, ImageView view, int resId) {
        view.setImageDrawable(resId == 0 ? null : context.getResources().getDrawable(resId));
    }
}
