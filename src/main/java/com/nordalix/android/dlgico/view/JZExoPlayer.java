/*
 * Adapts ExoPlayer to the Jiao Zi player's JZMediaInterface. prepare snapshots the data source's
 * url, headers and looping flag and has createPlayer build a fresh player, and the control methods
 * forward to whichever player is current. A PlayerEvents bound to each player turns ExoPlayer's
 * state, error, size and first-frame events into Jzvd callbacks. The cached fields carry values
 * read on the main thread to callers on other threads. Each PlayerEvents checks that its player is
 * still current, so events and polls from a replaced or released player are dropped.
 */
package com.nordalix.android.dlgico.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.HashMap;
import java.util.Map;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

/**
 * A {@link JZMediaInterface} for the Jiao Zi video player that plays through ExoPlayer instead of
 * {@link MediaPlayer}.
 *
 * <p>JZMediaManager calls {@link #prepare()}, {@link #setSurface(Surface)} and {@link #release()}
 * on its own media handler thread, and everything else on the main thread. The ExoPlayer instance
 * lives entirely on the main looper: calls from the media thread are posted to the main thread in
 * order, so a release followed by a prepare still runs in that order. Player events are reported
 * to the current {@link Jzvd} on the main thread, the way JZMediaSystem reports MediaPlayer events.
 */
public class JZExoPlayer extends JZMediaInterface {

    private static final String TAG = "JZExoPlayer";
    /**
     * Interval at which bufferPoll reports the buffered percentage and refreshes the cached
     * position and duration.
     */
    private static final long BUFFER_POLL_MS = 300;

    /**
     * Every post goes to the main looper in FIFO order, which keeps calls from the media thread in
     * the order they were made.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Only touched on the main thread. */
    private SimpleExoPlayer player;

    /** Last values read on the main thread, returned to callers on other threads. */
    private volatile long cachedPosition;
    private volatile long cachedDuration;
    private volatile boolean cachedPlaying;

    public JZExoPlayer() {
        super();
    }

    // ---------------------------------------------------------------------------------------------
    // JZMediaInterface

