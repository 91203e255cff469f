// Stand-in for the pdfviewpager library (es.voghdev.pdfviewpager), which no registry here serves.
// Only what this app uses is provided; pages are plain placeholder views, not rendered PDF pages.
package es.voghdev.pdfviewpager.library;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

/** A ViewPager with one page view per page of a local PDF file. */
public class PDFViewPager extends ViewPager {

    public PDFViewPager(Context context, String pdfPath) {
        super(context);
        setAdapter(new PDFPagerAdapter(context, pdfPath));
    }
}
