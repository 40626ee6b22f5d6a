/*
 * Drives playback on a paired UPnP media renderer by turning public calls (set URI, play, pause,
 * seek, stop, zoom, volume, position and transport queries) into Cling control-point actions. Each
 * public method checks for an AVTransport or RenderingControl service, a control point and TV
 * mode, then queues a Runnable on a list that one daemon worker thread drains in FIFO order while
 * holding a shared lock. Control-point success and failure callbacks post an actionCallBackResult
 * to an Android Handler, which calls the registered listener with an action-type code. Setting a
 * URI clears the queue, renews the AVTransport event subscription when needed and sends the real
 * SetAVTransportURI 500 ms later; parsed LastChange events are queued as state updates.
 */
package com.nornezo.cu.qinghai.dlna.tool;

import android.os.Handler;

import com.nornezo.cu.qinghai.utils.MyLog;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.controlpoint.SubscriptionCallback;
import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.avtransport.callback.GetMediaInfo;
import org.teleal.cling.support.avtransport.callback.GetPositionInfo;
import org.teleal.cling.support.avtransport.callback.GetTransportInfo;
import org.teleal.cling.support.avtransport.callback.Pause;
import org.teleal.cling.support.avtransport.callback.Play;
import org.teleal.cling.support.avtransport.callback.Seek;
import org.teleal.cling.support.avtransport.callback.SetAVTransportURI;
import org.teleal.cling.support.avtransport.callback.SetNextAVTransportURI;
import org.teleal.cling.support.avtransport.callback.Stop;
import org.teleal.cling.support.avtransport.callback.Zoom;
import org.teleal.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.teleal.cling.support.avtransport.lastchange.AVTransportVariable;
import org.teleal.cling.support.lastchange.LastChange;
import org.teleal.cling.support.model.MediaInfo;
import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.renderingcontrol.callback.GetVolume;
import org.teleal.cling.support.renderingcontrol.callback.SetVolume;
import org.teleal.common.util.Exceptions;

public class TVProjectionPlayer {

	/**
	 * Receives every result on the Handler's thread. data is a PositionInfo for
	 * GET_POSITIONINFO_ACTION, a MediaInfo for GET_MEDIA_INFO, an Integer for GET_VOLUME, the
	 * requested Long for SET_VOLUME, a TransportState for SYNCHRONIZATION_STATUS, and null for the
	 * other codes and for failures.
	 */
	public interface TVProjectionPlayerCallBack {
		void actionResult(int actionType, boolean isSuccess, String errMsg,
				Object data);
	}

	/**
	 * Codes 0 to 11 tell the listener which request a result belongs to. SYNCHRONIZATION_STATUS is
	 * reported both for evented LastChange state and for the polled updateTransportInfo query.
	 */
	public final static int SET_MULTIMEDIAURI_ACTION = 0;
	public final static int PLAY_ACTION = 1;
	public final static int PAUSE_ACTION = 2;
	public final static int STOP_ACTION = 3;
	public final static int SEEK_ACTION = 4;
	public final static int ZOOM_ACTION = 5;
	public final static int GET_POSITIONINFO_ACTION = 6;
	public final static int SYNCHRONIZATION_STATUS = 7;
	public final static int SET_NEXTAVTRANSPORT_URI = 8;
	public final static int GET_MEDIA_INFO = 9;
	public final static int GET_VOLUME = 10;
	public final static int SET_VOLUME = 11;

	/**
	 * setMultimediaURI uses the given value directly as the AVTransport InstanceID for every later
	 * action, so MEDIATYPEID_IMAGE selects instance 1.
	 */
	public final static int MEDIATYPEID_VIDEO = 0;
	public final static int MEDIATYPEID_IMAGE = 1;
	public final static int MEDIATYPEID_MUSIC = 2;

	/**
	 * Pending actions, guarded by notifyObject: pushTVAction appends, the worker removes from the
	 * head, clearTVAction empties it.
	 */
	List<Runnable> mTVActionList = new LinkedList<Runnable>();
	/**
	 * Checked by the worker at the top of each loop; set by destroy and exitTVAction.
	 */
	boolean bExitTVActionThread = false;
	/**
	 * Lock and wake-up monitor shared by every producer and the single worker thread.
	 */
	Object notifyObject = new Object();
	/**
	 * Single consumer, started in the constructor, so queued actions run one at a time in the
	 * order they were queued.
	 */
	TVActionHandlerThread mTVActionHandlerThread = new TVActionHandlerThread();

	/**
	 * One reused Runnable, so mHandler.removeCallbacks can cancel a pending delayed set-URI before
	 * a new one is posted.
	 */
	DelayedSetMultimediaURI mDelayedSetURI = new DelayedSetMultimediaURI();
	
	/**
	 * Clears mode and listener first so results still in flight are dropped by the null checks,
	 * then sets the exit flag, wakes the worker if it waits on notifyObject, and interrupts it.
	 */
	public void destroy() {
		mbCurInTVMode = false;
		mTVProjectionPlayerCallback = null;
		bExitTVActionThread = true;
		synchronized (notifyObject) {
			notifyObject.notify();
		}
		mTVActionHandlerThread.interrupt();
	}

