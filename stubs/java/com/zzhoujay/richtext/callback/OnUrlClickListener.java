// Stand-in for the RichText library's link callback (not served by any registry).
package com.zzhoujay.richtext.callback;

public interface OnUrlClickListener {
    /** Returns true when the click is handled; otherwise the link opens in a viewer. */
    boolean urlClicked(String url);
}
