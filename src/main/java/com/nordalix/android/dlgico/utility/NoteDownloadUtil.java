/*
 * Downloads a subject note into the public Downloads folder through DownloadManager after asking
 * for write-storage permission via UtilLib. The permission callback builds the file name and, only
 * when every permission is granted, passes it to startDownloadInDownloadManager. Unlike the video
 * path, nothing is recorded in preferences and no toast is shown, so repeated calls queue repeated
 * downloads.
 */
package com.nordalix.android.dlgico.utility;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.nordalix.android.dlgico.activity.MasterAppCompactActivity;
import com.nordalix.android.dlgico.model.SubjectNote;
import com.quarivio.utillib.UtilLib;
import com.quarivio.utillib.permissionutils.PermissionResponse;
import com.quarivio.utillib.permissionutils.PermissionResultCallback;

public class NoteDownloadUtil {

    public static void startDownload(final MasterAppCompactActivity context, final SubjectNote subjectNote) {
        UtilLib.getPermission(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .enqueue(new PermissionResultCallback() {
                    @Override
                    public void onComplete(PermissionResponse response) {
                        // The file name is the title plus the extension of the URL's last path
                        // segment, e.g. title "Ch1" with ".../a.pdf?v=2" gives "Ch1.pdf"; a
                        // segment with no "." adds none.
                        String segment = Uri.parse(subjectNote.path).getLastPathSegment();
                        String extension = segment != null && segment.contains(".") ? segment.substring(segment.lastIndexOf(".")) : "";
                        // Permission denial silently skips the download; the note title serves as
                        // both the notification title and the base file name.
                        if (response.isAllGranted())
                            startDownloadInDownloadManager(context, subjectNote.path, subjectNote.getTitle() + extension,
                                    subjectNote.getTitle(), "Downloading notes");
                    }
                });
    }

    private static void startDownloadInDownloadManager(MasterAppCompactActivity context, String url, String fileName,
                                                       String title, String description) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(title);
        request.setDescription(description);
        // The download shows in the Downloads app, and its notification stays visible after the
        // download completes.
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes straight into the public Downloads directory under the title plus its
        // extension, with no subfolder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

}
