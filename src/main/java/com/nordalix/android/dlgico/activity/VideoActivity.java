/*
 * Plays a video handed over in the launch intent and, when the launch carries a subject id,
 * fetches and shows a note for that subject. getStartIntent packs the URL, the upper-cased title,
 * the id and the whole Video object. onCreate reads them back, finishes with a toast if the URL is
 * missing, and otherwise starts playback, wires the click handlers and requests the note. The
 * wishlist and subject-note calls share one pattern: a Volley form POST, a progress dialog that
 * both listeners dismiss, Gson parsing and a toast. subjectNote is set by the note response and
 * read by the note-row click.
 */
package com.nordalix.android.dlgico.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.api.EndPoints;
import com.nordalix.android.dlgico.application.DlgicoApplication;
import com.nordalix.android.dlgico.model.BaseModel;
import com.nordalix.android.dlgico.model.SubjectNote;
import com.nordalix.android.dlgico.model.SubjectNoteModel;
import com.nordalix.android.dlgico.model.Video;
import com.nordalix.android.dlgico.utility.AppConstants;
import com.nordalix.android.dlgico.utility.DownloadUtil;
import com.nordalix.android.dlgico.utility.Utility;
import com.nordalix.android.dlgico.view.JZExoPlayer;
import com.quarivio.utillib.UtilLib;
import com.quarivio.utillib.permissionutils.PermissionResponse;
import com.quarivio.utillib.permissionutils.PermissionResultCallback;

import java.util.HashMap;
import java.util.Map;

public class VideoActivity extends MasterAppCompactActivity implements View.OnClickListener {

    public static final String EXTRA_VIDEO_URL = "EXTRA_VIDEO_URL";
    public static final String EXTRA_VIDEO_TITLE = "EXTRA_VIDEO_TITLE";
    public static final String EXTRA_VIDEO = "EXTRA_VIDEO";
    public static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";
    public static final String EXTRA_SUBJECT_ID = "EXTRA_SUBJECT_ID";