	/**
	 * Looks up both services on the current projection device. With no device both stay null, and
	 * the AVTransport methods return false until setMultimediaURI finds one; the volume methods
	 * look the service up again themselves.
	 */
	public TVProjectionPlayer() {
		DeviceItem pairDevice = profile.getInstance().getDeviceManage()
				.getProjectionDevice();

		if (pairDevice != null) {
			mService = pairDevice.getDevice().findService(
					new UDAServiceType("AVTransport"));
			mRenderingControlService = pairDevice.getDevice().findService(
					new UDAServiceType("RenderingControl"));
		} else {
			mService = null;
			mRenderingControlService=null;
		}

		AndroidUpnpService upnpService = profile.getInstance().getDeviceManage()
				.getUpnpService();
		if (upnpService != null) {
			mControlPoint = upnpService.getControlPoint();
		} else {
			mControlPoint = null;
		}

		// Starts outside TV mode, so play, pause, seek and similar calls return false until
		// setTVMode(true); setMultimediaURI does not check the mode.
		mbCurInTVMode = false;

		// Daemon, so this worker never keeps the process's JVM alive on its own.
		mTVActionHandlerThread.setDaemon(true);
		mTVActionHandlerThread.setName("tvProjectionPlayerThread");
		mTVActionHandlerThread.start();

		// Service ID to GENA subscription ID, filled by AVTransportCallback.established and read
		// by setMultimediaURI to decide whether to subscribe again.
		mSubscriptions = new LinkedHashMap<ServiceId, String>();
	}

	/**
	 * Carries one result to the listener on mHandler's thread. The listener is read again when
	 * this runs, so a setCallBack(null) or destroy after posting suppresses delivery.
	 */
	private class actionCallBackResult implements Runnable {

		actionCallBackResult(int ActionType, boolean bSuccess, String errMsg,
				Object data) {
			ActionType_ = ActionType;
			bSuccess_ = bSuccess;
			errMsg_ = errMsg;
			data_ = data;
		}

		@Override
		public void run() {
			if (mTVProjectionPlayerCallback != null) {
				mTVProjectionPlayerCallback.actionResult(ActionType_,
						bSuccess_, errMsg_, data_);
			}
		}

		int ActionType_;
		boolean bSuccess_;
		String errMsg_;
		Object data_;
	}

	/**
	 * Holds notifyObject both while waiting and while running an action, so pushTVAction callers
	 * block until the current action's run returns. A RuntimeException from an action is logged
	 * and the loop goes on to the next one.
	 */
	class TVActionHandlerThread extends Thread {

		@Override
		public void run() {

			// Exit comes through the flag: catching InterruptedException clears the interrupt
			// status, so the isInterrupted check only sees an interrupt that arrives outside wait.
			while (!bExitTVActionThread) {
				if (isInterrupted()) {
					return;
				}
				synchronized (notifyObject) {
					if (mTVActionList.size() == 0) {
						try {
							// wait releases notifyObject so producers can add; after any wake-up
							// the loop rechecks the flag and the list size.
							notifyObject.wait();
						} catch (InterruptedException ex) {
							MyLog.Logd(profile.TAG,
									"TVActionHandlerThread InterruptedException:"
											+ ex.toString());
						}
					} else {
						Runnable action = pullTVAction();
						if (action != null) {
							try {
								action.run();
							} catch (RuntimeException ex) {
								MyLog.Loge(profile.TAG,
										"TVActionHandlerThread action exception:"
												+ ex.toString());
							}
						}
					}
				}

			}
		}
	};

	/**
	 * Called from the public methods, from DelayedSetMultimediaURI on the Handler thread and from
	 * Cling's eventReceived. LinkedList.add always returns true, and notify wakes the one waiting
	 * worker.
	 */
	boolean pushTVAction(Runnable action) {

		synchronized (notifyObject) {
			boolean bret = mTVActionList.add(action);
			notifyObject.notify();

			return bret;
		}
	}

	/**
	 * Returns null on an empty list; the worker calls it only after seeing size() > 0 under the
	 * same lock.
	 */
	Runnable pullTVAction() {
		Runnable action = null;
		synchronized (notifyObject) {

			if (!mTVActionList.isEmpty()) {
				action = mTVActionList.remove(0);
			}

			return action;
		}
	}

	/**
	 * Drops queued actions but not one already running. It also locks the player itself, and
	 * always returns true.
	 */
	synchronized boolean clearTVAction() {
		synchronized (notifyObject) {

			if (!mTVActionList.isEmpty()) {
				mTVActionList.clear();
			}
		}

		return true;
	}

	/**
	 * Lets the worker finish after its current iteration without interrupting it; unlike destroy,
	 * it keeps the listener and TV mode.
	 */
	void exitTVAction() {
		synchronized (notifyObject) {
			bExitTVActionThread = true;
			notifyObject.notify();
		}
	}

	private static TVProjectionPlayer mProjectionPlayer = null;

