/*
 * Stores an HLS stream while it plays. open starts a worker thread that reads the playlist,
 * following the first variant of a master playlist. The thread writes a local copy of the playlist
 * that names each segment by a local file, then fetches the segments in order. m_thread marks the
 * current download: stop clears it, so the worker quits before its next segment, and the reports
 * it posted are dropped on the main thread. Reports go to the UI listener and failures go to the
 * behaviour manager, both through a main-looper Handler.
 */
package com.nornezo.cu.qinghai.player.PlayerCommonFeatures;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nornezo.cu.qinghai.player.PlayerBehavior.AppBehaviorManager;
import com.nornezo.cu.qinghai.player.PlayerCommonFeatures.CPlayer.APP_UI_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DRM_KEY_EXPIRED_STATUS;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The streaming downloader: stores an HLS stream in a folder while it plays. Once the playlist is
 * stored it reports OPEN_COMPLETE and MANIFEST_OK with the local playlist for the player, then
 * fetches the segments. A failure goes to the behaviour manager as an error event.
 */
public class CDownloader implements APPCommonPlayerAssetSelection {

    private static final String TAG = "CDownloader";

    /**
     * Every report and error event runs on the main thread through this handler.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private AppBehaviorManager m_behavior = null;
    private CPlayer.APPUIEventListener m_uiListener = null;
    /**
     * volatile because the caller's thread writes it while the worker reads it in its loop and in
     * the posted runnables.
     */
    private volatile Thread m_thread = null;

    public CDownloader(Context context) {
    }

    public void setBehavior(AppBehaviorManager behavior) {
        m_behavior = behavior;
    }

    public void setUIListener(CPlayer.APPUIEventListener listener) {
        m_uiListener = listener;
    }

    /** Starts storing the stream at url in folder (flag: none are defined). */
    public VO_OSMP_RETURN_CODE open(final String url, int flag, String folder) {
        // Closing first means only one download is current at a time.
        close();
        final File dir = new File(folder);
        // The download stops early if the folder neither exists nor can be made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
        }
        m_thread = new Thread("streaming-downloader") {
            public void run() {
                // The worker passes itself as self, so it can later tell whether it is still the
                // current download.
                download(this, url, dir);
            }
        };
        m_thread.start();
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    /** The streams are not encrypted, so no key can expire. */
    public VO_OSMP_DRM_KEY_EXPIRED_STATUS getDRMKeyExpiredStatus() {
        return VO_OSMP_DRM_KEY_EXPIRED_STATUS.VO_OSMP_DRM_KEY_EXPIRED_NO;
    }

    public void stop() {
        Thread thread = m_thread;
        // Clearing m_thread makes the segment loop's condition false, so the worker stops at the
        // next segment boundary even if the interrupt does not end a blocking read.
        m_thread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void close() {
        stop();
        // Drops reports already posted but not yet run.
        m_handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        close();
        m_uiListener = null;
    }

    private void download(Thread self, String url, File dir) {
        try {
            URL playlistUrl = new URL(url);
            List<String> lines = read(playlistUrl);
            for (int i = 0; i < lines.size(); i++) {
                // a master playlist: store its first variant
                if (lines.get(i).startsWith("#EXT-X-STREAM-INF") && i + 1 < lines.size()) {
                    playlistUrl = new URL(playlistUrl, lines.get(i + 1));
                    lines = read(playlistUrl);
                    break;
                }
            }
            List<URL> segments = new ArrayList<URL>();
            // Named from the hex hash of the requested URL, so the same URL always gives the same
            // file. Example: "1a2b.m3u8", with segments "1a2b.m3u8.1.ts", "1a2b.m3u8.2.ts" and so
            // on.
            File playlist = new File(dir, Integer.toHexString(url.hashCode()) + ".m3u8");
            FileWriter out = new FileWriter(playlist);
            for (String line : lines) {
                // Lines are already trimmed; a non-empty line without "#" is a segment URI. A
                // relative URI resolves against the playlist URL, and an absolute one stands as
                // is.
                if (line.length() > 0 && !line.startsWith("#")) {
                    segments.add(new URL(playlistUrl, line));
                    // Numbering starts at 1 because segments.size() is read after the add, and it
                    // matches the i + 1 used when the segments are stored.
                    line = playlist.getName() + "." + segments.size() + ".ts";
                }
                out.write(line + "\n");
            }
            out.close();
            report(self, APP_UI_EVENT_ID.APP_UI_EVENT_STREAMING_DOWNLOADER_OPEN_COMPLETE, null);
            // The local playlist path is sent as obj, before any segment has been stored.
            report(self, APP_UI_EVENT_ID.APP_UI_EVENT_STREAMING_DOWNLOADER_MANIFEST_OK, playlist.getPath());
            // The loop checks m_thread before each segment, so a stopped or replaced download ends
            // after the segment in progress.
            for (int i = 0; i < segments.size() && m_thread == self; i++) {
                copy(segments.get(i), new File(dir, playlist.getName() + "." + (i + 1) + ".ts"));
            }
        } catch (final IOException e) {
            Log.w(TAG, "cannot store " + url, e);
            // A stopped download reports no error.
            if (m_thread == self) {
                m_handler.post(new Runnable() {
                    public void run() {
                        if (m_behavior != null) {
                            m_behavior.processEvent(APP_UI_EVENT_ID.APP_UI_EVENT_ERROR.getValue(), 0, 0, e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /** Sends an event to the screen on the main thread unless this download was stopped. */
    private void report(final Thread self, final APP_UI_EVENT_ID id, final Object obj) {
        m_handler.post(new Runnable() {
            public void run() {
                // m_thread is checked again when the runnable runs, so a report posted just before
                // stop is dropped.
                if (m_thread == self && m_uiListener != null) {
                    m_uiListener.onDownloadEvent(id, 0, 0, obj);
                }
            }
        });
    }

    private static List<String> read(URL url) throws IOException {
        List<String> lines = new ArrayList<String>();
        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                // Lines are trimmed, so the tag and URI checks in download ignore surrounding
                // whitespace.
                lines.add(line.trim());
            }
        } finally {
            in.close();
        }
        return lines;
    }

    /** A segment is written under a .part name and takes its name once complete. */
    private static void copy(URL from, File to) throws IOException {
        // A file takes its segment name only once it is fully written; a failed rename throws and
        // ends the download through the error path.
        File part = new File(to.getPath() + ".part");
        InputStream in = from.openStream();
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        if (!part.renameTo(to)) {
            throw new IOException("cannot store " + to);
        }
    }
}
