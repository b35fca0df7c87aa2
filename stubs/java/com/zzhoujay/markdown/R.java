// Stand-in for the R class of the RichText/Markdown library (not served by any registry): a library's
// R names the app's merged resources; the app reads app_name through it.
package com.zzhoujay.markdown;

public final class R {
    public static final class string {
        public static final int app_name = com.lorlalio.EYShangHai.R.string.app_name;
    }
}