	/**
	 * The first call runs the constructor, which reads the projection device and control point as
	 * they are at that moment.
	 */
	public static TVProjectionPlayer getInstance() {
		if (mProjectionPlayer == null) {
			mProjectionPlayer = new TVProjectionPlayer();
		}
		return mProjectionPlayer;
	}

	private TVProjectionPlayerCallBack mTVProjectionPlayerCallback;

	/**
	 * Every result path reads this field, and actionCallBackResult reads it again when it runs, so
	 * a new listener also gets results that were posted earlier.
	 */
	public void setCallBack(TVProjectionPlayerCallBack callback) {

		mTVProjectionPlayerCallback = callback;
	}

	private ControlPoint mControlPoint;
	private Service mService;
	private Service mRenderingControlService;
	private boolean mbCurInTVMode;

	/**
	 * Switching off also clears DeviceManage's projection device, so isTVMode stays false after a
	 * later setTVMode(true) until a device is set again.
	 */
	public void setTVMode(boolean binTVMode) {
		mbCurInTVMode = binTVMode;
		if (!mbCurInTVMode) {

			profile.getInstance().getDeviceManage()
					.setProjectionDevice(null);

		}
	}

	/**
	 * True only when the flag is set and DeviceManage currently has a projection device.
	 */
	public boolean isTVMode() {
		return mbCurInTVMode
				&& profile.getInstance().getDeviceManage()
						.getProjectionDevice() != null;
	}

	/**
	 * Runs on mHandler's thread and moves the stored set-URI action onto the worker queue;
	 * setMultimediaURI stores mAction before every post.
	 */
	class DelayedSetMultimediaURI implements Runnable{
		SetTVURIAction mAction;
		void setTVURIAction(SetTVURIAction action) {
			mAction = action;
		}
		@Override
		public void run() {
			MyLog.Logd(profile.TAG,"[DelayedSetMultimediaURI] :"+mAction.toString());
			pushTVAction(mAction);
		}
		
	}
	private String mCurrentPlayURL;
	private String mMediaFileURI;
	/**
	 * InstanceID shared by all actions except GetMediaInfoAction, which uses the GetMediaInfo
	 * constructor without an instance ID.
	 */
	private UnsignedIntegerFourBytes mInstanceId;
	/**
	 * Created during field setup, so it belongs to the Looper of the thread that constructs the
	 * player; Handler() throws if that thread has no Looper.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Re-reads mService and mControlPoint from DeviceManage on each call. If either is missing it
	 * drops the pairing (pairDevice may be null), clears pending work and returns false. Otherwise
	 * it returns true once the request is scheduled, and the outcome arrives later as
	 * SET_MULTIMEDIAURI_ACTION. Example: two calls 200 ms apart remove the first post, so only the
	 * second URI is sent, 500 ms after the second call.
	 */
	public boolean setMultimediaURI(String uri, String metaData,
			int mediaTypeID) {
		boolean bret = true;
		mMediaFileURI = uri;
		// Set before any check, so the instance ID changes even when the call returns false.
		mInstanceId = new UnsignedIntegerFourBytes(mediaTypeID);
		DeviceItem pairDevice = profile.getInstance().getDeviceManage()
				.getProjectionDevice();
		if (pairDevice != null) {
			mService = pairDevice.getDevice().findService(
					new UDAServiceType("AVTransport"));
		} else {
			mService = null;
		}


		AndroidUpnpService upnpService = profile.getInstance().getDeviceManage()
				.getUpnpService();
		if (upnpService != null) {
			mControlPoint = upnpService.getControlPoint();
		} else {
			mControlPoint = null;
		}

		if (mService == null || mControlPoint == null) {
			bret = false;
			profile.getInstance().getDeviceManage()
					.removeSuccessPairDevice(pairDevice);
			profile.getInstance().getDeviceManage()
					.setProjectionDevice(null);
			clearTVAction();
			mHandler.removeCallbacks(mDelayedSetURI);
			return bret;
		}
		
		// Subscribes again when no ID is recorded for this service or Cling's registry no longer
		// holds that subscription. upnpService is non-null here because mControlPoint can only be
		// non-null when it came from it.
		String subscriptedID = mSubscriptions.get(mService.getServiceId());
		if(subscriptedID==null||(upnpService.getRegistry().getRemoteSubscription(subscriptedID)==null)){
		
			// Ends the previous subscription callback before a new one replaces it.
			if(mAVTransportCallback!=null){
				
				mAVTransportCallback.end();
			}
			mAVTransportCallback = new AVTransportCallback(mService);
			mControlPoint.execute(mAVTransportCallback);
		}

		// Drops actions queued for the previous media, such as a pending play or seek, so they
		// cannot run before the new URI is set.
		clearTVAction();
		mHandler.removeCallbacks(mDelayedSetURI);
		mDelayedSetURI.setTVURIAction(new SetTVURIAction(mMediaFileURI, metaData));
		mHandler.postDelayed(mDelayedSetURI, 500);

		return bret;
	}
	
