/*
 * Implements the license manager on Android MediaDrm. initDrmStack creates the MediaDrm object and
 * opens a session, provisioning the device over HTTP once if it is not yet provisioned.
 * onSyncDrmEvent then turns stream init data into a key request, hands it to the registered
 * retriever, and feeds the Base64-decoded reply back into the same session. uninitDrmStack closes
 * that session and releases MediaDrm. So initDrmStack must come first, and setLicenseRetriever
 * must come before the init-data event.
 */
package com.telvinex.OSMPPlayerImpl.DRM;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPDRMInit;
import com.telvinex.OSMPPlayer.VOOSMPLicenseRetriever;
import com.telvinex.OSMPPlayer.VOOSMPType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class WidevineLicenseManager implements LicenseManagerInterface {

	private static final String MDTAG = "WidevineLicenseManager";
	
	private static final String WIDEVINE_UUID = "edef8ba9-79d6-4ace-a3c8-27dcd51d21ed";
	
	private UUID mDRMUUID = null;
	
	private byte[] mMeidaDRMID = null;
	private static final String mMediaDRMMimeType = "video/mp4";
	
	private MediaDrm mMediaDRM = null;
	
	private VOOSMPDRMInit mCustomData = null;
	private VOOSMPLicenseRetriever mLicenseRetriever = null;

	/**
	 * Set once a key response has been accepted. From then on each further init-data event is
	 * refused, and nothing in this class clears the flag again.
	 */
	private boolean mLicenseOK = false;
	
	/**
	 * Returns false when the scheme is unsupported or the session cannot be opened, whether busy
	 * or still unprovisioned after one provisioning attempt. The MediaDrm object may already exist
	 * when false is returned.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public boolean initDrmStack(){
		boolean bResult = true;
		
		mDRMUUID = UUID.fromString(WIDEVINE_UUID);

		// A scheme the platform does not know fails here, before the isCryptoSchemeSupported check
		// is reached.
		try {
			mMediaDRM = new MediaDrm(mDRMUUID);
		} catch (UnsupportedSchemeException e) {
			e.printStackTrace();
			return false;
		}
		mMediaDRM.setOnEventListener(new MediaDrmEventListener());
		boolean isWidevineYUID = MediaDrm.isCryptoSchemeSupported(mDRMUUID);
		if (isWidevineYUID) {
			
			Log.v(MDTAG, "[INFO] isCryptoSchemeSupported : true:" + mDRMUUID);
			
			try {
				Log.v(MDTAG, "[INFO] mMediaDrm.openSession()");
				mMeidaDRMID = mMediaDRM.openSession();
			} catch (NotProvisionedException e) {
				// An unprovisioned device gets one provisioning round trip and one retry. Failures
				// inside doProvision are only logged, so they show up here as a second
				// NotProvisionedException.
				doProvision();
				try {
				    mMeidaDRMID = mMediaDRM.openSession();
				} catch (NotProvisionedException e1) {
				    e1.printStackTrace();
				    return false;
				} catch (ResourceBusyException e1) {
					e1.printStackTrace();
					return false;
				}
				if (null == mMeidaDRMID) {
					bResult = false;
				}
			} catch (ResourceBusyException e) {
				Log.e(MDTAG, "[ERROR] mMediaDrm.openSession() : ResourceBusyException");
				bResult = false;
			}			
		} else {
			Log.v(MDTAG, "[INFO] isCryptoSchemeSupported : false:" + mDRMUUID);
			bResult = false;
		}
		
		return bResult;
	}
	
	/**
	 * Closes the session before releasing MediaDrm. Clearing the ID makes a repeated call skip
	 * closeSession. It always returns ERROR_NONE.
	 */
	public int uninitDrmStack(){
		if (null != mMeidaDRMID) {
			mMediaDRM.closeSession(mMeidaDRMID);
		}
		mMeidaDRMID = null;
		if (null != mMediaDRM) {
			mMediaDRM.release();
		}
		return ERROR_NONE;
	}
	
	public VOOSMPType.VO_OSMP_RETURN_CODE onSyncDrmEvent(
			VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID eventId, int param1, int param2, Object obj) {
		
		if (VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID.VO_OSMP_SRC_CB_DRM_INIT_DATA == eventId) {
			// Locking on this makes the check of mLicenseOK and its later update happen as one
			// step when init data arrives on several threads.
			synchronized(this) {			
				VOOSMPDRMInit drm = (VOOSMPDRMInit) obj;
				byte[] initData = drm.getDRMInitData();
				
				if (mLicenseOK) {
					//
					//  Only the first Widevine init data is handled
					//
					return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_MULTIPLE_INSTANCES_NOT_SUPPORTED;
				}
				
				MediaDrm.KeyRequest keyRequest = null;
				try {
					// Requests a streaming key for the open session from the MP4 init data; the
					// request bytes are what the retriever sends on.
					keyRequest = mMediaDRM.getKeyRequest(mMeidaDRMID, initData, mMediaDRMMimeType, MediaDrm.KEY_TYPE_STREAMING, null);
				} catch (NotProvisionedException e) {
					e.printStackTrace();
					return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
				}
				
				if (null != keyRequest) {
				
					if (null != mLicenseRetriever) {
						// The retriever gets the raw request bytes with a null first argument. Its
						// string reply is decoded as Base64 with NO_WRAP before the session sees
						// it.
						String ret = mLicenseRetriever.acquireLicense(null, keyRequest.getData());
						
						byte[] byte_Data = Base64.decode(ret, Base64.NO_WRAP);
						
						try {
							mMediaDRM.provideKeyResponse(mMeidaDRMID, byte_Data);
						} catch (NotProvisionedException e) {
							e.printStackTrace();
							return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
						} catch (DeniedByServerException e) {
							e.printStackTrace();
							return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
						}
						
						
						// The caller's init object gets its own copy of the session ID, so writes
						// to that array cannot change the ID used later by closeSession.
						byte[] copyDRMID = new byte[mMeidaDRMID.length];
						System.arraycopy(mMeidaDRMID, 0, copyDRMID, 0, mMeidaDRMID.length);
						
						mCustomData = new VOOSMPDRMInit(drm.getDRMInitDataHandle(), copyDRMID);
					} else {
						return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
					}
					
					// Reached only after the key response was accepted. A missing retriever
					// returns before this line, so a later event can still try again.
					mLicenseOK = true;
				} else {
					return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
				}
			}
			
		} else {
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
		}
		
		
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public VOOSMPType.VO_OSMP_RETURN_CODE setLicenseRetriever(VOOSMPLicenseRetriever licenseRetriever) {
		mLicenseRetriever = licenseRetriever;
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
	

	
	public VOOSMPDRMInit getCustomData() {
		return mCustomData;
	}


	private class MediaDrmEventListener implements MediaDrm.OnEventListener {
		@Override
		public void onEvent(MediaDrm md, byte[] sessionId, int event, int extra, byte[] data) {
			Log.v(MDTAG, "[INFO] MediaDrmEventListener::onEvent ");
		}
	}
		
	public ContentValues getLicenseDetails(String keyID) {
		return null;
	}
	
	public int deleteLicense(String keyID) {
		return 0;
	}
	
	public int deleteAllLicenses() {
		return 0;
	}
	
	public int deleteExpiredLicenses() {
		return 0;
	}
		
	/**
	 * Appends the request data as the signedRequest query parameter to the platform's default
	 * provisioning URL, reads the whole response body and passes it to MediaDrm. Every failure is
	 * logged and ends the method, leaving the device unprovisioned.
	 */
	private void doProvision() {
		MediaDrm.ProvisionRequest pr = mMediaDRM.getProvisionRequest();
		String strURL = pr.getDefaultUrl() + "&signedRequest=" + new String(pr.getData());
		
		URL urlPro = null;
		try {
			urlPro = new URL(strURL);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return;
		}
		
		InputStream is = null;
		HttpsURLConnection sconnection = null;
		HttpURLConnection    connection = null;
		
		try
		{
			// The protocol is compared in lower case. Both branches end with an HttpURLConnection,
			// and the HTTPS subclass is used for https URLs.
			if (urlPro.getProtocol().toLowerCase().equals("https")) {
				sconnection = (HttpsURLConnection) urlPro.openConnection();
				connection = sconnection;
			} else {
				connection = (HttpURLConnection) urlPro.openConnection();
			}
		
			connection.setRequestMethod("POST");
			connection.setDoOutput(false);
			connection.setDoInput(true);
			connection.connect();
			is = connection.getInputStream();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// No provisioning response could be fetched
		if (is == null) {
			return;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] inByte = new byte[1024];

		int nLength = 0;
		try {
			// Reads 1024-byte chunks until read returns -1. After a read error the bytes collected
			// so far are still submitted below.
			while ((nLength = is.read(inByte, 0, 1024)) != -1) {
				baos.write(inByte, 0, nLength);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] response = baos.toByteArray();
		
		try {
			// A rejected response is only logged; initDrmStack learns of it when its retried
			// openSession fails.
			mMediaDRM.provideProvisionResponse(response);
		} catch (DeniedByServerException e) {
			e.printStackTrace();
		}
	}
}
