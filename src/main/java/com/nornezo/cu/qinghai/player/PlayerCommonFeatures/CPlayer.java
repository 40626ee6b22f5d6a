package com.nornezo.cu.qinghai.player.PlayerCommonFeatures;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cu.qinghai.player.PlayerBehavior.AppBehaviorManager;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

/**
 * The app's player over the OSMP engine: opens the URL set with {@link #setPlayerURL}, plays,
 * pauses, seeks and reports the engine's events to the screen as {@link APP_UI_EVENT_ID}s; an
 * error goes to the behaviour manager, which decides what the app does.
 */
public class CPlayer implements APPCommonPlayerAssetSelection, VOCommonPlayerListener {

    public enum APP_UI_EVENT_ID {
        APP_UI_EVENT_OPEN_FINISHED(1),
        APP_UI_EVENT_PLAY_COMPLETE(2),
        APP_UI_EVENT_VIDEO_SIZE_CHANGED(3),
        APP_UI_EVENT_VIDEO_ASPECT_RATIO(4),
        APP_UI_EVENT_VIDEO_START_BUFFER(5),
        APP_UI_EVENT_VIDEO_STOP_BUFFER(6),
        APP_UI_EVENT_AUDIO_START_BUFFER(7),
        APP_UI_EVENT_AUDIO_STOP_BUFFER(8),
        APP_UI_EVENT_PD_DOWNLOAD_POSITION(9),
        APP_UI_EVENT_PD_BUFFERING_PERCENT(10),
        APP_UI_EVENT_PROGRAM_CHANGED(11),
        APP_UI_EVENT_PROGRAM_RESET(12),
        APP_UI_EVENT_STREAMING_DOWNLOADER_OPEN_COMPLETE(13),
        APP_UI_EVENT_STREAMING_DOWNLOADER_MANIFEST_OK(14),
        APP_UI_EVENT_ERROR(15);

        private final int value;

        APP_UI_EVENT_ID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The screen that shows the player's and the downloader's events. */
    public interface APPUIEventListener {
        VO_OSMP_RETURN_CODE onEvent(APP_UI_EVENT_ID nID, int nParam1, int nParam2, Object obj);

        VO_OSMP_RETURN_CODE onDownloadEvent(APP_UI_EVENT_ID nID, int nParam1, int nParam2, Object obj);
    }

    /** Sources open in the background; the open finished event tells the screen. */
    private final VO_OSMP_SRC_FLAG m_srcFlag = VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;
    private VOCommonPlayer m_sdkPlayer = null;
    private AppBehaviorManager m_behavior = null;
    private APPUIEventListener m_uiListener = null;
    private String m_url = null;
    private View m_playView = null;
    private int m_videoWidth = 0;
    private int m_videoHeight = 0;

    /** Fits the view again when its parent changes size (full screen, rotation). */
    private final View.OnLayoutChangeListener m_parentSizeListener = new View.OnLayoutChangeListener() {
        public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
            if (r - l != oldR - oldL || b - t != oldB - oldT) {
                v.post(new Runnable() {
                    public void run() {
                        updateToDefaultVideoSize(VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_AUTO);
                    }
                });
            }
        }
    };

    /** The stand-in engine needs no context. */
    public CPlayer(Context context) {
    }

    public void setBehavior(AppBehaviorManager behavior) {
        m_behavior = behavior;
    }

    public AppBehaviorManager getBehavior() {
        return m_behavior;
    }

    public void setUIListener(APPUIEventListener listener) {
        m_uiListener = listener;
    }

    public void setPlayerURL(String url) {
        m_url = url;
    }

    public String getPlayerURL() {
        return m_url;
    }

    public VO_OSMP_SRC_FLAG getPlayerSourceFlag() {
        return m_srcFlag;
    }

    public void createPlayer() {
        if (m_sdkPlayer == null) {
            m_sdkPlayer = new VOCommonPlayerImpl();
            m_sdkPlayer.setOnEventListener(this);
            m_sdkPlayer.setView(m_playView);
        }
    }

    /** Ends the engine and lets the view go; {@link #createPlayer} makes a new engine. */
    public void destroyPlayer() {
        setPlayView(null);
        if (m_sdkPlayer != null) {
            m_sdkPlayer.destroy();
            m_sdkPlayer = null;
        }
    }

    /** The view the video is drawn on; null detaches it. */
    public void setPlayView(View view) {
        if (m_playView != null && m_playView.getParent() instanceof View) {
            ((View) m_playView.getParent()).removeOnLayoutChangeListener(m_parentSizeListener);
        }
        m_playView = view;
        if (view != null && view.getParent() instanceof View) {
            ((View) view.getParent()).addOnLayoutChangeListener(m_parentSizeListener);
        }
        if (m_sdkPlayer != null) {
            m_sdkPlayer.setView(view);
        }
    }

    /**
     * Opens the URL and plays it. The engine is shared by every player screen, so a source that
     * another screen left paused is closed, not played on.
     */
    public VO_OSMP_RETURN_CODE start() {
        if (m_sdkPlayer == null || m_url == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
        }
        m_videoWidth = m_videoHeight = 0;
        VO_OSMP_RETURN_CODE nRet = m_sdkPlayer.open(m_url, m_srcFlag);
        return nRet != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE ? nRet : m_sdkPlayer.start();
    }