	/**
	 * Uses the service found by the last setMultimediaURI or the constructor; it does not look the
	 * device up again.
	 */
	public boolean setNextMultimediaURI(String uri, String metaData) {
		boolean bret = true;
		
		if (mService == null || mControlPoint == null || !mbCurInTVMode) {
			bret = false;
		}else{
			pushTVAction(new SetNextAVTransportURIAction(uri, metaData));
		}

		return bret;
	}

	/**
	 * As with pause, seek, zoom and the queries below, true only means the action was queued; the
	 * device's answer comes through the listener.
	 */
	public boolean play() {

		boolean bret = true;
		if (mService == null || mControlPoint == null || !mbCurInTVMode) {
			bret = false;
		} else {
			pushTVAction(new PlayAction());
		}
		return bret;

	}

	public boolean pause() {
		boolean bret = true;

		if (mService == null ||  mControlPoint==null  ||!mbCurInTVMode) {
			MyLog.Logi(profile.TAG," mService == null || mControlPoint==null || !mbCurInTVMode");
			bret = false;
		} else {
			pushTVAction(new PauseAction());
		}

		return bret;
	}

	/**
	 * SeekAction divides curTime by 1000, so callers pass milliseconds: 90500 becomes 90 seconds,
	 * and the remainder is dropped before ModelUtil.toTimeString formats it.
	 */
	public boolean seek(int curTime) {

		boolean bret = true;
		if (mService == null || mControlPoint == null || !mbCurInTVMode) {
			bret = false;
		} else {
			pushTVAction(new SeekAction(curTime));
		}

		return bret;
	}
	
	/**
	 * Cancels the delayed set-URI and queued actions so the Stop runs next, then ends the event
	 * subscription right away, before the Stop reaches the device.
	 */
	public boolean stop() {
		boolean bret = true;
		if (mService == null || mControlPoint == null || !mbCurInTVMode) {
			bret = false;
		} else {
			mHandler.removeCallbacks(mDelayedSetURI);
			clearTVAction();
			pushTVAction(new StopAction());
			if(mAVTransportCallback!=null){
				mAVTransportCallback.end();
			}
		}

		return bret;
	}
	
	/**
	 * Looks up RenderingControl again only when a device is paired, otherwise keeping the previous
	 * service. It fetches a control point only when none is held, and the int volume is widened to
	 * long for SetVolumeAction.
	 */
	public boolean setVolume(int volume) {
		DeviceItem pairDevice = profile.getInstance().getDeviceManage()
				.getProjectionDevice();
		if (pairDevice != null) {
			mRenderingControlService = pairDevice.getDevice().findService(
					new UDAServiceType("RenderingControl"));
		} 

		AndroidUpnpService upnpService = profile.getInstance().getDeviceManage()
				.getUpnpService();
		if(upnpService !=null&&mControlPoint==null){
			mControlPoint = upnpService.getControlPoint();
		}
		
		
		boolean bret = true;
		if (mRenderingControlService == null || mControlPoint==null  ||!mbCurInTVMode) {
			if(mRenderingControlService == null )
				MyLog.Logi(profile.TAG,"mRenderingControlService == null");
			if(mControlPoint==null)
				MyLog.Logi(profile.TAG,"mControlPoint == null");
			if(!mbCurInTVMode)
				MyLog.Logi(profile.TAG,"mbCurInTVMode false");
			MyLog.Logi(profile.TAG,"if( mRenderingControlService == null || mControlPoint==null || !mbCurInTVMode )");
			bret = false;
		} else {
			pushTVAction(new SetVolumeAction(volume));
		}
		return bret;
	}
	
	/**
	 * Unlike setVolume, this always takes the control point again when the UPnP service is
	 * available. The level arrives as an Integer in GET_VOLUME.
	 */
	public boolean getVolume() {
		
		DeviceItem pairDevice = profile.getInstance().getDeviceManage()
				.getProjectionDevice();
		if (pairDevice != null) {
			mRenderingControlService = pairDevice.getDevice().findService(
					new UDAServiceType("RenderingControl"));
		}

		AndroidUpnpService upnpService = profile.getInstance().getDeviceManage()
				.getUpnpService();
		if(upnpService !=null){
			mControlPoint = upnpService.getControlPoint();
		}
		
		boolean bret = true;
		if (mRenderingControlService == null || mControlPoint==null  ||!mbCurInTVMode) {
			if(mRenderingControlService == null )
				MyLog.Logi(profile.TAG,"mRenderingControlService == null");
			if(mControlPoint==null)
				MyLog.Logi(profile.TAG,"mControlPoint == null");
			if(!mbCurInTVMode)
				MyLog.Logi(profile.TAG,"mbCurInTVMode false");
			MyLog.Logi(profile.TAG,"if( mRenderingControlService == null || mControlPoint==null || !mbCurInTVMode )");
			bret = false;
		} else {
			pushTVAction(new GetVolumeAction());
		}
		return bret;
	}

	public boolean getPositionInfo() {
		boolean bret = true;

		if (mService == null || mControlPoint == null || !mbCurInTVMode) {
			bret = false;
		} else {
			pushTVAction(new GetPositionInfoAction());
		}

		return bret;

	}

