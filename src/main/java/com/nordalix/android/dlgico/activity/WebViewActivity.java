/*
 * Shows one web page, with the title and URL passed as intent extras by start. The title goes into
 * the title bar, the back icon acts like the system back button, and the page loads into the
 * WebView.
 */
package com.nordalix.android.dlgico.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nordalix.android.dlgico.R;

/**
 * Shows one web page under a title bar.
 */
public class WebViewActivity extends MasterAppCompactActivity {

    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";

    /**
     * Packs the title and URL under this class's keys and starts the screen from the given
     * context.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        ((TextView) findViewById(R.id.txt_AppBarTitle)).setText(getIntent().getStringExtra(KEY_TITLE));
        findViewById(R.id.img_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }
}
