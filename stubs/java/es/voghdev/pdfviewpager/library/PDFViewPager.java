// Stand-in for PDFViewPager's pager (not served by any registry): pages through a PDF file, one
// page a screen; a file that cannot be opened shows no pages.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;

import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

public class PDFViewPager extends ViewPager {
    public PDFViewPager(Context context) {
        super(context);
    }

    public PDFViewPager(Context context, String pdfPath) {
        super(context);
        PDFPagerAdapter adapter;
        try {
            adapter = new PDFPagerAdapter(context, pdfPath);
        } catch (RuntimeException e) {
            Log.w("PDFViewPager", "cannot open " + pdfPath, e);
            adapter = PDFPagerAdapter.empty(context);
        }
        setAdapter(adapter);
    }
}
