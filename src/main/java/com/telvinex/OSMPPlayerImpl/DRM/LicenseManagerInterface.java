/*
 * Declares what a DRM license manager must provide to the player: start and stop a DRM stack,
 * handle synchronous DRM events, accept a license retriever, expose custom data after licensing,
 * and look up or delete stored licenses by key ID.
 */
package com.telvinex.OSMPPlayerImpl.DRM;

import android.content.ContentValues;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPDRMInit;
import com.telvinex.OSMPPlayer.VOOSMPLicenseRetriever;
import com.telvinex.OSMPPlayer.VOOSMPType;

public interface LicenseManagerInterface {

/**
 * Integer results for the int-returning methods, where zero means success.
 */
public final static int ERROR_NONE			=  0;
public final static int ERROR_UNKNOWN		= -2000;

/**
 * Rights status codes, from valid through expired to never acquired.
 */
public final static int RIGHTS_VALID	 	= 0;
public final static int RIGHTS_INVALID	 	= 1;
public final static int RIGHTS_EXPIRED	 	= 2;
public final static int RIGHTS_NOT_ACQUIRED	= 3;

	public boolean initDrmStack();
	
	public int uninitDrmStack();
	
	public VOOSMPType.VO_OSMP_RETURN_CODE onSyncDrmEvent(VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID eventId, int param1, int param2, Object obj);
	
	public VOOSMPType.VO_OSMP_RETURN_CODE setLicenseRetriever(VOOSMPLicenseRetriever licenseRetriever);
	
	public VOOSMPDRMInit getCustomData();
	
	public int deleteLicense(String keyID);
	
	public ContentValues getLicenseDetails(String keyID);
	
	public int deleteAllLicenses();
	
	public int deleteExpiredLicenses();
}
