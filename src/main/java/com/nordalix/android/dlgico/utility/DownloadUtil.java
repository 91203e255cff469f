/*
 * Starts and removes video downloads, with SharedPrefUtils keeping the list of downloaded videos.
 * startDownload checks that list, asks for write-storage permission through UtilLib, and only when
 * every permission is granted queues a DownloadManager request and adds the video to the list.
 * removeDownload shows a toast and passes keepFile on to SharedPrefUtils, without touching
 * DownloadManager.
 */
package com.nordalix.android.dlgico.utility;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.activity.MasterAppCompactActivity;
import com.nordalix.android.dlgico.model.Video;
import com.quarivio.utillib.UtilLib;
import com.quarivio.utillib.permissionutils.PermissionResponse;
import com.quarivio.utillib.permissionutils.PermissionResultCallback;

public class DownloadUtil {


    /**
     * A video already in the list only gets a toast and no new request is made.
     */
    public static void startDownload(final MasterAppCompactActivity context, final Video video) {
        if (SharedPrefUtils.isAlreadyDownloaded(context, video)) {
            Utility.setToast(context, "Video already downloaded");
        } else {
            UtilLib.getPermission(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .enqueue(new PermissionResultCallback() {
                        @Override
                        public void onComplete(PermissionResponse response) {
                            // A denied permission ends here with no request and no message.
                            if (response.isAllGranted())
                                startDownloadInDownloadManager(context, video.getVideopath(), video.getVideoId(),
                                        context.getString(R.string.app_name), "Downloading "+video.getVideoname(),video);
                        }
                    });
        }
    }

    public static void removeDownload(MasterAppCompactActivity context, Video video, Boolean keepFile) {
        Utility.setToast(context, "Video removed successfully");
        SharedPrefUtils.removeFromDownloadList(context, video,keepFile);
    }

    /**
     * The video id is used as the file name, inside the video_path_ folder under the public
     * Documents directory.
     */
    private static void startDownloadInDownloadManager(MasterAppCompactActivity context, String url, String fileName,
                                                       String title, String description, Video video) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(title);
        request.setDescription(description);
        // The download is kept out of the system Downloads app.
        request.setVisibleInDownloadsUi(false);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOCUMENTS, context.getString(R.string.video_path_)+"/" + fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Utility.setToast(context, "Downloading started");
        // The video is recorded as soon as the request is queued, not when the transfer finishes.
        SharedPrefUtils.addToDownloadList(context, video);
    }

}