    @Override
    public void prepare() {
        // The data source is read on the calling thread and its headers are copied into a new
        // String map, so the posted task works from values taken now. Entries with a null key or
        // value are skipped, and toString is used because the raw map's types are unknown.
        final JZDataSource dataSource = jzDataSource;
        final Object url = dataSource != null ? dataSource.getCurrentUrl() : null;
        final Map<String, String> headers = new HashMap<>();
        if (dataSource != null && dataSource.headerMap != null) {
            for (Object o : dataSource.headerMap.entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
                if (e.getKey() != null && e.getValue() != null) {
                    headers.put(e.getKey().toString(), e.getValue().toString());
                }
            }
        }
        final boolean looping = dataSource != null && dataSource.looping;
        // The caches are cleared at once, so a reader on another thread does not see the previous
        // video's position or playing state while the new player is being built.
        cachedPosition = 0;
        cachedDuration = 0;
        cachedPlaying = false;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                createPlayer(url, headers, looping);
            }
        });
    }

    @Override
    public void start() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // With no player the call does nothing, and cachedPlaying is left as it was.
                if (player != null) {
                    player.setPlayWhenReady(true);
                    cachedPlaying = true;
                }
            }
        });
    }

    @Override
    public void pause() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    cachedPlaying = false;
                }
            }
        });
    }

    @Override
    public boolean isPlaying() {
        // Only the main thread queries the player; any other thread gets the last cached answer.
        // Playing means play-when-ready in a state other than idle or ended, so a stall while
        // buffering still counts as playing.
        if (isMainThread()) {
            if (player == null) {
                return false;
            }
            int state = player.getPlaybackState();
            cachedPlaying = player.getPlayWhenReady()
                    && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
        }
        return cachedPlaying;
    }

    @Override
    public void seekTo(final long time) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (player == null) {
                    return;
                }
                // Setting seeking makes the next STATE_READY report onSeekComplete. Negative times
                // clamp to 0, and the cache takes the target at once, so a reader before the next
                // poll sees the new position.
                PlayerEvents events = currentEvents;
                if (events != null) {
                    events.seeking = true;
                }
                long target = Math.max(0, time);
                player.seekTo(target);
                cachedPosition = target;
            }
        });
    }

    @Override
    public void release() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // releasePlayer also runs at the start of createPlayer, so at most one player
                // exists even when prepare comes without a release.
                releasePlayer();
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        if (isMainThread() && player != null) {
            // Negative positions from the player are reported as 0.
            cachedPosition = Math.max(0, player.getCurrentPosition());
        }
        return cachedPosition;
    }

    @Override
    public long getDuration() {
        if (isMainThread() && player != null) {
            // TIME_UNSET, which the player reports before the duration is known, becomes 0, as do
            // negative values.
            long d = player.getDuration();
            cachedDuration = d == C.TIME_UNSET ? 0 : Math.max(0, d);
        }
        return cachedDuration;
    }

    @Override
    public void setSurface(final Surface surface) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.setVideoSurface(surface);
                }
            }
        });
    }

    @Override
    public void setVolume(final float leftVolume, final float rightVolume) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    // ExoPlayer has a single volume, so the two channels are averaged: 0.2 and 0.6
                    // give 0.4.
                    player.setVolume((leftVolume + rightVolume) / 2f);
                }
            }
        });
    }

    @Override
    public void setSpeed(final float speed) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Zero or negative speeds are ignored, leaving the current speed in place.
                if (player != null && speed > 0f) {
                    player.setPlaybackParameters(new PlaybackParameters(speed));
                }
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Player lifecycle (main thread)

    private PlayerEvents currentEvents;

    /**
     * Runs on the main thread. The old player is released first. Without a context or a url, no
     * player is built and an error is dispatched with MEDIA_ERROR_IO as the extra, the same as for
     * an exception while building.
     */
    private void createPlayer(Object url, Map<String, String> headers, boolean looping) {
        releasePlayer();
        Context context = findContext();
        if (context == null || url == null) {
            Log.e(TAG, "Cannot prepare: " + (context == null ? "no context" : "no url"));
            dispatchError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        try {
            // The user agent is built from the context. Cross-protocol redirects are allowed, so
            // an http to https redirect is followed. The data source's headers become default
            // properties sent on every request.
            DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                    .setUserAgent(com.google.android.exoplayer2.util.Util.getUserAgent(context, "dlgico"))
                    .setAllowCrossProtocolRedirects(true);
            if (!headers.isEmpty()) {
                httpFactory.setDefaultRequestProperties(headers);
            }
            // DefaultDataSourceFactory serves local schemes such as file and content itself, and
            // hands http and https to httpFactory.
            DefaultDataSourceFactory dataSourceFactory =
                    new DefaultDataSourceFactory(context, httpFactory);
            MediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(url.toString())));

            // The player is bound to the main looper, which is why every call to it is routed
            // through runOnMain.
            SimpleExoPlayer p = new SimpleExoPlayer.Builder(context)
                    .setLooper(Looper.getMainLooper())
                    .build();
            // The events object is tied to this player instance; comparing its owner with player
            // later decides whether its events still count.
            PlayerEvents events = new PlayerEvents(p);
            p.addListener(events);
            p.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            p.setMediaSource(source);
            // Play-when-ready is set before prepare, so playback starts as soon as the player is
            // ready, and cachedPlaying already reports true.
            p.setPlayWhenReady(true);
            p.prepare();
            player = p;
            currentEvents = events;
            cachedPlaying = true;
            // The first poll runs after one interval and then reschedules itself.
            mainHandler.postDelayed(events.bufferPoll, BUFFER_POLL_MS);
        } catch (Exception e) {
            Log.e(TAG, "Cannot prepare " + url, e);
            releasePlayer();
            dispatchError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * The poll is removed and events is marked released before the player is dropped, so any
     * callback or poll already queued finds it inactive. Errors from release are logged and
     * swallowed, and the fields are cleared before the release call is made.
     */
    private void releasePlayer() {
        PlayerEvents events = currentEvents;
        if (events != null) {
            mainHandler.removeCallbacks(events.bufferPoll);
            events.released = true;
        }
        currentEvents = null;
        SimpleExoPlayer p = player;
        player = null;
        cachedPlaying = false;
        if (p != null) {
            try {
                if (events != null) {
                    p.removeListener(events);
                }
                p.release();
            } catch (Exception e) {
                Log.w(TAG, "release failed", e);
            }
        }
    }

    /**
     * Returns the application context of the current Jzvd, or else of the shared texture view. It
     * returns null when neither exists, which createPlayer reports as an error.
     */
    private static Context findContext() {
        Jzvd jzvd = JzvdMgr.getCurrentJzvd();
        if (jzvd != null) {
            return jzvd.getContext().getApplicationContext();
        }
        if (JZMediaManager.textureView != null) {
            return JZMediaManager.textureView.getContext().getApplicationContext();
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Events

    private final class PlayerEvents implements Player.Listener {
        final SimpleExoPlayer owner;
        boolean released;
        /**
         * Ensures onPrepared is reported only once for each player.
         */
        boolean preparedReported;
        /**
         * Set by seekTo and cleared at the next READY, which then reports a seek completion.
         */
        boolean seeking;
        /**
         * Pairs BUFFERING_START with BUFFERING_END, so each stall is reported once however many
         * times the state repeats.
         */
        boolean buffering;

        final Runnable bufferPoll = new Runnable() {
            @Override
            public void run() {
                // Stops rescheduling once this player has been released or replaced. Calling the
                // getters here on the main thread refreshes the cached values for readers on other
                // threads.
                if (released || owner != player) {
                    return;
                }
                final int percent = owner.getBufferedPercentage();
                Jzvd jzvd = JzvdMgr.getCurrentJzvd();
                if (jzvd != null) {
                    jzvd.setBufferProgress(percent);
                }
                getCurrentPosition();
                getDuration();
                mainHandler.postDelayed(this, BUFFER_POLL_MS);
            }
        };

        PlayerEvents(SimpleExoPlayer owner) {
            this.owner = owner;
        }

        /**
         * Events count only from the current player that has not been released.
         */
        private boolean active() {
            return !released && owner == player;
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            if (!active()) {
                return;
            }
            switch (state) {
                case Player.STATE_BUFFERING:
                    if (!buffering) {
                        buffering = true;
                        dispatchInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                    }
                    break;
                case Player.STATE_READY:
                    if (buffering) {
                        buffering = false;
                        dispatchInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                    }
                    getDuration();
                    // The first READY after prepare is reported as onPrepared and cancels any seek
                    // made before it. A later READY that follows a seek is reported as
                    // onSeekComplete instead.
                    if (!preparedReported) {
                        preparedReported = true;
                        seeking = false;
                        // The Jzvd callback is posted, so it runs after this listener returns, and
                        // active() is checked again then because a release may run in between.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Jzvd jzvd = JzvdMgr.getCurrentJzvd();
                                if (active() && jzvd != null) {
                                    jzvd.onPrepared();
                                }
                            }
                        });
                    } else if (seeking) {
                        seeking = false;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Jzvd jzvd = JzvdMgr.getCurrentJzvd();
                                if (active() && jzvd != null) {
                                    jzvd.onSeekComplete();
                                }
                            }
                        });
                    }
                    break;
                case Player.STATE_ENDED:
                    // At the end, the buffering and playing state are cleared before
                    // onAutoCompletion is posted.
                    buffering = false;
                    cachedPlaying = false;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Jzvd jzvd = JzvdMgr.getCurrentJzvd();
                            if (active() && jzvd != null) {
                                jzvd.onAutoCompletion();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (!active()) {
                return;
            }
            Log.e(TAG, "playback error", error);
            // Source errors map to MEDIA_ERROR_IO and every other type to MEDIA_ERROR_UNSUPPORTED,
            // both under MEDIA_ERROR_UNKNOWN.
            int extra = error.type == ExoPlaybackException.TYPE_SOURCE
                    ? MediaPlayer.MEDIA_ERROR_IO
                    : MediaPlayer.MEDIA_ERROR_UNSUPPORTED;
            dispatchError(MediaPlayer.MEDIA_ERROR_UNKNOWN, extra);
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            if (!active()) {
                return;
            }
            int width = videoSize.width;
            int height = videoSize.height;
            // Non-square pixels scale the stored width to the display width: 640 at a ratio of 1.5
            // gives 960. The size is written to JZMediaManager before the callback is posted.
            if (videoSize.pixelWidthHeightRatio > 0f && videoSize.pixelWidthHeightRatio != 1f) {
                width = Math.round(width * videoSize.pixelWidthHeightRatio);
            }
            JZMediaManager.instance().currentVideoWidth = width;
            JZMediaManager.instance().currentVideoHeight = height;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Jzvd jzvd = JzvdMgr.getCurrentJzvd();
                    if (active() && jzvd != null) {
                        jzvd.onVideoSizeChanged();
                    }
                }
            });
        }

        @Override
        public void onRenderedFirstFrame() {
            if (active()) {
                dispatchInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    /**
     * Posts to whichever Jzvd is current when the message runs. It checks no player, so callers
     * decide whether an event still counts.
     */
    private void dispatchInfo(final int what, final int extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Jzvd jzvd = JzvdMgr.getCurrentJzvd();
                if (jzvd != null) {
                    jzvd.onInfo(what, extra);
                }
            }
        });
    }

    private void dispatchError(final int what, final int extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Jzvd jzvd = JzvdMgr.getCurrentJzvd();
                if (jzvd != null) {
                    jzvd.onError(what, extra);
                }
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Threading helpers

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * On the main thread the task runs inline and takes effect before the call returns. From any
     * other thread it is posted behind earlier posts.
     */
    private void runOnMain(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
