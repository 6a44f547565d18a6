/*
 * A lazily created singleton owns at most one MediaPlayer, the VideoPlayer it plays for, and one
 * Surface taken from the newest TextureView it created. prepare releases any earlier media player,
 * builds a new one with this object as every listener, and starts asynchronous preparation.
 * onPrepared, onCompletion, onError and onInfo then pass events to the current VideoPlayer and to
 * the PlayerListener list. Prepared, completion and error callbacks from a media player that is no
 * longer current are dropped by reference checks. The mute state and the surface outlive each
 * playback and are applied to every new media player.
 */
package com.daltedex.veeu.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.daltedex.veeu.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one media player of the sdk: plays the video of the current VideoPlayer on that player's texture, tells the
 * player its events and tells the registered PlayerListeners what plays.
 */
public class PlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, TextureView.SurfaceTextureListener {

    private static final String TAG = "PlayerManager";
    /**
     * volatile, so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile PlayerManager instance;

    /**
     * Null whenever no playback is loaded; the methods here check it for null before use.
     */
    public MediaPlayer mediaPlayer;

    private VideoPlayer currentPlayer;
    private String currentUrl;
    private String currentTitle;
    private Surface surface;
    /**
     * Set only in onPrepared for the current media player and cleared in releaseMediaPlayer;
     * getDuration and getCurrentPosition rely on it so they never query an unprepared player.
     */
    private boolean prepared;
    private boolean muted;
    /**
     * Guards onPlayStarted so that onPlayStart goes out once per playback; resetPlayer clears it
     * when prepare begins a new playback.
     */
    private boolean startNotified;
    private int bufferPercent;
    /**
     * Copy-on-write, so a listener can add or remove itself inside a callback while a loop walks
     * the list, without a ConcurrentModificationException.
     */
    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();

