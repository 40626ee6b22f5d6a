// Stand-in for ijkplayer's IjkMediaPlayer. It decodes nothing and needs no native library: it
// reads the HLS playlist for the length (and a variant's RESOLUTION for the video size), keeps the
// state and a clock for the position, and calls the listeners as the player does (prepared, video
// size, rendering start, buffering around a seek, completion, error), on the main thread.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;

import stub.hls.HlsPlaylist;

public class IjkMediaPlayer implements IMediaPlayer {

    /**
     * Listeners are always called on the main looper here, whereas ijkplayer uses the looper of
     * the thread that made the player when it has one.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPrepared;
    private OnCompletionListener mOnCompletion;
    private OnErrorListener mOnError;
    private OnInfoListener mOnInfo;
    private OnVideoSizeChangedListener mOnVideoSize;
    private String mPath;
    private int mPrepareCount;
    private boolean mPrepared, mPlaying, mRendered;
    /** Length in ms, -1 for a live source. */
    private long mDuration;
    private long mPos, mStartedAt;
    private int mWidth, mHeight;

    /**
     * Completion comes from a timer set to the playlist length, not from the stream ending; a live
     * list (-1) never completes.
     */
    private final Runnable mComplete = new Runnable() {
        public void run() {
            mPos = mDuration;
            mPlaying = false;
            if (mOnCompletion != null) {
                mOnCompletion.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    private final Runnable mBufferingEnd = new Runnable() {
        public void run() {
            info(MEDIA_INFO_BUFFERING_END);
        }
    };

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        // nothing native to load
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public void setDisplay(SurfaceHolder holder) {
        // nothing is drawn
    }

    public void setDataSource(String path) throws IOException {
        if (mPath != null) {
            throw new IllegalStateException("data source already set");
        }
        mPath = path;
    }

    public void prepareAsync() {
        final int prepareNo = ++mPrepareCount;
        final String path = mPath;
        new Thread("ijk-prepare") {
            public void run() {
                long[] info = null;
                try {
                    // Only an HLS playlist prepares here; any other source, which ijkplayer would
                    // open with FFmpeg, ends in onError with MEDIA_ERROR_UNKNOWN and extra 0.
                    info = HlsPlaylist.probe(path);
                } catch (IOException e) {
                    // reported as an error below
                }
                final long[] result = info;
                mHandler.post(new Runnable() {
                    public void run() {
                        prepared(prepareNo, result);
                    }
                });
            }
        }.start();
    }

    private void prepared(int prepareNo, long[] info) {
        if (prepareNo != mPrepareCount) {
            return;
        }
        if (info == null) {
            if (mOnError != null) {
                mOnError.onError(this, MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        mPrepared = true;
        mDuration = info[0];
        mWidth = (int) info[1];
        mHeight = (int) info[2];
        if (mOnPrepared != null) {
            mOnPrepared.onPrepared(this);
        }
        // The size comes only from a master playlist's RESOLUTION, with a 1:1 sample aspect,
        // rather than from decoded frames.
        if (mWidth > 0 && mOnVideoSize != null) {
            mOnVideoSize.onVideoSizeChanged(this, mWidth, mHeight, 1, 1);
        }
    }

    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        if (mDuration >= 0 && mPos >= mDuration) {
            mPos = 0;
        }
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        scheduleComplete();
        if (!mRendered) {
            mRendered = true;
            info(MEDIA_INFO_VIDEO_RENDERING_START);
            info(MEDIA_INFO_AUDIO_RENDERING_START);
        }
    }

    public void pause() {
        if (mPlaying) {
            mPos = getCurrentPosition();
            mPlaying = false;
            mHandler.removeCallbacks(mComplete);
        }
    }

    public void stop() {
        pause();
        mPrepared = false;
        mHandler.removeCallbacks(mBufferingEnd);
    }

    public void reset() {
        stop();
        mPrepareCount++;
        mPath = null;
        mPos = 0;
        mDuration = 0;
        mWidth = mHeight = 0;
        mRendered = false;
    }

    public void release() {
        reset();
        mOnPrepared = null;
        mOnCompletion = null;
        mOnError = null;
        mOnInfo = null;
        mOnVideoSize = null;
    }

    /** A seek refills the buffer: BUFFERING_START now, BUFFERING_END once it is full. */
    public void seekTo(long msec) {
        mPos = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
        if (mPlaying) {
            mStartedAt = SystemClock.uptimeMillis();
            scheduleComplete();
        }
        info(MEDIA_INFO_BUFFERING_START);
        mHandler.removeCallbacks(mBufferingEnd);
        mHandler.post(mBufferingEnd);
    }

    public long getCurrentPosition() {
        if (!mPlaying) {
            return mPos;
        }
        // Nothing is decoded: the position is the uptime clock since start, so it moves even when
        // no media arrives.
        long pos = mPos + SystemClock.uptimeMillis() - mStartedAt;
        return mDuration >= 0 ? Math.min(pos, mDuration) : pos;
    }

    public long getDuration() {
        return Math.max(mDuration, 0);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public int getVideoWidth() {
        return mWidth;
    }

    public int getVideoHeight() {
        return mHeight;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPrepared = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletion = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnError = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfo = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSize = listener;
    }

    private void info(int what) {
        if (mOnInfo != null) {
            mOnInfo.onInfo(this, what, 0);
        }
    }

    private void scheduleComplete() {
        mHandler.removeCallbacks(mComplete);
        if (mDuration >= 0) {
            mHandler.postDelayed(mComplete, mDuration - getCurrentPosition());
        }
    }
}
