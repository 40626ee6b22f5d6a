// Stand-in for the OSMP player SDK's VOCommonPlayerImpl. It renders nothing: it reads the HLS
// playlist for the length (and a variant's RESOLUTION for the video size), keeps the status and a
// clock for the position, and sends the events a player sends (open finished, buffering around a
// start or seek, video size, play complete, error), on the main thread.
package com.telvinex.OSMPPlayerImpl;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;
import com.telvinex.OSMPPlayerImpl.AdVoIMAImp.IIMAPlayer;

import stub.hls.HlsPlaylist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VOCommonPlayerImpl implements VOCommonPlayer, IIMAPlayer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<PlayerCallback> mImaCallbacks = new ArrayList<PlayerCallback>();
    private VOCommonPlayerListener mListener;
    private View mView;
    private VO_OSMP_STATUS mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_INITIALIZING;
    private int mOpenCount;
    private boolean mOpened, mPlayWhenOpen, mPlayedOnce, mSuspendedPlaying;
    /** Length in ms, -1 for a live source. */
    private long mDuration;
    private long mPos, mStartedAt;

    private final Runnable mComplete = new Runnable() {
        public void run() {
            mPos = mDuration;
            mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
            onEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE.getValue(), 0, 0, null);
            for (PlayerCallback c : new ArrayList<PlayerCallback>(mImaCallbacks)) {
                c.onCompleted();
            }
        }
    };

    private final Runnable mStopBuffer = new Runnable() {
        public void run() {
            onEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_STOP_BUFFER.getValue(), 0, 0, null);
        }
    };

    /** Sends an event (by its value) to the listener. */
    public VO_OSMP_RETURN_CODE onEvent(int id, int param1, int param2, Object obj) {
        VO_OSMP_CB_EVENT_ID event = VO_OSMP_CB_EVENT_ID.valueOf(id);
        if (mListener == null || event == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
        }
        return mListener.onVOEvent(event, param1, param2, obj);
    }

    public VO_OSMP_RETURN_CODE setView(View view) {
        mView = view;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener) {
        mListener = listener;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VO_OSMP_RETURN_CODE open(final String url, VO_OSMP_SRC_FLAG flag) {
        close();
        mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_LOADING;
        final int openNo = ++mOpenCount;
        if (flag == VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_SYNC) {
            try {
                opened(openNo, HlsPlaylist.probe(url), false);
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            } catch (IOException e) {
                mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
            }
        }
        new Thread("osmp-open") {
            public void run() {
                try {
                    final long[] info = HlsPlaylist.probe(url);
                    mHandler.post(new Runnable() {
                        public void run() {
                            opened(openNo, info, true);
                        }
                    });
                } catch (final IOException e) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            failed(openNo, e);
                        }
                    });
                }
            }
        }.start();
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    private void opened(int openNo, long[] info, boolean report) {
        if (openNo != mOpenCount) {
            return;
        }
        mOpened = true;
        mDuration = info[0];
        mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
        if (report) {
            onEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED.getValue(), 0, 0, null);
        }
        if (info[1] > 0) {
            onEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_SIZE_CHANGED.getValue(), (int) info[1], (int) info[2], null);
        }
        if (mPlayWhenOpen) {
            start();
        }
    }

    private void failed(int openNo, IOException e) {
        if (openNo != mOpenCount) {
            return;
        }
        mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
        mPlayWhenOpen = false;
        onEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_ERROR.getValue(), 0, 0, e.getMessage());
        for (PlayerCallback c : new ArrayList<PlayerCallback>(mImaCallbacks)) {
            c.onError();
        }
    }

    public VO_OSMP_RETURN_CODE start() {
        if (!mOpened) {
            mPlayWhenOpen = mStatus == VO_OSMP_STATUS.VO_OSMP_STATUS_LOADING;
            return mPlayWhenOpen ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE : VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
        }
        if (mStatus != VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
            boolean resumed = mStatus == VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED;
            if (mDuration >= 0 && mPos >= mDuration) {
                mPos = 0;
            }
            mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING;
            mStartedAt = SystemClock.uptimeMillis();
            if (!mPlayedOnce) {
                mPlayedOnce = true;
                buffer();
            }
            scheduleComplete();
            for (PlayerCallback c : new ArrayList<PlayerCallback>(mImaCallbacks)) {
                if (resumed) {
                    c.onResume();
                } else {
                    c.onPlay();
                }
            }
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VO_OSMP_RETURN_CODE pause() {
        if (mStatus == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
            mPos = getPosition();
            mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED;
            mHandler.removeCallbacks(mComplete);
            for (PlayerCallback c : new ArrayList<PlayerCallback>(mImaCallbacks)) {
                c.onPause();
            }
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VO_OSMP_RETURN_CODE stop() {
        mHandler.removeCallbacks(mComplete);
        mHandler.removeCallbacks(mStopBuffer);
        mPlayWhenOpen = false;
        mPos = 0;
        if (mStatus != VO_OSMP_STATUS.VO_OSMP_STATUS_INITIALIZING) {
            mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VO_OSMP_RETURN_CODE close() {
        stop();
        mOpenCount++;
        mOpened = false;
        mPlayedOnce = false;
        mDuration = 0;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VO_OSMP_RETURN_CODE destroy() {
        close();
        mListener = null;
        mImaCallbacks.clear();
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VO_OSMP_RETURN_CODE suspend(boolean keepAudio) {
        mSuspendedPlaying = !keepAudio && mStatus == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING;
        if (mSuspendedPlaying) {
            pause();
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VO_OSMP_RETURN_CODE resume(View view) {
        mView = view;
        if (mSuspendedPlaying) {
            mSuspendedPlaying = false;
            start();
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public long setPosition(long msec) {
        mPos = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
        if (mStatus == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
            mStartedAt = SystemClock.uptimeMillis();
            scheduleComplete();
            buffer();
        }
        return mPos;
    }

    public long getPosition() {
        if (mStatus != VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
            return mPos;
        }
        // The position is only a clock that grows with uptime from the last start or seek, capped
        // at mDuration when there is one; a real player's position follows the media it actually
        // plays.
        long pos = mPos + SystemClock.uptimeMillis() - mStartedAt;
        return mDuration >= 0 ? Math.min(pos, mDuration) : pos;
    }

    public long getDuration() {
        return Math.max(mDuration, 0);
    }

    public long getMinPosition() {
        return 0;
    }

    public long getMaxPosition() {
        return mDuration >= 0 ? mDuration : getPosition();
    }

    public VO_OSMP_STATUS getPlayerStatus() {
        return mStatus;
    }

    /** A start or seek fills the buffer first: START_BUFFER now, STOP_BUFFER once it is full. */
    private void buffer() {
        onEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_START_BUFFER.getValue(), 0, 0, null);
        mHandler.removeCallbacks(mStopBuffer);
        // No media is fetched, so buffering ends at once: STOP_BUFFER is posted to run on the next
        // turn of the main looper, while a real player can only report it after it has loaded
        // data.
        mHandler.post(mStopBuffer);
    }

    private void scheduleComplete() {
        mHandler.removeCallbacks(mComplete);
        if (mDuration >= 0) {
            mHandler.postDelayed(mComplete, mDuration - getPosition());
        }
    }

    public View ima_getVideoView() {
        return mView;
    }

    public void ima_setVideoPath(String url, String subtitleUrl) {
        open(url, VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC);
        start();
    }

    public void ima_play() {
        start();
    }

    public void ima_pause() {
        pause();
    }

    public void ima_stopPlayback() {
        stop();
    }

    public void ima_seekTo(long msec) {
        setPosition(msec);
    }

    public long ima_getCurrentPosition() {
        return getPosition();
    }

    public long ima_getDuration() {
        return getDuration();
    }

    public void ima_addPlayerCallback(PlayerCallback callback) {
        mImaCallbacks.add(callback);
    }
}
