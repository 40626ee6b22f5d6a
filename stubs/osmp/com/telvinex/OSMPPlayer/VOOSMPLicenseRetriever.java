// Stand-in for the OSMP player SDK's VOOSMPLicenseRetriever: the app fetches a DRM license for the SDK.
package com.telvinex.OSMPPlayer;

public interface VOOSMPLicenseRetriever {

    /** Sends the key request to a license server; returns the license response as Base64 text. */
    String acquireLicense(String licenseUrl, byte[] keyRequest);
}
