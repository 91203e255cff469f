/*
 * A title and URL arrive through start; the title also names the file, title + ".pdf", inside the
 * chosen directory. onStart asks for storage permission and starts a PRDownloader download, whose
 * completion makes initPdfView add a pager to the frame. isFileLoading is shared by onStart, the
 * download callbacks and onStop. It stops a running download from being started again and stops
 * onStop from touching the file during a download. Because onStop deletes the file, each return to
 * the screen downloads it again.
 */
package com.nordalix.android.dlgico.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.utility.Utility;
import com.quarivio.utillib.UtilLib;
import com.quarivio.utillib.permissionutils.PermissionResponse;
import com.quarivio.utillib.permissionutils.PermissionResultCallback;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

import java.io.File;

/**
 * Downloads a PDF into the cache directory, shows it in a pager and deletes it again when stopped.
 */

public class PdfViewerActivity extends AppCompatActivity {

    public static final String INTENT_EXTRA_TITLE = "intent_extra_title";
    public static final String INTENT_EXTRA_URL = "intent_extra_url";
    private PDFViewPager pdfViewPager;
    private String title;
    private String url;
    private String filePath;
    private boolean isFileLoading = false;
    private FrameLayout flPdfView;
    private LinearLayout llProgressView;

    public static void start(Context c, String title, String url) {
        Intent intent = new Intent(c, PdfViewerActivity.class);
        intent.putExtra(INTENT_EXTRA_TITLE, title);
        intent.putExtra(INTENT_EXTRA_URL, url);
        // NEW_TASK lets callers launch this screen from a Context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and shows the window blank in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_pdfviewer);

        flPdfView = findViewById(R.id.flPdfView);
        llProgressView = findViewById(R.id.llProgressView);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
        setTitle(title);
        url = getIntent().getStringExtra(INTENT_EXTRA_URL);
        // The downloader is initialised here so it is ready before onStart triggers the first
        // download.
        PRDownloader.initialize(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on the first show and on every return from the background, and each such
        // return starts a fresh download unless one is already running.
        if (!isFileLoading) {
            downloadPdf();
        }
    }

    private void downloadPdf() {
        UtilLib.getPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .enqueue(new PermissionResultCallback() {
                    @Override
                    public void onComplete(PermissionResponse permissionResponse) {
                        // When permission is denied nothing happens, and the progress view stays
                        // hidden.
                        if (permissionResponse.isAllGranted()) {
                            // The directory falls back from the internal cache, to the external
                            // cache, and finally to the Environment.DIRECTORY_DOWNLOADS string
                            // used as the path.
                            File file = getCacheDir();
                            if (file == null) {
                                file = getExternalCacheDir();
                            }
                            if (file == null) {
                                filePath = Environment.DIRECTORY_DOWNLOADS;
                            } else {
                                filePath = file.getAbsolutePath();
                            }
                            llProgressView.setVisibility(View.VISIBLE);
                            isFileLoading = true;
                            // The file name comes from the title, so two documents with the same
                            // title write to the same path.
                            PRDownloader.download(url, filePath, title + ".pdf")
                                    .build()
                                    .start(new OnDownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            // initPdfView rebuilds the path from filePath and
                                            // title, which must match the name given to the
                                            // download above.
                                            initPdfView();
                                            isFileLoading = false;
                                            llProgressView.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onError(com.downloader.Error error) {
                                            Utility.setToast(PdfViewerActivity.this, getString(R.string.toast_something_went_wrong));
                                            isFileLoading = false;
                                            llProgressView.setVisibility(View.GONE);
                                        }
                                    });
                        }
                    }
                });
    }

    private void initPdfView() {
        File file = new File(filePath + "/" + title + ".pdf");
        if (file.exists()) {
            pdfViewPager = new PDFViewPager(this, file.getAbsolutePath());
            flPdfView.addView(pdfViewPager);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (!isFileLoading) {
            // The adapter is closed before the pager is removed from the frame, so the pager is
            // taken down before the file is deleted below.
            if (pdfViewPager != null && pdfViewPager.getAdapter() != null) {
                ((PDFPagerAdapter) pdfViewPager.getAdapter()).close();
                flPdfView.removeView(pdfViewPager);
            }
            // Uses the same filePath and title + ".pdf" path as the download, so the file removed
            // here is the one just shown.
            File f = new File(filePath + "/" + title + ".pdf");
            if (f.exists()) {
                f.delete();
            }
        }
    }
}
