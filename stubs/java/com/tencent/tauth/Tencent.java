// Stand-in for the QQ open SDK's entry point (not served by any registry; QQ sign-in and chat are
// not rebuilt). A chat is opened only where an installed app answers a QQ chat link; else it fails.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class Tencent {
    /** Returned when no app on the device can open the chat. */
    public static final int ERROR_NO_QQ = -1;

    private Tencent() {
    }

    /** The app id is what the QQ servers would check; no sign-in happens here, so it is not kept. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Opens a chat with the given QQ number; 0 when an app took it, nonzero on failure. */
    public int startWPAConversation(Activity activity, String uin, String sigt) {
        if (TextUtils.isEmpty(uin)) {
            return ERROR_NO_QQ;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(uin)));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return ERROR_NO_QQ;
        }
        activity.startActivity(intent);
        return 0;
    }
}
