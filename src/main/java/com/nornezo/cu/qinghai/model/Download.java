/*
 * Downloads an HLS playlist's segments one at a time into numbered files under a local directory,
 * keeping progress in a DownloadingDO row found by cid. downloadFilm saves segment mCurr to
 * local/mCurr; on success setProcess stores that index, mCurr advances and the next request
 * starts, until the last segment marks the row complete and posts a DownLoadEvent. Pausing or
 * waiting cancels the current request and stores pause state 1 or 2; resuming reloads curr from
 * the row and restarts the chain. When the segment list is not held, getTsUrlsAgain refetches the
 * playlist and starts the chain from its callback. Static helpers parse playlist URLs and write a
 * local playlist copy.
 */
package com.nornezo.cu.qinghai.model;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nornezo.cu.qinghai.eventbus.DownLoadEvent;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.sys.MyApplication;
import com.nornezo.cu.qinghai.utils.DataBaseHelper;
import com.nornezo.cu.qinghai.utils.MyLog;
import com.nornezo.cu.qinghai.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Download {
    private String pId = "";
    private String mId = "";
    private String mName = "";
    /**
     * Index of the segment in progress; after a success it is the next one to fetch.
     */
    private int mCurr = 0;
    private String mProcess = "";
    private String mLocalUrl = "";
    private String mPath = "";
    private String mPic = "";
    private String mEpisode = "";
    /**
     * Remote segment URLs; null until passed in or refetched by getTsUrlsAgain.
     */
    private List<String> mTsUrls;
    private DbUtils dbUtils = null;
    private int mTimes = 0;
    public boolean isPause = false;
    /**
     * Pause state as stored in the row: 0 running, 1 paused, 2 waiting.
     */
    public int mPause;
    /**
     * Request currently in flight, kept so stop, pause and wait can cancel it; null until the
     * first downloadFilm call.
     */
    private HttpHandler handler = null;

    /**
     * Rebuilds a download from a stored row; the row carries no segment list, so the playlist is
     * always fetched again here.
     */
    public Download(DownloadingDO dlo) {
        dbUtils = DataBaseHelper.getInstance(MyApplication.context);
        mPath = dlo.path;
        mName = dlo.name;
        pId = dlo.pcid;
        mId = dlo.cid;
        mProcess = dlo.process;
        mPic = dlo.pic;
        mEpisode = dlo.episode;
        mLocalUrl = dlo.localUrl;

        mCurr = dlo.curr;
        mPause = dlo.pause;

        // Only state 1 sets isPause here; a row in state 2 leaves it false, but the playlist
        // callback still starts nothing because mPause is not 0.
        if (mPause == 1) {
            isPause = true;
        }

        // Removes files mCurr, mCurr+1 and mCurr+2 so those segments start from empty files; for
        // curr 5 that deletes 5, 6 and 7.
        for (int i = mCurr; i < mCurr + 3; i++) {
            File f = new File(mLocalUrl + "/" + i);
            if (f.exists()) {
                f.delete();
            }
        }

        if (mTsUrls == null) {
            getTsUrlsAgain(dlo.path);
        }
    }

    /**
     * Starts or re-registers a download whose segment URLs are already known. tsUrls must be
     * non-null, since its size is read below.
     */
    public Download(String local, String path, List<String> tsUrls, String pid, String id, int pause, String process,
                    String name, String pic, String episode) {
        mLocalUrl = local;
        mTsUrls = tsUrls;
        mPath = path;
        mName = name;
        pId = pid;
        mId = id;
        mProcess = process;
        mPic = pic;
        mEpisode = episode;
        mPause = pause;

        dbUtils = DataBaseHelper.getInstance(MyApplication.context);
        DownloadingDO dds = new DownloadingDO();
        dds.pcid = pid;
        dds.cid = id;
        dds.name = mName;
        // mCurr is still 0 here, so a new row starts at the first segment; an older row keeps the
        // progress it already has.
        dds.curr = mCurr;
        dds.size = tsUrls.size();
        dds.pause = pause;
        dds.process = mProcess;
        dds.localUrl = local;
        dds.path = path;
        dds.pic = mPic;
        dds.episode = mEpisode;
        try {
            // The row is looked up by cid, so this constructor never saves a second row for a cid
            // that already has one.
            DownloadingDO c = dbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid", "=", id));
            if (c != null) {
                mCurr = c.curr;
                c.setPause(pause);
                c.setProcess(mProcess);
                dbUtils.update(c);
            } else {
                dbUtils.save(dds);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // With pause 0 the chain starts at the stored index, which must be a valid position in
        // tsUrls.
        if (pause == 0) {
            downloadFilm(local, mCurr, tsUrls.get(mCurr));
        } else {
            isPause = true;
        }
    }

    public int getmCurr() {
        return mCurr;
    }

    public String getUrl() {
        return mLocalUrl;
    }

    public String getPath() {
        return mPath;
    }

    public String getId() {
        return mId;
    }

    public String getProcess() {
        return mProcess;
    }

    /**
     * Stores pos as the last finished segment. Since curr holds a finished index, a later resume
     * fetches that segment again. The row for mId must exist, because c is dereferenced. With size
     * 10, pos 9 is the last index and triggers completion.
     */
    public void setProcess(int pos) {
        try {
            DownloadingDO c = dbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid", "=", mId));
            c.setCurr(pos);
            if (pos == c.size - 1) {
                mProcess = "下载已完成";
                c.setProcess(mProcess);
                // Completion cancels the handler and drops this download from Constants.downloads
                // before the row is saved.
                stopDownloading();
                Constants.downloads.remove(this);
            }
            dbUtils.update(c);

            // The completion notices are sent only after the row has been updated.
            if (pos == c.size - 1) {
                Constants.stateDownload();

                if (Constants.isSwitchOn_tongzhi) {
                    Intent intent = new Intent("android.intent.action.down_broadcast");
                    intent.putExtra("name", c.getName() + "下载完成!");
                    MyApplication.context.sendBroadcast(intent);
                }

                EventBus.getDefault().post(new DownLoadEvent(2, this));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels only the in-flight request; the row, mPause and isPause are left unchanged.
     */
    public void stopDownloading() {
        if (handler != null) {
            handler.cancel();
        }
    }

    /**
     * Also reached from onFailure. It expects the row for mId to exist.
     */
    public void pauseDownloading() {
        if (handler != null) {
            handler.cancel();
        }
        mPause = 1;
        try {
            DownloadingDO c = dbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid", "=", mId));
            c.setProcess(getProcess());
            c.setPause(1);
            dbUtils.update(c);
        } catch (DbException e) {
            e.printStackTrace();
        }

        isPause = true;
    }

    /**
     * Same as pausing, but stores state 2, so a waiting download differs from a paused one only in
     * mPause and the row.
     */
    public void waitDownloading() {
        if (handler != null) {
            handler.cancel();
        }
        mPause = 2;
        try {
            DownloadingDO c = dbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid", "=", mId));
            c.setProcess(getProcess());
            c.setPause(2);
            dbUtils.update(c);
        } catch (DbException e) {
            e.printStackTrace();
        }
        isPause = true;
    }

    /**
     * Does nothing if no row exists for mId. Otherwise it restarts from the stored curr.
     */
    public void resumeDownloading() {
        try {
            DownloadingDO c = dbUtils.findFirst(Selector.from(DownloadingDO.class).where("cid", "=", mId));
            if (c != null) {
                mPause = 0;
                mCurr = c.curr;
                isPause = false;

                // If this fetch succeeds, its callback starts the chain, because mPause is now 0.
                if (mTsUrls == null) {
                    getTsUrlsAgain(c.path);
                }

                // Removes only two files here, mCurr and mCurr+1; for curr 4 that is 4 and 5.
                for (int i = mCurr; i < mCurr + 2; i++) {
                    File f = new File(mLocalUrl + "/" + i);
                    if (f.exists()) {
                        f.delete();
                    }
                }
                c.setPause(mPause);
                dbUtils.update(c);

                // while the segment list is still loading, its callback starts the download
                if (mTsUrls != null && mCurr < mTsUrls.size()) {
                    downloadFilm(mLocalUrl, mCurr, mTsUrls.get(mCurr));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Here url is the local directory, index the segment number and path the remote segment
     * address; segment 3 under directory D is written to D/3.
     */
    public void downloadFilm(final String url, final int index, final String path) {
        MyLog.e("downloading---curr---" + index);
        MyLog.e("downloading---path---" + path);
        handler = Constants.httpUtils.download(path, url + "/" + index, true, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                // Uses mCurr rather than index, and calls setProcess before the increment so the
                // row holds the finished index. With size 10, finishing 9 completes the row and
                // mCurr becomes 10, so no further request starts.
                setProcess(mCurr);
                MyLog.e("downloading---onSuccess---" + mCurr);
                mCurr++;
                if (mCurr < mTsUrls.size()) {
                    downloadFilm(url, mCurr, mTsUrls.get(mCurr));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only a "Forbidden" reply is retried, up to 3 times across the whole download,
                // because mTimes is never reset. Any other failure pauses the download.
                if ("Forbidden".equals(s) && mTimes < 3) {
                    mTimes++;
                    downloadFilm(url, index, path);
                } else {
                    pauseDownloading();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }
        });
    }

    /**
     * Keeps only lines that start with "/hls" and prefixes each with the part of the playlist URL
     * before "/hls". If the request fails, mTsUrls stays null, so a later resume fetches it again.
     */
    private void getTsUrlsAgain(final String m3u8Url) {
        Constants.httpUtils.send(HttpRequest.HttpMethod.GET, m3u8Url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null body leaves an empty list and starts nothing.
                mTsUrls = new ArrayList<String>();
                if (responseInfo.result != null) {
                    InputStream in = StringUtils.string2inputStream(responseInfo.result);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    try {
                        String line;
                        while (((line = reader.readLine()) != null)) {
                            if (line.length() > 0 && line.startsWith("/hls")) {
                                line = getM3U8_DOMAIN(m3u8Url) + line;
                                mTsUrls.add(line);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The constructor's fetch and resumeDownloading's can both be in flight; only
                    // the first reply starts the chain, so one request per download runs.
                    if (mPause == 0 && handler == null && mCurr < mTsUrls.size()) {
                        downloadFilm(mLocalUrl, mCurr, mTsUrls.get(mCurr));
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Downloads a playlist, gathers the absolute segment URLs into originalUrl, and writes a local
     * copy at baseUrl+contentCode.m3u8 whose segment lines point to ./contentCode/<name>. It then
     * sends message MSG_ADD_DOWNLOAD with the list and the code. Nothing is sent on failure or on
     * a null body.
     */
    public static void parseStringFromUrl(final String m3u8Url, final List<String> originalUrl,
                                          final Handler handler, final String contentCode) {
        Constants.httpUtils.send(HttpRequest.HttpMethod.GET, m3u8Url, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.result != null) {
                    String path = Constants.baseUrl + contentCode;
                    InputStream in = StringUtils.string2inputStream(responseInfo.result);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    try {
                        //创建文件夹
                        File destDir = new File(path);
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                        }
                        //写m3u8文件
                        BufferedWriter writer = new BufferedWriter(new FileWriter(new File(path + ".m3u8")));
                        String line;
                        while (((line = reader.readLine()) != null)) {
                            if (line.length() > 0 && line.startsWith("/hls")) {
                                String flipName = StringUtils.getFlipName(line);
                                line = getM3U8_DOMAIN(m3u8Url) + line;
                                originalUrl.add(line);
                                writer.write("./" + contentCode + "/" + flipName);
                                writer.newLine();
                            } else {
                                writer.write(line);
                                writer.newLine();
                            }
                        }
                        writer.flush();
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The message is sent even when writing failed with an IOException, since it
                    // is built outside the try block.
                    Message msg = new Message();
                    msg.what = Constants.MSG_ADD_DOWNLOAD;
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("originalUrl", originalUrl);
                    map.put("contentCode", contentCode);
                    msg.obj = map;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    public static String getFlipName(String url) {
        String name = "";
        int start = url.indexOf("@");
        int end = url.indexOf(".ts");
        if (start + 1 < end) {
            name = url.substring(start + 1, end);
        }
        return name;
    }

    /**
     * Returns the text after the last "/" up to ".m3u8": "dir/show.m3u8" gives "show". If ".m3u8"
     * is absent, the result is empty.
     */
    public static String getName_m3u8(String m3u8Url) {
        String name = "";
        int start = m3u8Url.lastIndexOf("/");
        int end = m3u8Url.indexOf(".m3u8");
        if (start + 1 < end) {
            name = m3u8Url.substring(start + 1, end);
        }
        return name;
    }

    /**
     * Returns everything up to and including the last "/". If there is no "/", or only one at
     * index 0, the result is empty.
     */
    public static String getDownloadUrl(String m3u8Url) {
        String Url = "";
        int end = m3u8Url.lastIndexOf("/");
        if (end > 0) {
            Url = m3u8Url.substring(0, end + 1);
        }
        return Url;
    }

    /**
     * Returns the text before the first "/hls". If "/hls" is absent or at index 0, the result is
     * empty and segment lines stay relative.
     */
    private static String getM3U8_DOMAIN(String m3u8Url) {
        String Url = "";
        int end = m3u8Url.indexOf("/hls");
        if (end > 0) {
            Url = m3u8Url.substring(0, end);
        }
        return Url;
    }
}
