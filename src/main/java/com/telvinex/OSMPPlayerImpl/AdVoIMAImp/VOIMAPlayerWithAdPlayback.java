package com.telvinex.OSMPPlayerImpl.AdVoIMAImp;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayerImpl.AdVOEngine;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;
import com.telvinex.OSMPUtils.voLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/* Using VOIMAPlayerWithAdPlayback
 *
 * This class hosts a video player and plays IMA SDK video ads in it, handling
 * the interactions between the player and the IMA SDK. The player is wrapped in
 * a VideoAdPlayer whose methods the SDK uses as callbacks, and content progress
 * is reported through a ContentProgressProvider.
 */

public class VOIMAPlayerWithAdPlayback {

  private static final String TAG = "@@@VOIMAPlayerWithAdPlayback";
  // The video player.
  private IIMAPlayer mVideoPlayer = null;

  // The UI container for the video ad.
  private ViewGroup mAdUiContainer = null;

  // Used as an indicator of whether the video player is currently playing
  // an ad.
  private boolean mIsAdDisplayed = false;

  // The video player's content URL.
  private String mContentVideoUrl =  "http://devimages.apple.com/iphone/samples/bipbop/bipbopall.m3u8";

  private String mSubtitleUrl ;
  private long mSavedContentVideoPosition =0;

  private VideoAdPlayer mVideoAdPlayer = null;
  private ContentProgressProvider mContentProgressProvider = null;

  private long mAdsOffset =0 ;
  private boolean mIsContentComplete = false;
  private long mContentOffset = 0;
  public  long mCurAdDuration = 0;
  public boolean mbUsedContendEnd = false;
  private boolean mIsSendWholeEnd = false;
  protected AdVOEngine mVoEng = null;

  public static interface OnContentCompleteListener {
    void onContentComplete();
  }

  private OnContentCompleteListener mOnContentCompleteListener = null;

  public void init(VOCommonPlayer player, AdVOEngine voEng) {
	  mIsAdDisplayed = false;
	  mSavedContentVideoPosition = 0;
	  // The cast fails at runtime unless the player passed in also implements IIMAPlayer.
	  mVideoPlayer = (IIMAPlayer)player;
	  View v = mVideoPlayer.ima_getVideoView();
	  if (null != v) {
		  // The ad UI container is the parent of the video view; it stays null when the player has
		  // no view.
		  mAdUiContainer = (ViewGroup)v.getParent();
	  }
	  mIsContentComplete = false;
	  mVoEng = voEng;
	  // Ad position info starts at insert position zero with the end marker unused.
	  mAdPosInfo = new AdPosInfo();
	  mAdPosInfo.mInsertPos = 0;
	  mAdPosInfo.mPosOfPod = 0;
	  mAdPosInfo.mIsUsedEnd = false;
	  mbUsedContendEnd = false;
	  mIsSendWholeEnd = false;

	  mVideoAdPlayer = new VideoAdPlayer() {
	  	@Override
	  	public void playAd() {
	  		// Start video playback.
	  		mIsAdDisplayed = true;
	  		mVideoPlayer.ima_play();
	  		// The duration is read right after play is requested, so it may still be zero or stale
	  		// if the ad has not been prepared yet.
	  		mCurAdDuration = mVideoPlayer.ima_getDuration();
	  		voLog.i(TAG, "playAd mCurAdDuration = %d", mCurAdDuration);
	  	}

	  	@Override
	  	public void loadAd(String url) {
	  		// Set the video path.
	  		mIsAdDisplayed = true;
	  		mVideoPlayer.ima_setVideoPath(url, null);
	  		voLog.i(TAG, "loadAd");
	  	}

  		@Override
  		public void stopAd() {
  			// Stop playback.
  			mVideoPlayer.ima_stopPlayback();
  			// Stopping an ad marks the position info as having used the end, which getAdsOffset
  			// passes to the engine while an ad is shown.
  			mAdPosInfo.mIsUsedEnd = true;
  		}

    @Override
    public void pauseAd() {
      // Pause playback.
      mVideoPlayer.ima_pause();
      voLog.i(TAG, "pauseAd");
      
    }

    @Override
    public void resumeAd() {
      // Resume simply replays, so it also re-reads mCurAdDuration.
      playAd();
      voLog.i(TAG, "resumeAd");
    }

    @Override
    public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
      mAdCallbacks.add(videoAdPlayerCallback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
      mAdCallbacks.remove(videoAdPlayerCallback);
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
      // Progress is reported only while an ad is shown and its duration is known; otherwise the
      // SDK gets VIDEO_TIME_NOT_READY.
      if (mIsAdDisplayed && mVideoPlayer.ima_getDuration() > 0) {
        return new VideoProgressUpdate(mVideoPlayer.ima_getCurrentPosition(),
            mVideoPlayer.ima_getDuration());
      }
      return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }
  };

	  mContentProgressProvider = new ContentProgressProvider() {
	    @Override
	    public VideoProgressUpdate getContentProgress() {
	      // Content progress is withheld during ads so the SDK does not schedule ads against the
	      // ad's own timeline.
	      if (mIsAdDisplayed || mVideoPlayer.ima_getDuration() <= 0) {
	        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
	      }
	      
	      return new VideoProgressUpdate(mVideoPlayer.ima_getCurrentPosition(),
	          mVideoPlayer.ima_getDuration());
	    }
	  };

	  mVideoPlayer.ima_addPlayerCallback(new IIMAPlayer.PlayerCallback() {
	    @Override
	    public void onPlay() {
	      // Player events reach the IMA callbacks only while an ad is displayed; content events
	      // are dropped here.
	      if (mIsAdDisplayed) {
	        for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
	          callback.onPlay();
	        }
	      }
	    }
	    
	    @Override
	    public void onPause() {
	      if (mIsAdDisplayed) {
	        for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
	          callback.onPause();
	        }
	      }
	    }
	    
	    @Override
	    public void onResume() {
	      if (mIsAdDisplayed) {
	        for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
	          callback.onResume();
	        }
	      }
	    }
	    