	/**
	 * The float is turned into text by String.valueOf, so 1.5f is sent as "1.5".
	 */
	public boolean zoom(float zoomValue) {
		boolean bret = true;

		if (mService == null || mControlPoint == null || !mbCurInTVMode) {
			bret = false;
		} else {
			pushTVAction(new ZoomAction(zoomValue));
		}
		return bret;
	}

	/**
	 * Polls the transport state; the answer reaches the listener as SYNCHRONIZATION_STATUS, the
	 * same code used for evented changes.
	 */
	public boolean updateTransportInfo() {
		boolean bret = true;

		if (mService == null || mControlPoint == null || !mbCurInTVMode) {
			bret = false;
		} else {
			pushTVAction(new updateTransportInfo());
		}

		return bret;
	}

	/**
	 * Falls back to instance 0 when setMultimediaURI has not been called yet, and keeps that
	 * default for later calls.
	 */
	private UnsignedIntegerFourBytes getInstanceId() {
		MyLog.Logi(profile.TAG," mInstanceId ="+mInstanceId);
		if( mInstanceId==null)mInstanceId = new UnsignedIntegerFourBytes(0) ;
		return mInstanceId;
	}

	/**
	 * The received MediaInfo is ignored; only a failure is logged.
	 */
	private void updateMediaInfo() {

		mControlPoint.execute(new GetMediaInfo(getInstanceId(), mService) {
			@Override
			public void received(ActionInvocation actionInvocation,
					MediaInfo mediaInfo) {
				
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				
				MyLog.Loge(profile.TAG,
						"Can't retrieve initial MediaInfo: " + defaultMsg);

			}
		});
	}

	/**
	 * Runs on the worker thread; Cling calls success or failure later, and each result is posted
	 * to mHandler only when a listener is set at that moment.
	 */
	private class PlayAction implements Runnable {

		@Override
		public void run() {

			mControlPoint.execute(new Play(getInstanceId(), mService) {

				@Override
				public void success(ActionInvocation invocation) {

					MyLog.Logi(profile.TAG,"PlayAction success");
					if (mTVProjectionPlayerCallback != null)
						mHandler.post(new actionCallBackResult(PLAY_ACTION,
								true, null, null));
				}

				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {

					MyLog.Loge(profile.TAG,
							"PlayAction failed:" + defaultMsg);

					if (mTVProjectionPlayerCallback != null)
						mHandler.post(new actionCallBackResult(PLAY_ACTION,
								false, defaultMsg, null));
				}

			});
		}

	}

	private class PauseAction implements Runnable {