    /**
     * The video and its name must be non-null, since the title is upper-cased here. The subject id
     * is added only when non-null, so onCreate's hasExtra check then keeps the "" default.
     */
    public static Intent getStartIntent(Context context, Video video, String subjectId) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, video.getVideopath());
        intent.putExtra(EXTRA_VIDEO_TITLE, video.getVideoname().toUpperCase());
        intent.putExtra(EXTRA_VIDEO_ID, video.getVideoId());
        intent.putExtra(EXTRA_VIDEO, video);
        if (subjectId != null)
            intent.putExtra(EXTRA_SUBJECT_ID, subjectId);

        return intent;
    }


    /**
     * These view fields are filled by VideoActivity_ViewBinding during ButterKnife.bind in
     * onCreate, and they stay null until that runs.
     */
    @BindView(R.id.video_view)
    JzvdStd videoView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.btnFav)
    View btnFav;

    @BindView(R.id.btnDownload)
    View btnDownload;

    @BindView(R.id.ll_note)
    View llNote;

    @BindView(R.id.btnDownloadNote)
    View btnDownloadNote;

    @BindView(R.id.tv_note)
    TextView tvNote;

    /**
     * These are filled from intent extras in onCreate. subjectID stays "" when no extra was sent,
     * and getSubjectNote reads that as "no subject".
     */
    Video video = null;
    String subjectID = "";
    String videoID = "";
    String videoTitle = "";

    private String videoUrl = "";
    /**
     * This is set only by displaySubjectNote after a successful notes reply, and the note-row
     * click reads its path and title.
     */
    private SubjectNote subjectNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Binding must follow setContentView, because it looks views up in the inflated layout. It
        // must also precede setupToolbar, which uses the bound toolbar.
        ButterKnife.bind(this);
        setupToolbar();

        if (getIntent().hasExtra(EXTRA_SUBJECT_ID))
            subjectID = getIntent().getStringExtra(EXTRA_SUBJECT_ID);
        videoID = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        videoTitle = getIntent().getStringExtra(EXTRA_VIDEO_TITLE);
        videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        video = (Video) getIntent().getSerializableExtra(EXTRA_VIDEO);

        Log.d("Tag","video url= "+videoUrl);

        // Only the URL is checked here, so a null title still reaches the player's data source.
        if (videoUrl == null) {
            Utility.setToast(getApplicationContext(), getString(R.string.error_msg_video_not_available));
            finish();
            return;
        }
        // Playback starts first. The note request is only queued here, and its reply arrives later
        // through a Volley listener.
        playVideo();

        setListener();
        getSubjectNote();
    }

    /**
     * Gate for the notes request: a launch without a subject id (null or the "" default) sends
     * none.
     */
    protected void getSubjectNote() {
        if (!TextUtils.isEmpty(subjectID))
            getSubjectNotes();
    }

    /**
     * The note row becomes visible only here, so it can be tapped only once subjectNote is
     * non-null.
     */
    private void displaySubjectNote(SubjectNote subjectNote) {
        this.subjectNote = subjectNote;
        llNote.setVisibility(View.VISIBLE);
        tvNote.setText(subjectNote.getTitle());
    }

    /**
     * Each registered view routes to this activity's onClick, which tells them apart by reference.
     */
    protected void setListener() {

        btnFav.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        llNote.setOnClickListener(this);
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * JZExoPlayer is installed as Jzvd's static media interface before setUp, so it backs this
     * player. Playback then starts at once in the normal, non-fullscreen window mode.
     */
    protected void playVideo() {
        Jzvd.setMediaInterface(new JZExoPlayer());

        videoView.setUp(new JZDataSource(videoUrl, videoTitle),
                Jzvd.SCREEN_WINDOW_NORMAL);
        videoView.startVideo();
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player consumed the back event itself, for example
        // by leaving fullscreen, and the activity then stays open.
        if (Jzvd.backPress()) {
            return;
        }

        // Otherwise the saved position for this URL is cleared and every player is released before
        // the activity closes.
        JzvdStd.clearSavedProgress(getApplicationContext(), videoUrl);
        JzvdStd.releaseAllVideos();
        finish();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Saved progress for the URL is also cleared on stop, pause and resume.
        JzvdStd.clearSavedProgress(getApplicationContext(), videoUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();

        JzvdStd.clearSavedProgress(getApplicationContext(), videoUrl);
        // This pauses the current player while the activity is in the background.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JzvdStd.clearSavedProgress(getApplicationContext(), videoUrl);
    }

    @Override
    public void onClick(View v) {
        // The comparison is by identity, so it matches only the instances bound in onCreate.
        if (v == btnFav) {
            doFavourite();
        } else if (v == btnDownload) {
            DownloadUtil.startDownload(this, video);
        } else if (v == llNote) {
            // The PDF viewer opens only when the note path is a valid URL and every requested
            // permission is granted. If either check fails, nothing happens and no message is
            // shown.
            if (URLUtil.isValidUrl(subjectNote.path))
                UtilLib.getPermission(VideoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).enqueue(new PermissionResultCallback() {
                    @Override
                    public void onComplete(PermissionResponse permissionResponse) {
                        if (permissionResponse.isAllGranted()) {
                            PdfViewerActivity.start(VideoActivity.this, subjectNote.title, subjectNote.path);
                        }
                    }
                });
        }

    }

    private void doFavourite() {
        // When the connectivity check fails, no dialog is shown and no request is sent.
        if (Utility.isInternetAvailable(this, true)) {
            final Context context = this;
            // The dialog is shown before the request is queued. Both the success and the error
            // listener dismiss it, so any new path out of either must dismiss it too.
            showProgressDialog();
            String url = EndPoints.URL_ADD_WISHLIST;
            Utility.setLog("API : " + url);
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    try {
                        if (response != null) {
                            Utility.setLog("Response : " + response);
                            // The server's message is shown whatever its success flag says. A
                            // parse failure lands in the catch block, whose toast also carries the
                            // exception text.
                            BaseModel model = new Gson().fromJson(response, BaseModel.class);
                            String message = model.getMessage();
                            Utility.setToast(context, message);
                        } else {
                            Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.setLog("Error : " + e.getMessage());
                        Utility.setToast(context, getString(R.string.toast_something_went_wrong) + "\n" + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    error.getStackTrace();
                    Utility.setLog("Error.Response : " + error.getMessage());
                    Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the form-encoded body, so user_id and
                    // video_id are read at send time.
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", AppConstants.getUserId(context));
                    params.put("video_id", videoID);
                    Utility.setLog("PARAM : " + params);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    Utility.setLog("HEADER : " + headers);
                    return headers;
                }
            };
            // The request goes onto the application's shared queue, and Volley delivers both
            // listener callbacks on the main thread.
            DlgicoApplication.getInstance().addToRequestQueue(request);
        }
    }

    private void getSubjectNotes() {
        if (Utility.isInternetAvailable(this, true)) {
            final Context context = this;
            showProgressDialog();
            String url = EndPoints.URL_SUBJECT_NOTE;
            Utility.setLog("API : " + url);
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    try {
                        if (response != null) {
                            Utility.setLog("Response : " + response);
                            SubjectNoteModel model = new Gson().fromJson(response, SubjectNoteModel.class);
                            String success = model.success;
                            String message = model.getMessage();
                            // A success reply shows the note only if one is present, and a success
                            // reply without a note changes nothing. An error reply toasts the
                            // server message. Any other flag gives a generic toast and logs the
                            // message.
                            if (TextUtils.equals(success, AppConstants.SUCCESS)) {
                                if (model.note != null) {
                                    displaySubjectNote(model.note);
                                }
                            } else if (TextUtils.equals(success, AppConstants.ERROR)) {
                                Utility.setToast(context, message);
                            } else {
                                Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                                Utility.setLog("Error : " + message);
                            }
                        } else {
                            Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.setLog("Error : " + e.getMessage());
                        Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    error.getStackTrace();
                    Utility.setLog("Error.Response : " + error.getMessage());
                    Utility.setToast(context, getString(R.string.toast_something_went_wrong));
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // subjectID is non-empty here, because getSubjectNote sends this request only
                    // in that case.
                    params.put("subject_id", subjectID);
                    params.put("user_id", AppConstants.getUserId(context));
                    Utility.setLog("PARAM : " + params);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    Utility.setLog("HEADER : " + headers);
                    return headers;
                }
            };
            DlgicoApplication.getInstance().addToRequestQueue(request);
        }
    }

}