    private PlayerManager() {
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once the instance exists, and the
     * second read inside the lock stops two threads from both creating one.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    public void addListener(PlayerListener listener) {
        // Ignores null and duplicates, so a listener that is added twice still hears each event
        // only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public List<PlayerListener> getListeners() {
        // Returns a copy, so changing the returned list does not change who is notified.
        return new ArrayList<>(listeners);
    }

    public VideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public boolean isPrepared() {
        // Checks the media player as well as the flag, so the result is false once the player has
        // been released.
        return prepared && mediaPlayer != null;
    }

    /**
     * Starts preparing url for the player; the player that played before is released.
     */
    void prepare(Context context, VideoPlayer player, String url, String title) {
        // When switching to another VideoPlayer, currentPlayer is cleared before the release and
        // before previous.onCompletion runs, so during that call the manager no longer names the
        // old player as current.
        if (currentPlayer != null && currentPlayer != player) {
            VideoPlayer previous = currentPlayer;
            currentPlayer = null;
            releaseMediaPlayer();
            previous.onCompletion();
        }
        // Runs even for the same player, so a repeated prepare drops the old media player; after
        // the branch above it does nothing, because mediaPlayer is already null.
        releaseMediaPlayer();
        currentPlayer = player;
        currentUrl = url;
        currentTitle = title;
        // Clears the buffer percent and the start notice before listeners hear onPlayPrepare, so
        // onPlayStart can fire again for this playback.
        resetPlayer();
        for (PlayerListener l : listeners) {
            l.onPlayPrepare(title);
        }
        // A new MediaPlayer is built on every prepare; the mp != mediaPlayer checks in the
        // callbacks compare against this reference to drop events from earlier players.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, Uri.parse(url));
            // If no surface exists yet, onSurfaceTextureAvailable attaches one later through
            // prepareDisplay.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // Applies the stored mute state to the new player, so muting carries over from one
            // video to the next.
            applyVolume();
            // Returns at once; onPrepared marks the player ready later.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any failure in setDataSource, setSurface or prepareAsync drops the half-built
            // player, reports a "prepare" error with the url to listeners, and passes the
            // exception to the player with MEDIA_ERROR_UNKNOWN and extra 0.
            Logger.error(TAG, "prepare failed: " + e);
            releaseMediaPlayer();
            for (PlayerListener l : listeners) {
                l.onPlayError("prepare", url);
            }
            player.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, e);
        }
    }

    TextureView createTextureView(Context context) {
        TextureView textureView = new TextureView(context);
        // Every texture created here reports to this manager, so the newest available texture
        // replaces the shared surface.
        textureView.setSurfaceTextureListener(this);
        return textureView;
    }

    /**
     * Puts the picture back on the last texture (after the player's view moved).
     */
    public void prepareDisplay() {
        // An IllegalStateException from setSurface is only logged, so a media player in a wrong
        // state does not throw into the caller.
        if (surface != null && mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (IllegalStateException e) {
                Logger.warn(TAG, "prepareDisplay: " + e);
            }
        }
    }

    /**
     * Clears what is counted for one playback (buffer, start notice) before a new one.
     */
    public void resetPlayer() {
        bufferPercent = 0;
        startNotified = false;
    }

    /**
     * Releases the current player and the media player.
     */
    public void reset() {
        // Also releases the surface, unlike releaseCurrent, so the next playback has no surface
        // until a texture becomes available again.
        releaseCurrent();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    void releaseCurrent() {
        VideoPlayer player = currentPlayer;
        // Cleared before the release, so the old player is no longer current while its
        // onCompletion runs.
        currentPlayer = null;
        // Read before the release, because releaseMediaPlayer nulls mediaPlayer; onPlayRelease
        // goes out only if a media player existed, while onCompletion reaches the player in either
        // case.
        boolean hadMedia = mediaPlayer != null;
        releaseMediaPlayer();
        if (player != null) {
            player.onCompletion();
        }
        if (hadMedia) {
            for (PlayerListener l : listeners) {
                l.onPlayRelease();
            }
        }
    }

    void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            // Nulled before reset and release, so any later callback from this player fails the mp
            // != mediaPlayer checks.
            mediaPlayer = null;
            prepared = false;
            // reset and release can throw on a player in a wrong state; the error is logged, and
            // listeners still get onPlayStop.
            try {
                mp.reset();
                mp.release();
            } catch (RuntimeException e) {
                Logger.warn(TAG, "release: " + e);
            }
            for (PlayerListener l : listeners) {
                l.onPlayStop();
            }
        }
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * Returns the same flag as isMuted.
     */
    public boolean isMuteEnabled() {
        return muted;
    }

    public void mute() {
        muted = true;
        applyVolume();
    }

    public void unmute() {
        muted = false;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            // All or nothing: volume 0 on both channels when muted and 1 otherwise. The flag is
            // kept even when no player exists, and prepare applies it later.
            float volume = muted ? 0f : 1f;
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                Logger.warn(TAG, "setVolume: " + e);
            }
        }
    }

    /**
     * Tells the listeners once per playback that the video started playing.
     */
    public void onPlayStarted() {
        // A second call in the same playback, for example after a pause and resume, sends nothing;
        // resetPlayer, called from prepare, rearms it.
        if (!startNotified) {
            startNotified = true;
            for (PlayerListener l : listeners) {
                l.onPlayStart();
            }
        }
    }

    void notifyPaused() {
        for (PlayerListener l : listeners) {
            l.onPlayPause();
        }
    }

    void notifyResumed() {
        for (PlayerListener l : listeners) {
            l.onPlayResume();
        }
    }

    void notifyCompleted() {
        for (PlayerListener l : listeners) {
            l.onPlayComplete();
        }
    }

    int getBufferPercent() {
        return bufferPercent;
    }

    int getDuration() {
        // Returns 0 before preparation or after release instead of calling the player in a state
        // where it throws.
        if (isPrepared()) {
            try {
                return mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    int getCurrentPosition() {
        if (isPrepared()) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Drops the callback of a media player that has already been replaced or released.
        if (mp != mediaPlayer) {
            return;
        }
        // Set before anyone is told, so isPrepared already returns true inside the listener and
        // player callbacks.
        prepared = true;
        for (PlayerListener l : listeners) {
            l.onPlayPrepared();
        }
        if (currentPlayer != null) {
            currentPlayer.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        // Listeners hear onPlayComplete first, then the player gets onAutoCompletion; the media
        // player is kept, not released.
        notifyCompleted();
        if (currentPlayer != null) {
            currentPlayer.onAutoCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Stores the latest percent; getBufferPercent returns it, and resetPlayer sets it back to
        // 0.
        bufferPercent = percent;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        for (PlayerListener l : listeners) {
            l.onSeekComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true for an old player marks the error as handled, so MediaPlayer does not go
        // on to call onCompletion for it.
        if (mp != mediaPlayer) {
            return true;
        }
        // Listeners hear the error code as text with the url first; then the media player is
        // released and the VideoPlayer gets what and extra with no exception, while currentPlayer
        // stays set.
        for (PlayerListener l : listeners) {
            l.onPlayError(String.valueOf(what), currentUrl);
        }
        VideoPlayer player = currentPlayer;
        releaseMediaPlayer();
        if (player != null) {
            player.onError(what, extra, null);
        }
        // Tells MediaPlayer the error is handled, so onCompletion does not follow it.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start and end get their own listener calls, every other info code goes out as
        // onPlayEvent with its number as text, and the VideoPlayer receives every code.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            for (PlayerListener l : listeners) {
                l.onBufferingStart();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            for (PlayerListener l : listeners) {
                l.onBufferingEnd();
            }
        } else {
            for (PlayerListener l : listeners) {
                l.onPlayEvent(String.valueOf(what), currentUrl);
            }
        }
        if (currentPlayer != null) {
            currentPlayer.onInfo(what, extra);
        }
        // Returns false, telling MediaPlayer the info was not handled here.
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The old surface is released before a new one wraps the new texture, so only one Surface
        // is held at a time.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(texture);
        // Attaches the new surface to a media player that already exists, so a view that moved
        // shows the picture again.
        prepareDisplay();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning true lets the TextureView release its SurfaceTexture; the Surface made from it
        // is kept until the next texture arrives or reset runs.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