    /** Pauses a playing source and plays a paused one on. */
    public VO_OSMP_RETURN_CODE pause() {
        if (m_sdkPlayer == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
        }
        if (m_sdkPlayer.getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED) {
            return m_sdkPlayer.start();
        }
        return m_sdkPlayer.pause();
    }

    public void stop() {
        if (m_sdkPlayer != null) {
            m_sdkPlayer.stop();
        }
    }

    /** Into the background: a playing source pauses until {@link #resume}. */
    public void suspend() {
        if (m_sdkPlayer != null) {
            m_sdkPlayer.suspend(false);
        }
    }

    public void resume(View view) {
        setPlayView(view);
        if (m_sdkPlayer != null) {
            m_sdkPlayer.resume(view);
        }
    }

    /** The surface changed: the engine draws on the view's new surface. */
    public void setSurfaceChangeFinished() {
        if (m_sdkPlayer != null) {
            m_sdkPlayer.setView(m_playView);
        }
    }

    /** Seeks to msec; returns the position taken. */
    public long seekTo(long msec) {
        return m_sdkPlayer == null ? 0 : m_sdkPlayer.setPosition(msec);
    }

    /** Seeks to a fraction (0..1) of the seekable range. */
    public long seekTo(float fraction) {
        long left = getLeftPosition();
        return seekTo(left + (long) (fraction * (getRightPosition() - left)));
    }

    public long getCurrentPosition() {
        return m_sdkPlayer == null ? 0 : m_sdkPlayer.getPosition();
    }

    public long getLeftPosition() {
        return m_sdkPlayer == null ? 0 : m_sdkPlayer.getMinPosition();
    }

    public long getRightPosition() {
        return m_sdkPlayer == null ? 0 : m_sdkPlayer.getMaxPosition();
    }

    public VO_OSMP_STATUS getPlayerStatus() {
        return m_sdkPlayer == null ? VO_OSMP_STATUS.VO_OSMP_STATUS_INITIALIZING : m_sdkPlayer.getPlayerStatus();
    }

    /**
     * Sizes the view to the largest rectangle of the video's shape that fits its parent (both
     * ratios the engine knows keep that shape); it fills the parent until the size is known.
     */
    public void updateToDefaultVideoSize(VO_OSMP_ASPECT_RATIO ratio) {
        if (m_playView == null || !(m_playView.getParent() instanceof View)) {
            return;
        }
        View parent = (View) m_playView.getParent();
        int w = parent.getWidth();
        int h = parent.getHeight();
        ViewGroup.LayoutParams lp = m_playView.getLayoutParams();
        if (m_videoWidth > 0 && m_videoHeight > 0 && w > 0 && h > 0) {
            if ((long) w * m_videoHeight > (long) h * m_videoWidth) {
                w = h * m_videoWidth / m_videoHeight;
            } else {
                h = w * m_videoHeight / m_videoWidth;
            }
            lp.width = w;
            lp.height = h;
        } else {
            lp.width = lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        m_playView.setLayoutParams(lp);
    }

    @Override
    public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj) {
        switch (nID) {
            case VO_OSMP_SRC_CB_OPEN_FINISHED:
                return toUI(APP_UI_EVENT_ID.APP_UI_EVENT_OPEN_FINISHED, nParam1, nParam2, obj);
            case VO_OSMP_CB_PLAY_COMPLETE:
                return toUI(APP_UI_EVENT_ID.APP_UI_EVENT_PLAY_COMPLETE, nParam1, nParam2, obj);
            case VO_OSMP_CB_VIDEO_START_BUFFER:
                return toUI(APP_UI_EVENT_ID.APP_UI_EVENT_VIDEO_START_BUFFER, nParam1, nParam2, obj);
            case VO_OSMP_CB_VIDEO_STOP_BUFFER:
                return toUI(APP_UI_EVENT_ID.APP_UI_EVENT_VIDEO_STOP_BUFFER, nParam1, nParam2, obj);
            case VO_OSMP_CB_VIDEO_SIZE_CHANGED:
                m_videoWidth = nParam1;
                m_videoHeight = nParam2;
                updateToDefaultVideoSize(VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_AUTO);
                return toUI(APP_UI_EVENT_ID.APP_UI_EVENT_VIDEO_SIZE_CHANGED, nParam1, nParam2, obj);
            case VO_OSMP_CB_ERROR:
                if (m_behavior != null) {
                    m_behavior.processEvent(APP_UI_EVENT_ID.APP_UI_EVENT_ERROR.getValue(), nParam1, nParam2, obj);
                }
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            default:
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }
    }

    @Override
    public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1, int nParam2, Object obj) {
        // no DRM: a stream's DRM init data needs nothing from the app
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    private VO_OSMP_RETURN_CODE toUI(APP_UI_EVENT_ID id, int nParam1, int nParam2, Object obj) {
        return m_uiListener == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE : m_uiListener.onEvent(id, nParam1, nParam2, obj);
    }
}