	    @Override
	    public void onError() {
	      if (mIsAdDisplayed) {
	        for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
	          callback.onError();
	        }
	      }
	    }

	    @Override
	    public void onCompleted() {
	      voLog.i(TAG, "mIsAdDisplayed  "+ mIsAdDisplayed);
	      if (mIsAdDisplayed) {
	        for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
	          callback.onEnded();
	        }
	      } else {
	          if (mOnContentCompleteListener != null) {
	              mOnContentCompleteListener.onContentComplete();
	          }
	          voLog.i(TAG, "onCompleted mIsContentComplete becomes to true\n");
	          mIsContentComplete = true;
					// to send the whole end to the ima
	          if (mbUsedContendEnd && mIsContentComplete && !mIsSendWholeEnd) {
	          	setAdsComplete(true);
					}
	      }
	    }
	  });
  }


  public class AdPosInfo {
  	public int mInsertPos = 0;
  	public int mPosOfPod = 0;
  	public boolean mIsUsedEnd = false;
  }

  AdPosInfo mAdPosInfo = null;
  
  
  public void setOnContentCompleteListener(OnContentCompleteListener listener) {
    mOnContentCompleteListener = listener;
  }

  /*
   *  setContentVideoPath
   *  
   *  This function sets the URL of the content to play into this object
   *  
   *  @uri: vod URL
   *  @subTitleStrm: subtitle stream
   */
  public void setContentVideoPath(String uri, String subTitleStrm) {
    mContentVideoUrl = uri;
    mSubtitleUrl = subTitleStrm;
  }
  
  /*
   *  savePosition
   *  
   *  This function obtains the current playback position of the object. This
   *  signals that playback is either complete or about to be interrupted by
   *  another video.
   */
  public void savePosition() {
    // The position is taken before playback is stopped, since stopping may reset it.
    mSavedContentVideoPosition = mVideoPlayer.ima_getCurrentPosition();
    voLog.i(TAG, "savePosition:mSavedContentVideoPosition "+ mSavedContentVideoPosition);
  }
  
  /*
   *  restorePosition
   *  
   *  This function restores the current playback position of the object.
   *  This signals that an interruption in playback, caused by another video,
   *  has ended.
   */
  public void restorePosition() {
    mVideoPlayer.ima_seekTo(mSavedContentVideoPosition);
    voLog.i(TAG, "restorePosition: mSavedContentVideoPosition "+ mSavedContentVideoPosition);
  }

  /**
   * Pauses the content video and saves the current playback position.
   */
  public void pauseContentForAdPlayback() {
    // Kill video playback and save the position of the video when paused.
    savePosition();
    mVideoPlayer.ima_stopPlayback();
  }
  
  /*
   * resumeContentAfterAdPlayback
   * 
   * This function resumes the video player playback after an ad has 
   * finished.  If the content is finished, mVideoPlayer.ima_stopPlayback is called on the player
   * and no playback will occur.
   * 
   */
  public void resumeContentAfterAdPlayback() {
    // Resume content playback, or stop if the content has completed.
    if (mContentVideoUrl != null && mContentVideoUrl.length() != 0) {
    	// The ad flag is cleared before the content path is set so events from reloading the
    	// content are not sent to the IMA callbacks.
    	mIsAdDisplayed = false;
    	voLog.i(TAG, "Url: " + mContentVideoUrl);
      if (!mIsContentComplete)
      {
      	mVideoPlayer.ima_setVideoPath(mContentVideoUrl, mSubtitleUrl);
      	// The seek follows setVideoPath so the saved position applies to the newly loaded content.
      	restorePosition();
      }
      else {
      	voLog.i(TAG, "We should finish the playback here\n");
      	mVideoPlayer.ima_stopPlayback();
      } 
    } else {
      voLog.w(TAG, "No content URL specified.");
    }
  }

  /**
   * Returns the UI container for video ads to be shown in.
   */
  public ViewGroup getAdUiContainer() {
    return mAdUiContainer;
  }

  /**
   * Returns the VideoAdPlayer object used to communicate with the IMA SDK.
   * Loads media files, call back other ad related events.
   *
   * @Return of VideoAdPlayer object
   */
  public VideoAdPlayer getVideoAdPlayer() {
    return mVideoAdPlayer;
  }

  /**
   * Return the ContentProgressProvider object used to provide content progress
   * updates to the IMA SDK for use in ad scheduling.
   * @Return of ContentProgressProvider
   */
  public ContentProgressProvider getContentProgressProvider() {
    return mContentProgressProvider;
  }
  
  // Callbacks registered by the IMA SDK for ad playback events.
  private final List<VideoAdPlayer.VideoAdPlayerCallback> mAdCallbacks =
      new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1);

  
  /*
   * getAdsOffset
   * 
   * Returns the time offset from the engine. While an ad is displayed, the
   * current ad position info is passed along.
   */
  public long getAdsOffset(int posOfPod) {
  	long timeOff = 0;
  	// Outside an ad the engine gets no ad position info; during an ad the current insert position,
  	// pod position and end marker are passed.
  	if (!mIsAdDisplayed) {
  		timeOff = mVoEng.getTimeOffset(posOfPod, false, 0, 0, false);
  	}
  	else {
  		timeOff = mVoEng.getTimeOffset(posOfPod, true, mAdPosInfo.mInsertPos, mAdPosInfo.mPosOfPod, mAdPosInfo.mIsUsedEnd);
  	}
  	return timeOff;
  }
  
  /*
   * setAdsComplete
   * 
   * This method notifies the player that all ads have been completed by the IMA plugin.
   * 
   */
  public void setAdsComplete(boolean bComplete) {
  	if (bComplete) {
  		((VOCommonPlayerImpl)mVideoPlayer).onEvent(47, 0, 0, null);
  		mIsSendWholeEnd = true;
  	}
  }


}
