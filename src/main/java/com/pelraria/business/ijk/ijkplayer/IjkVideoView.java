/*
 * A FrameLayout holding a RenderView surface. The surface callbacks and setVideoURI both call
 * openVideo, which creates an AndroidMediaPlayer, registers the inner listeners and prepares it
 * asynchronously. currentState tracks where the player actually is and targetState what callers
 * asked for, so a start or seekTo that comes too early is applied by the prepared listener. The
 * inner listeners update state first and then forward to the listeners set from outside.
 */
package com.pelraria.business.ijk.ijkplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one video URI through an IMediaPlayer on a surface centred in this view, sized to the
 * video's aspect ratio. The player is opened once both the
 * URI and the surface are there, and released when the surface goes away; a later surface opens
 * it again from the start and reports onPrepared again. start before the player is ready is
 * remembered and applied once it is prepared.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * The states that openVideo, the player listeners, start, pause and releasePlayer move
     * between; getCurrentStatue returns one of them.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * The code reported to the error listener when the source can't be opened.
     */
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    private Uri uri;
    private IMediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    /**
     * What the player is doing now, while targetState holds what callers last asked for; the two
     * differ during preparation, e.g. start in STATE_PREPARING sets only targetState to
     * STATE_PLAYING.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * A seek position in ms kept until the player is prepared; 0 means none is pending.
     */
    private int seekWhenPrepared;
    private RenderView renderView;

    /**
     * Listeners from outside; the player only ever gets the inner listeners below, which forward
     * to these when they are set.
     */
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        renderView = new RenderView(context);
        renderView.getHolder().addCallback(this);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A new URI drops any seek left pending from the previous one.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        // Whichever of the URI and the surface arrives second opens the player; the first call
        // returns here.
        if (uri == null || surfaceHolder == null) {
            return;
        }
        // false keeps targetState, so a start requested before the surface existed still applies
        // after prepare.
        releasePlayer(false);
        mediaPlayer = new AndroidMediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            // Set only once prepareAsync has been called; if any step throws, the catch marks both
            // states as errors instead.
            currentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // Goes through the inner listener, so the outside error listener hears of a source
            // that can't be opened the same way as of a playback error.
            errorListener.onError(mediaPlayer, MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            currentState = STATE_PREPARED;
            // The surface is sized to the video here, the first point at which its dimensions are
            // known.
            renderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            // Read before seekTo, which clears the field once the player accepts the position.
            int seekTo = seekWhenPrepared;
            if (seekTo != 0) {
                seekTo(seekTo);
            }
            // targetState is STATE_PLAYING when start was called during preparation, or when the
            // player was reopened on a new surface after start had been called.
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                return onErrorListener.onError(mp, what, extra);
            }
            // With no outside listener the error is reported as handled.
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (onInfoListener != null) {
                return onInfoListener.onInfo(mp, what, extra);
            }
            return false;
        }
    };

    public void start() {
        // Outside a playback state only the request is recorded; the prepared listener calls start
        // again.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // isPlaying is checked too, so pausing a player that is already paused or completed leaves
        // currentState as it is.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Stops and frees the player; the view stays idle until a new URI is set.
     */
    public void release() {
        releasePlayer(true);
    }

    /**
     * false keeps targetState for a reopen on the next surface, while release passes true so
     * nothing resumes; with no player nothing changes.
     */
    private void releasePlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // reset before release stops playback and drops the data source first.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Before the player is prepared the position is kept and applied on prepare.
     */
    public void seekTo(int msec) {
        // Seeks at once when possible and clears any pending position; otherwise the latest call
        // wins when the player is prepared.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void setVolume(float left, float right) {
        // Goes straight to the current player and is not stored, so a later player created by
        // openVideo starts without it.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    /**
     * In milliseconds; -1 until the player is prepared.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            // The player's long is narrowed to int, which holds about 24 days of milliseconds.
            return (int) mediaPlayer.getDuration();
        }
        return -1;
    }

    /**
     * In milliseconds; 0 until the player is prepared.
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * One of the STATE_ constants: -1 after an error, 4 while paused.
     */
    public int getCurrentStatue() {
        return currentState;
    }

    /**
     * True once the player is prepared and not in error: in PREPARED, PLAYING, PAUSED or
     * PLAYBACK_COMPLETED.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null
                && currentState != STATE_ERROR
                && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Reopens from the start with the URI kept from setVideoURI; the pending seek is 0 unless
        // seekTo was called since.
        openVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the holder is refreshed; a size change needs no new player.
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // The player does not outlive its surface; targetState is kept, so playback resumes on the
        // next surfaceCreated if start had been called.
        releasePlayer(false);
    }

    /**
     * The surface, measured to keep the video's aspect ratio inside the space it is given.
     */
    private static class RenderView extends SurfaceView {
        private int videoWidth;
        private int videoHeight;

        RenderView(Context context) {
            super(context);
        }

        void setVideoSize(int width, int height) {
            if (width > 0 && height > 0) {
                videoWidth = width;
                videoHeight = height;
                // Fixes the surface buffer to the video's own pixels; the view's size on screen is
                // decided in onMeasure.
                getHolder().setFixedSize(width, height);
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // getDefaultSize gives the parent's offered size for AT_MOST and EXACTLY specs, and
            // the video's size when the spec is unspecified.
            int width = getDefaultSize(videoWidth, widthMeasureSpec);
            int height = getDefaultSize(videoHeight, heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0) {
                // Cross-multiplying compares aspect ratios without division, in long to avoid
                // overflow. For a 1920x1080 video in 1080x1920, 1920*1920 > 1080*1080, so height
                // becomes 1080*1080/1920 = 607 and width stays 1080. A narrower video shrinks
                // width instead, and equal ratios keep both sides.
                if ((long) videoWidth * height > (long) width * videoHeight) {
                    height = (int) ((long) width * videoHeight / videoWidth);
                } else if ((long) videoWidth * height < (long) width * videoHeight) {
                    width = (int) ((long) height * videoWidth / videoHeight);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
