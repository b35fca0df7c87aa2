// Stand-in for PDFViewPager's file helper (not served by any registry).
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {
    /** The last part of the URL's path, without a query or fragment. */
    public static String extractFileNameFromURL(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
