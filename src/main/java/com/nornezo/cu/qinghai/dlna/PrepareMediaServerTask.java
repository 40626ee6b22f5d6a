/*
 * Background task that publishes the device's local videos into the shared ContentTree.
 * doInBackground ensures a "Videos" container with id "1" sits under root "0", creating and
 * registering it only when missing. It then calls getlocalVideoInfo, which queries MediaStore
 * newest-first and adds a VideoItem for each video not yet in the tree, with a URL built from the
 * given server address. On later runs, items already present are kept and only their URL is
 * rewritten, so a new address takes effect without rebuilding the tree.
 */
package com.nornezo.cu.qinghai.dlna;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.nornezo.cu.qinghai.dlna.mediaserver.ContentNode;
import com.nornezo.cu.qinghai.dlna.mediaserver.ContentTree;
import com.nornezo.cu.qinghai.utils.MyLog;

import java.util.Formatter;
import java.util.Locale;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.VideoItem;
import org.teleal.common.util.MimeType;

public class PrepareMediaServerTask extends AsyncTask<Integer, Void, Boolean>{
	private static final String TAG = "PrepareMediaServerTask";

	Context mContext = null;
	/**
	 * Backing buffer for mFormatter; stringForTime empties it before each format so the result
	 * holds only the latest value.
	 */
	StringBuilder mFormatBuilder;
	Formatter mFormatter;
	String  mMediaServerAddress;
	boolean mbFirstLoadImage = true;
	boolean mbFirstLoadMusic = true;
	boolean mbFirstLoadVideo = true;
	
	public PrepareMediaServerTask(Context context, String mediaServerAddr)
	{
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		mMediaServerAddress = mediaServerAddr;
		if (mMediaServerAddress == null)
		{
			mMediaServerAddress = "";
		}
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		boolean bFinished = true;
		
		Container rootContainer = ContentTree.getRootNode().getContainer();

		// add video nodes
		Container videoContainer;
		// Reusing the existing node on reruns keeps one Videos container and stops the root's
		// child count from growing each time.
		if(! ContentTree.hasNode("1") ){
			videoContainer = new Container();
			videoContainer.setClazz(new DIDLObject.Class("object.container"));
			videoContainer.setId("1");
			videoContainer.setParentID("0");
			videoContainer.setTitle("Videos");
			videoContainer.setRestricted(true);
			videoContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
			videoContainer.setChildCount(0);
			rootContainer.addContainer(videoContainer);
			// Child counts are maintained here by hand, and getlocalVideoInfo reads the
			// container's count to tell a first load.
			rootContainer.setChildCount(rootContainer.getChildCount() + 1);
			ContentTree.addNode("1", new ContentNode("1", videoContainer));
		}
		else {
			videoContainer = ContentTree.getNode("1").getContainer();
		}
		
		getlocalVideoInfo(videoContainer);

		return bFinished;
	}

	@Override
	protected void onPostExecute(Boolean bLoadLocalStorageSuccess) {
	}

	@Override
	protected void onCancelled() {
	}

	/**
	 * Example: 3725000 ms gives 3725 s, so seconds 5, minutes 62 % 60 = 2, hours 1, producing
	 * "01:02:05"; hours don't wrap, so 100 hours prints "100:00:00".
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours   = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
	}

	private boolean getlocalVideoInfo(Container videoContainer) {

	    Context context = mContext;
	    boolean bLoadSuccess = true;
	    // Without a context nothing is queried and the container is left untouched.
	    if( context == null ){
	        return false;
	    }

	    // True only when the container had no children when this scan began.
	    mbFirstLoadVideo = false;
	    if (videoContainer.getChildCount() == 0) {
	    	mbFirstLoadVideo = true;
	    }

	    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	    Uri thumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
	    ContentResolver cr = context.getContentResolver();
	    try {
            // Sorting by date_modified descending means new items are added to the container
            // newest first.
            Cursor cur = cr.query(uri, new String[] {BaseColumns._ID, MediaStore.MediaColumns.TITLE,
                            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA,
                            MediaStore.Audio.Media.ARTIST, MediaStore.Video.Media.MIME_TYPE,
                            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.RESOLUTION},
                            null, null, "date_modified desc");
            if (cur == null) {
                MyLog.Loge(TAG, "getlocalVideoInfo query is empty ");
                bLoadSuccess = false;
            } else {
                MyLog.Logi(TAG, "getlocalVideoInfo size: " + cur.getCount());

                while (cur.moveToNext()) {
                    long videoId = cur.getLong(cur.getColumnIndex(BaseColumns._ID));
                    String videoTitle = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.TITLE));
                    String displayName = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                    String videoData = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.DATA));

                    String album = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String videoMimeType = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                    long videoSize = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.SIZE));
                    long duration = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String resolution = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.RESOLUTION));

                    String detailedItemID = "video-item-" + videoId;
                    if (!ContentTree.hasNode(detailedItemID)) {
                        // The MIME type is split at its first '/', so "video/mp4" becomes "video"
                        // and "mp4"; a null value or one with no '/' throws, which the catch below
                        // turns into a false result, ending the scan.
                        Res res = new Res(new MimeType(videoMimeType.substring(0, videoMimeType.indexOf('/')), videoMimeType.substring(videoMimeType.indexOf('/')+1)), videoSize, "http://" + mMediaServerAddress + "/" + detailedItemID);
                        res.setDuration(stringForTime((int) duration));
                        res.setResolution(resolution);
                        VideoItem videoItem = new VideoItem(detailedItemID, "1",
                                displayName, album, res);
                        videoContainer.addItem(videoItem);
                        videoContainer.setChildCount(videoContainer.getChildCount() + 1);
                        // The node also keeps the file path from the DATA column, tying the item
                        // id to its file.
                        ContentTree.addNode(detailedItemID, new ContentNode(detailedItemID, videoItem, videoData));
                    } else {
                        // Only the first resource's URL is refreshed; title, size and duration
                        // stay as recorded on the first scan.
                        VideoItem videoItem = (VideoItem) ContentTree.getNode(detailedItemID).getItem();
                        Res res = videoItem.getResources().get(0);
                        res.setValue("http://" + mMediaServerAddress + "/" + detailedItemID);
                    }

                }

                cur.close();
            }
        } catch (Exception e) {
            MyLog.Loge(TAG, "getlocalVideoInfo in exception: " + e.toString());
            e.printStackTrace();
            bLoadSuccess = false;
        }

        return bLoadSuccess;
	}
}
