/*
 * Plays one path through an IjkMediaPlayer drawn on this view's own surface. Two fields track
 * state: mCurrentState is what the player has reached, and mTargetState is what the caller last
 * asked for. A start or seek made before preparing ends is only recorded; the private prepared
 * listener carries it out once the player is ready. The surface callbacks attach and detach the
 * display, and the private listeners update state before passing each event on to the listener set
 * by the matching setOn…Listener.
 */
package com.nornezo.cu.qinghai.ijkplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video view over ijkplayer, used like Android's VideoView: setVideoPath opens the path, start
 * plays once it is prepared, and the screen's listeners hear the player's events. It keeps the
 * video's shape inside the size its layout gives it.
 */
public class IjkVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "IjkVideoView";

    /**
     * Only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED count as playback states in
     * isInPlaybackState; in the other states, calls on the player are deferred or skipped.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private String mPath;
    private IMediaPlayer mMediaPlayer = null;
    private SurfaceHolder mSurfaceHolder = null;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * A position in ms to seek to once prepared; 0 means no seek is pending.
     */
    private int mSeekWhenPrepared;
    /**
     * Both stay 0 until prepared or until a size change arrives, and onMeasure only keeps the
     * video's shape when both are above 0.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Set by enterBackground and read only by stopBackgroundPlay, so stopBackgroundPlay does
     * nothing unless enterBackground ran first.
     */
    private boolean mInBackground;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public IjkVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Opens at once, even before the surface exists: the player then gets a null display, and
     * surfaceCreated attaches it later.
     */
    public void setVideoPath(String path) {
        mPath = path;
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (mPath == null) {
            return;
        }
        // Passing false keeps mTargetState, so a start() made before a new path was set still
        // plays the new one once it is prepared.
        release(false);
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOnPreparedListener(mPreparedListener);
        player.setOnVideoSizeChangedListener(mSizeChangedListener);
        player.setOnCompletionListener(mCompletionListener);
        player.setOnErrorListener(mErrorListener);
        player.setOnInfoListener(mInfoListener);
        // Stored before the data source is set, so a later release also lets go of a player whose
        // opening failed.
        mMediaPlayer = player;
        try {
            player.setDataSource(mPath);
        } catch (IOException e) {
            Log.w(TAG, "cannot open " + mPath, e);
            mCurrentState = mTargetState = STATE_ERROR;
            // The failure goes through the same path as a player error, so the caller's error
            // listener hears it as MEDIA_ERROR_UNKNOWN with extra 0.
            mErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        player.setDisplay(mSurfaceHolder);
        // prepareAsync returns at once; mPreparedListener is called when the player is ready.
        player.prepareAsync();
        mCurrentState = STATE_PREPARING;
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // Checking isPlaying keeps a completed or already paused player from being paused, but the
        // target still becomes PAUSED.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            // Until prepared, only the latest request is kept, and onPrepared applies it.
            mSeekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        // The player gives a long in ms; it is cast to int here.
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    /** The length in ms; 0 until it is prepared. */
    public int getDuration() {
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : 0;
    }

    /** Lets the player go; the position is kept, so {@link #resume} opens the path again there. */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // The position must be read before the player is nulled, because getCurrentPosition
            // returns 0 once mMediaPlayer is null.
            mSeekWhenPrepared = getCurrentPosition();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = mTargetState = STATE_IDLE;
        }
    }

    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            // reset runs before release; the target state is cleared only on request, so openVideo
            // can keep a pending start.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    /** Opens the path again after the player was let go (stopPlayback/release). */
    public void resume() {
        // Does nothing while a player exists, even one that is in the error state.
        if (mMediaPlayer == null) {
            openVideo();
        }
    }

    /** Playing on in the background needs a service holding the player; there is none. */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    /** Keeps the player running without the surface. */
    public void enterBackground() {
        mInBackground = true;
        if (mMediaPlayer != null) {
            // Detaching the display lets the surface go while the player keeps decoding.
            mMediaPlayer.setDisplay(null);
        }
    }

    /** Ends playing in the background: the player is let go. */
    public void stopBackgroundPlay() {
        if (mInBackground) {
            mInBackground = false;
            release(true);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    /** Keeps the video's shape inside the space the layout offers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the offered size unless the spec is UNSPECIFIED, in which case it
        // returns the video size. Example: 1080×1920 offered for a 1280×720 video gives 1280·1920
        // > 1080·720, so height = 1080·720/1280 = 607. The long products avoid int overflow.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            if ((long) mVideoWidth * height > (long) width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that openVideo can hand the surface to a player created later.
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            // State goes to PREPARED first, so the seekTo and start below see a playback state and
            // act at once instead of deferring again.
            mCurrentState = STATE_PREPARED;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            if (mSeekWhenPrepared != 0) {
                // The seek runs before start, so playing begins at the kept position.
                seekTo(mSeekWhenPrepared);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
            // The view is measured again now that the video size is known.
            requestLayout();
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            // The target also becomes COMPLETED, so a later onPrepared does not restart on its
            // own.
            mCurrentState = mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            mCurrentState = mTargetState = STATE_ERROR;
            // Returns true only when the caller's listener exists and says it handled the error.
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Without a caller listener, an info event counts as not handled.
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };
}
