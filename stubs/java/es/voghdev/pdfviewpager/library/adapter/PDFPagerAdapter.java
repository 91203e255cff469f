// Stand-in for the pdfviewpager library (es.voghdev.pdfviewpager), which no registry here serves.
// Only what this app uses is provided; pages are plain placeholder views, not rendered PDF pages.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One page view per page of the PDF at pdfPath. The page count comes from
 * {@link PdfRenderer}; when that fails or reports nothing (e.g. under Robolectric) the file is
 * scanned for "/Type /Page" objects. Each page is a white TextView "Page n of N".
 */
public class PDFPagerAdapter extends PagerAdapter {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGES_COUNT = Pattern.compile("/Type\\s*/Pages\\b[^>]*?/Count\\s+(\\d+)"
            + "|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages\\b");

    private final Context context;
    private final String pdfPath;
    private final int pageCount;
    private boolean closed;

    public PDFPagerAdapter(Context context, String pdfPath) {
        this.context = context;
        this.pdfPath = pdfPath;
        this.pageCount = countPages(pdfPath);
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Releases the document. The stand-in holds no open renderer, so this only marks it closed. */
    public void close() {
        closed = true;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setBackgroundColor(Color.WHITE);
        page.setTextColor(Color.BLACK);
        page.setGravity(Gravity.CENTER);
        page.setText("Page " + (position + 1) + " of " + pageCount);
        page.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // ---------------------------------------------------------------------------------------------

    static int countPages(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return 0;
        }
        int count = countWithRenderer(file);
        if (count > 0) {
            return count;
        }
        return countByScanning(file);
    }

    private static int countWithRenderer(File file) {
        ParcelFileDescriptor fd = null;
        PdfRenderer renderer = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
            return renderer.getPageCount();
        } catch (Throwable t) {
            return 0;
        } finally {
            if (renderer != null) {
                try {
                    renderer.close();
                } catch (Throwable ignored) {
                }
            } else if (fd != null) {
                try {
                    fd.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private static int countByScanning(File file) {
        String text;
        try {
            text = new String(readAll(file), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return 0;
        }
        int pages = 0;
        Matcher m = PAGE_OBJECT.matcher(text);
        while (m.find()) {
            pages++;
        }
        if (pages > 0) {
            return pages;
        }
        // Page objects may sit in compressed object streams; try the page tree's /Count.
        int max = 0;
        Matcher c = PAGES_COUNT.matcher(text);
        while (c.find()) {
            String n = c.group(1) != null ? c.group(1) : c.group(2);
            try {
                max = Math.max(max, Integer.parseInt(n));
            } catch (NumberFormatException ignored) {
            }
        }
        if (max > 0) {
            return max;
        }
        // A non-empty file whose pages cannot be found is shown as a single page.
        return text.isEmpty() ? 0 : 1;
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(file.length(), Integer.MAX_VALUE));
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
