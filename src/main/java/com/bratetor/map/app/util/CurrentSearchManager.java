/*
 * Returns the device's last position fix only when location is enabled, a fix exists and, unless
 * the caller bypasses the check, it lies inside the Japan bounding boxes. It also keeps one static
 * error dialog whose visibility callers can poll through isShow.
 */
package com.bratetor.map.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorlalio.EYShangHai.R;
import com.bratetor.sdklibrary.utils.DialogUtils;
import com.bratetor.sdklibrary.utils.JapanBoundingBoxs;

import net.datacom.zenrin.nw.android2.app.action.Native;
import net.datacom.zenrin.nw.android2.app.place.Place;
import net.datacom.zenrin.nw.android2.util.TokyoLocation;

public class CurrentSearchManager {
    //測位対応ダイアログ
    private static Dialog dialog;

    private static boolean inJapan(TokyoLocation loc) {
        return JapanBoundingBoxs.getInstance().isWithin(loc);
    }

    public static TokyoLocation locationCurrent(Context context, boolean needByPass) {

        TokyoLocation location = null;
        //GPSが有効か確認
        if (!Native.isLocationEnable()) {
            // GPSがOFFのため現在地なし
        } else if (Place.self() == null) {
            // 測位が取得できていないため現在地なし
        } else if ((location = Place.self().getLast()) == null || !inJapan(location)) {
            // 国外または未測位の場合、ルート検索以外では現在地なし
            if (!needByPass) {
                location = null;
            }
        }
        return location;
    }

    private static void showNotice(Context context, String log) {


        // The dialog is kept in the static field so isShow can report on it later; its accept
        // button only dismisses it.
        dialog = DialogUtils.showDialog(context, context.getString(R.string.title_error), log,
                context.getString(R.string.accept), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }, null);
        dialog.show();
    }

    public static boolean isShow() {
        // Reports false until a dialog has been built at least once.
        return dialog == null ? false : dialog.isShowing();
    }
}
