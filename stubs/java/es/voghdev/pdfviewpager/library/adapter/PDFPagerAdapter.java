// Stand-in for PDFViewPager's adapter (not served by any registry): opens a PDF (a path, or a file
// name in the cache directory) and shows each page as an image drawn by Android's PdfRenderer. Where
// PdfRenderer cannot draw (no native renderer, as under a JVM test host), each page is a plain
// numbered view, its count read from the file's page objects. A file that is not a PDF is refused.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFPagerAdapter extends PagerAdapter {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![s\\w])");
    private final Context mContext;
    private PdfRenderer mRenderer;
    private ParcelFileDescriptor mFd;
    private int mCount;

    public PDFPagerAdapter(Context context, String pdfPath) {
        mContext = context;
        File file = new File(pdfPath);
        if (!file.isAbsolute()) {
            file = new File(context.getCacheDir(), pdfPath);
        }
        try {
            String text = readLatin1(file);
            if (!text.startsWith("%PDF-")) {
                throw new IllegalStateException("not a PDF file: " + file);
            }
            mFd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            try {
                mRenderer = new PdfRenderer(mFd);
                mCount = mRenderer.getPageCount();
            } catch (IOException e) {
                throw e;
            } catch (Throwable noNative) {
                mRenderer = null;
            }
            // When PdfRenderer is not available, this stub counts the page objects in the file's
            // text and shows a numbered placeholder for each page. PDFViewPager's own adapter
            // draws every page with PdfRenderer and has no such fallback.
            if (mCount == 0) {
                mRenderer = null;
                Matcher m = PAGE.matcher(text);
                while (m.find()) {
                    mCount++;
                }
            }
        } catch (IOException e) {
            close();
            throw new IllegalStateException("cannot open " + file, e);
        }
    }

    private PDFPagerAdapter(Context context) {
        mContext = context;
    }

    public static PDFPagerAdapter empty(Context context) {
        return new PDFPagerAdapter(context);
    }

    private static String readLatin1(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0, n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, "ISO-8859-1");
        } finally {
            in.close();
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (mRenderer != null) {
            PdfRenderer.Page page = mRenderer.openPage(position);
            int width = Math.max(container.getWidth(), page.getWidth());
            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ImageView image = new ImageView(mContext);
            image.setImageBitmap(bitmap);
            view = image;
        } else {
            TextView text = new TextView(mContext);
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
            text.setText((position + 1) + " / " + mCount);
            view = text;
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void close() {
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
        if (mFd != null) {
            try {
                mFd.close();
            } catch (IOException ignored) {
            }
            mFd = null;
        }
    }
}