		@Override
		public void run() {

			mControlPoint.execute(new Pause(getInstanceId(), mService) {

				@Override
				public void success(ActionInvocation invocation) {

					MyLog.Logi(profile.TAG, " PauseAction  success");
					if (mTVProjectionPlayerCallback != null)
						mHandler.post(new actionCallBackResult(PAUSE_ACTION,
								true, null, null));

				}

				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					MyLog.Loge(profile.TAG,
							"PauseAction  failed:" + defaultMsg);

					if (mTVProjectionPlayerCallback != null)
						mHandler.post(new actionCallBackResult(PAUSE_ACTION,
								false, defaultMsg, null));

				}

			});

		}

	}

	/**
	 * The URI check only logs an invalid URI; the SetAVTransportURI request is still sent with it.
	 */
	private class SetTVURIAction implements Runnable {


		private String mUri;
		private String mMetaData;

		SetTVURIAction(String uri, String metaData) {
			this.mUri = uri;
			this.mMetaData = metaData;
		}

		@Override
		public void run() {
			try {
				URI.create(mUri);
			} catch (IllegalArgumentException ex) {
				MyLog.Loge(profile.TAG,
						"TVProjectionController SetTVURIAction: Invalid URI, can't Projection:"
								+ mUri);
			}

			mControlPoint.execute(new SetAVTransportURI(getInstanceId(),
					mService, mUri, mMetaData) {

				@Override
				public void success(ActionInvocation invocation) {
					MyLog.Logi(profile.TAG, "SetTVURIAction success:" + mUri);
					if (mTVProjectionPlayerCallback != null)
						mHandler.post(new actionCallBackResult(
								SET_MULTIMEDIAURI_ACTION, true, null, null));

				}

				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {

					// Normalised so the log line and the listener's errMsg never get null on this
					// path.
					if (defaultMsg == null) {
						defaultMsg = "";
					}

					MyLog.Loge(profile.TAG,
							"SetTVURIAction failed:" + defaultMsg);

					// 401: the renderer no longer accepts this pairing
					if (operation != null
							&& operation.getStatusCode() == 401) {
						// On HTTP 401 the current projection device is removed from the paired
						// devices, and the listener gets "401" as errMsg instead of defaultMsg.
						DeviceManage deviceMgr = profile.getInstance()
								.getDeviceManage();
						DeviceItem curProjectionDevice = deviceMgr
								.getProjectionDevice();
						deviceMgr.removeSuccessPairDevice(curProjectionDevice);
						MyLog.Loge(profile.TAG,
								"SetTVURIAction failed SC_UNAUTHORIZED ");
						if (mTVProjectionPlayerCallback != null)
							mHandler.post(new actionCallBackResult(
									SET_MULTIMEDIAURI_ACTION, false, String
											.valueOf(401),
									null));
					} else {
						if (mTVProjectionPlayerCallback != null)
							mHandler.post(new actionCallBackResult(
									SET_MULTIMEDIAURI_ACTION, false, defaultMsg,
									null));
					}
				}
			});
		}

		public String toString() {
			return "Uri:" + mUri + " metaData:" + mMetaData;
		}
	}
	
	/**
	 * Same flow as SetTVURIAction but for the next track; a failure reports defaultMsg for every
	 * status code, with no special 401 case.
	 */
	private class SetNextAVTransportURIAction implements Runnable {


		private String mUri;
		private String mMetaData;

		SetNextAVTransportURIAction(String uri, String metaData) {
			this.mUri = uri;
			this.mMetaData = metaData;
		}

		@Override
		public void run() {
			try {
				URI.create(mUri);
			} catch (IllegalArgumentException ex) {
				MyLog.Loge(profile.TAG,
						"TVProjectionController SetNextAVTransportURIAction: Invalid URI, can't Projection:"
								+ mUri);
			}

			mControlPoint.execute(new SetNextAVTransportURI(getInstanceId(),
					mService, mUri, mMetaData) {

				@Override
				public void success(ActionInvocation invocation) {
					MyLog.Logi(profile.TAG, "SetTVURIAction success:" + mUri);
					if (mTVProjectionPlayerCallback != null)
						mHandler.post(new actionCallBackResult(
								SET_NEXTAVTRANSPORT_URI, true, null, null));

				}

				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {

					if (defaultMsg == null) {
						defaultMsg = "";
					}

					MyLog.Loge(profile.TAG,
							"SetTVURIAction failed:" + defaultMsg);

					if (mTVProjectionPlayerCallback != null)
						mHandler.post(new actionCallBackResult(
								SET_NEXTAVTRANSPORT_URI, false, defaultMsg,
								null));
				}
			});
		}

		public String toString() {
			return "Uri:" + mUri + " metaData:" + mMetaData;
		}
	}

	private class StopAction implements Runnable {

		StopAction() {

		}

		@Override
		public void run() {
			mControlPoint.execute(new Stop(getInstanceId(), mService) {
				@Override
				public void success(ActionInvocation invocation) {
					MyLog.Logi(profile.TAG, "StopAction success");
					if (mTVProjectionPlayerCallback != null)
						mHandler.post(new actionCallBackResult(STOP_ACTION,
								true, null, null));
				}

				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {
					MyLog.Loge(profile.TAG, "StopAction  failed:"
							+ defaultMsg);

					if (mTVProjectionPlayerCallback != null)
						mHandler.post(new actionCallBackResult(STOP_ACTION,
								false, defaultMsg, null));

				}

			});

		}

	}

	/**
	 * The constructor's value is treated as milliseconds: it is divided by 1000 before
	 * ModelUtil.toTimeString builds the target.
	 */
	private class SeekAction implements Runnable {

		private String target;

		public SeekAction(int seconds) {
			target = ModelUtil.toTimeString(seconds/1000);
		}

		@Override
		public void run() {
			mControlPoint.execute(new Seek(getInstanceId(), mService, target) {

				@Override
				public void success(ActionInvocation invocation) {
					MyLog.Logi(profile.TAG, "SeekAction success");
					if (mTVProjectionPlayerCallback != null)
						mHandler.post(new actionCallBackResult(SEEK_ACTION,
								true, null, null));
				}

				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {

					MyLog.Loge(profile.TAG, "SeekAction failed:" + defaultMsg);

					if (mTVProjectionPlayerCallback != null)
						mHandler.post(new actionCallBackResult(SEEK_ACTION,
								false, defaultMsg, null));

				}

			});
		}
	}

	private class ZoomAction implements Runnable {

		private String zoomValue;

		public ZoomAction(float zoom) {
			zoomValue = String.valueOf(zoom);
		}

		@Override
		public void run() {

			mControlPoint.execute(new Zoom(getInstanceId(), mService, zoomValue) {
				@Override
				public void success(ActionInvocation invocation) {
					MyLog.Logi(profile.TAG, "ZoomAction success");
					if (mTVProjectionPlayerCallback != null)
						mHandler.post(new actionCallBackResult(ZOOM_ACTION,
								true, null, null));
				}

				@Override
				public void failure(ActionInvocation invocation,
						UpnpResponse operation, String defaultMsg) {

					MyLog.Loge(profile.TAG, "ZoomAction failed:" + defaultMsg);

					if (mTVProjectionPlayerCallback != null)
						mHandler.post(new actionCallBackResult(ZOOM_ACTION,
								false, defaultMsg, null));

				}

			});
		}

	}

	/**
	 * Catches exceptions thrown by execute itself, so they are logged here rather than reaching
	 * the worker loop; on success the PositionInfo is passed on as data.
	 */
	private class GetPositionInfoAction implements Runnable {

		GetPositionInfoAction() {

		}

		@Override
		public void run() {
			try {
				mControlPoint
						.execute(new GetPositionInfo(getInstanceId(), mService) {

							@Override
							public void received(ActionInvocation actionInvocation,
									PositionInfo positionInfo) {
								MyLog.Logd(profile.TAG, positionInfo.toString());

								if (mTVProjectionPlayerCallback != null) {
									mHandler.post(new actionCallBackResult(
											GET_POSITIONINFO_ACTION, true, null,
											positionInfo));
								}

							}

							@Override
							public void failure(ActionInvocation invocation,
									UpnpResponse operation, String defaultMsg) {
								MyLog.Loge(profile.TAG,
										"GetPositionInfoAction failed:"
												+ defaultMsg);
								if (mTVProjectionPlayerCallback != null) {
									mHandler.post(new actionCallBackResult(
											GET_POSITIONINFO_ACTION, false,
											defaultMsg, null));
								}
							}

						});
			} catch (Exception ex) {
				MyLog.Loge(profile.TAG,
						"GetPositionInfoAction in exception:" + ex.toString());
				ex.printStackTrace();
			}

		}

	}

	/**
	 * Reads media info through the service-only GetMediaInfo constructor and reports it as
	 * GET_MEDIA_INFO with the MediaInfo as data.
	 */
	private class GetMediaInfoAction implements Runnable {

		GetMediaInfoAction() {

		}

		@Override
		public void run() {
			try {
				mControlPoint.execute(new GetMediaInfo(mService) {

					@Override
					public void received(ActionInvocation invocation,
							MediaInfo mediaInfo) {
						MyLog.Logd(profile.TAG, "GetMediaInfoAction received:"
								+ mediaInfo.toString());
						if (mTVProjectionPlayerCallback != null) {
							mHandler.post(new actionCallBackResult(
									GET_MEDIA_INFO, true, null, mediaInfo));
						}

					}

					@Override
					public void failure(ActionInvocation invocation,
							UpnpResponse operation, String defaultMsg) {
						MyLog.Loge(profile.TAG,
								"GetMediaInfoAction failed:" + defaultMsg);
						if (mTVProjectionPlayerCallback != null) {
							mHandler.post(new actionCallBackResult(
									GET_MEDIA_INFO, false, defaultMsg, null));
						}

					}

				});
			} catch (Exception ex) {
				MyLog.Loge(profile.TAG,
						"GetMediaInfoAction in exception:" + ex.toString());
				ex.printStackTrace();
			}

		}

	}

	/**
	 * Reads from the RenderingControl service; the int level is boxed into an Integer for the
	 * listener.
	 */
	private class GetVolumeAction implements Runnable {

		GetVolumeAction() {

		}

		@Override
		public void run() {
			mControlPoint
					.execute(new GetVolume(getInstanceId(), mRenderingControlService) {

						@Override
						public void received(ActionInvocation actionInvocation,
								int currentVolume) {
							MyLog.Logi(profile.TAG," GetVolumeAction  success");
							if (mTVProjectionPlayerCallback != null)
								mHandler.post(new actionCallBackResult(GET_VOLUME,
										true, null, currentVolume));
						}

						@Override
						public void failure(ActionInvocation invocation,
								UpnpResponse operation, String defaultMsg) {
							MyLog.Loge(profile.TAG, "GetVolumeAction  failed:" + defaultMsg);

							if (mTVProjectionPlayerCallback != null)
								mHandler.post(new actionCallBackResult(GET_VOLUME,
										false, defaultMsg, null));
						}
					});
		}

	}

	/**
	 * On success the listener gets the requested volume back as a Long, not a value read from the
	 * device.
	 */
	private class SetVolumeAction implements Runnable {

		long mVolume ;
		SetVolumeAction(long volume) {
			mVolume = volume;
		}

		@Override
		public void run() {
			mControlPoint
					.execute(new SetVolume(getInstanceId(), mRenderingControlService, mVolume) {

						@Override
						public void success(ActionInvocation invocation) {
							MyLog.Logi(profile.TAG," SetVolumeAction  success");
							if (mTVProjectionPlayerCallback != null)
								mHandler.post(new actionCallBackResult(SET_VOLUME,
										true, null, mVolume));
						}

						@Override
						public void failure(ActionInvocation invocation,
								UpnpResponse operation, String defaultMsg) {
							MyLog.Loge(profile.TAG, "SetVolumeAction  failed:" + defaultMsg);

							if (mTVProjectionPlayerCallback != null)
								mHandler.post(new actionCallBackResult(SET_VOLUME,
										false, defaultMsg, null));
						}
					});
		}

	}
	private Map<ServiceId, String> mSubscriptions;
	/**
	 * Current AVTransport event subscription: replaced by setMultimediaURI when a new one is
	 * needed, ended by stop.
	 */
	private AVTransportCallback mAVTransportCallback;

	/**
	 * Runs on the worker thread. For each instance ID in the event it reports any TransportState
	 * as SYNCHRONIZATION_STATUS; an instance whose event carries no TransportState produces no
	 * callback.
	 */
	private class updateTVStatus implements Runnable {
		LastChange mLastChange;

		updateTVStatus(LastChange change) {
			mLastChange = change;
		}

		@Override
		public void run() {

			for (UnsignedIntegerFourBytes instanceId : mLastChange
					.getInstanceIDs()) {

				MyLog.Logi(
						profile.TAG,
						"Processing LastChange event values for instance: "
								+ instanceId);

				AVTransportVariable.TransportState variable = mLastChange
						.getEventedValue(instanceId,
								AVTransportVariable.TransportState.class);
				if (variable != null) {
					MyLog.Logi(
							profile.TAG,
							"AVTransport service state changed to: "
									+ variable.getValue());
					if (mTVProjectionPlayerCallback != null)
						mHandler.post(new actionCallBackResult(
								SYNCHRONIZATION_STATUS, true, null, variable
										.getValue()));

				}
				AVTransportVariable.CurrentTrackURI variableCurrentTrackURI = mLastChange
				.getEventedValue(instanceId,
						AVTransportVariable.CurrentTrackURI.class);
			}
		}

	}

	/**
	 * GetTransportInfo on the current instance; the current transport state is reported as
	 * SYNCHRONIZATION_STATUS, and a failure is reported under the same code with null data.
	 */
	private class updateTransportInfo implements Runnable {

		@Override
		public void run() {
			try {
				mControlPoint.execute(new GetTransportInfo(getInstanceId(),
						mService) {
					@Override
					public void received(ActionInvocation actionInvocation,
							TransportInfo transportInfo) {

						if (mTVProjectionPlayerCallback != null)
							mHandler.post(new actionCallBackResult(
									SYNCHRONIZATION_STATUS, true, null,
									transportInfo.getCurrentTransportState()));
					}

					@Override
					public void failure(ActionInvocation invocation,
							UpnpResponse operation, String defaultMsg) {
						MyLog.Loge(profile.TAG,
								"Can't retrieve initial TransportInfo: "
										+ defaultMsg);

						if (mTVProjectionPlayerCallback != null)
							mHandler.post(new actionCallBackResult(
									SYNCHRONIZATION_STATUS, false, defaultMsg,
									null));
					}
				});
			} catch (Exception ex) {
				MyLog.Loge(profile.TAG,
						"updateTransportInfo in exception:" + ex.toString());
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Cling calls these methods on its own threads. established records the subscription ID;
	 * failed and ended only log and leave that entry in mSubscriptions, so setMultimediaURI's
	 * registry lookup is what notices a dead subscription.
	 */
	private class AVTransportCallback extends SubscriptionCallback {

		public AVTransportCallback(Service service) {
			super(service);
		}

		protected void established(GENASubscription sub) {
			MyLog.Logi(profile.TAG,
					"AVTransport:Subscription with service established, listening for events.");
			
			if(sub!=null){
				
				// Keyed by the subscribed service's ID, the same key setMultimediaURI looks up.
				mSubscriptions.put(service.getServiceId(),
					sub.getSubscriptionId());
			}
		}

		protected void failed(GENASubscription subscription,
				UpnpResponse responseStatus, Exception exception,
				String defaultMsg) {
			MyLog.Loge(profile.TAG, defaultMsg);
		}

		protected void ended(GENASubscription subscription, CancelReason reason,
				UpnpResponse responseStatus) {
			MyLog.Logi(
					profile.TAG,
					"AVTransport:Subscription with service ended."
							+ (reason != null ? "Reason: " + reason : ""));
		}

		protected void eventReceived(GENASubscription sub) {
			MyLog.Logi(profile.TAG, "Event received, sequence number: "
					+ sub.getCurrentSequence());

			LastChange lastChange;
			try {
				// A missing LastChange value makes toString throw, and that is caught below like a
				// parse error, so the event is dropped.
				lastChange = new LastChange(
						new AVTransportLastChangeParser(), sub
								.getCurrentValues().get("LastChange").toString());
				MyLog.Logw(profile.TAG, sub
						.getCurrentValues().get("LastChange").toString());
			} catch (Exception ex) {
				MyLog.Loge(profile.TAG, "Error parsing LastChange event content: "
						+ ex);
				MyLog.Loge(profile.TAG, "Cause: "
						+ Exceptions.unwrap(ex));
				return;
			}

			// Parsing happens here on Cling's thread, but the state update is queued, so the
			// listener gets it only after actions already waiting in the queue.
			pushTVAction(new updateTVStatus(lastChange));
		}

		/**
		 * Only logs; nothing here resubscribes or asks for the state again.
		 */
		protected void eventsMissed(GENASubscription subscription,
				int numberOfMissedEvents) {
			MyLog.Logw(profile.TAG,
					"Events missed (" + numberOfMissedEvents
							+ "), consider restarting this control point!");
		}
	}

}
