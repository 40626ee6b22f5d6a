/*
 * Tests WidevineLicenseManager against a Robolectric shadow of MediaDrm. The shadow supports any
 * scheme and opens session {5, 6, 7}. It builds key requests as "request:" plus the init data, and
 * accepts only responses starting "license for request:". The test's retriever returns the license
 * Base64-encoded, and the shadow checks plain text, so the manager must decode it before handing
 * it on. The tests cover a first init data that succeeds, a second that is refused, a missing
 * retriever, and a refused license.
 */
package com.telvinex.OSMPPlayerImpl.DRM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.util.Base64;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPDRMInit;
import com.telvinex.OSMPPlayer.VOOSMPLicenseRetriever;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidevineLicenseManagerTest.DeviceDrm.class)
public class WidevineLicenseManagerTest {

    /**
     * The session id the shadow hands out, which the first test expects back as the custom init
     * data.
     */
    private static final byte[] SESSION = {5, 6, 7};

    /** The device's DRM module: a key request names the session and init data; a license signs it. */
    @Implements(MediaDrm.class)
    public static class DeviceDrm {
        @Implementation
        protected static boolean isCryptoSchemeSupported(UUID uuid) {
            return true;
        }

        @Implementation
        protected byte[] openSession() {
            // Returns a copy, so a caller changing the array cannot change the constant that
            // assertArrayEquals compares against.
            return SESSION.clone();
        }

        @Implementation
        protected MediaDrm.KeyRequest getKeyRequest(byte[] scope, byte[] init, String mimeType, int keyType,
                HashMap<String, String> optional) {
            // KeyRequest is built by reflection, and its data is set through the mData field.
            MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
            ReflectionHelpers.setField(request, "mData", ("request:" + new String(init, StandardCharsets.UTF_8)).getBytes());
            return request;
        }

        @Implementation
        protected byte[] provideKeyResponse(byte[] scope, byte[] response) throws DeniedByServerException {
            // Anything that is not a license for a request is thrown as a server denial, which is
            // the path the refused-license test takes.
            if (!new String(response, StandardCharsets.UTF_8).startsWith("license for request:")) {
                throw new DeniedByServerException("not a license");
            }
            // Returns the session scope as the result of accepting the keys.
            return scope;
        }
    }

    /**
     * Sends a DRM_INIT_DATA sync event with handle 42 and the given text as init data.
     */
    private static VO_OSMP_RETURN_CODE initData(WidevineLicenseManager manager, String pssh) {
        return manager.onSyncDrmEvent(VO_OSMP_CB_SYNC_EVENT_ID.VO_OSMP_SRC_CB_DRM_INIT_DATA, 0, 0,
                new VOOSMPDRMInit(42, pssh.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void aLicenseIsAcquiredThroughTheRetrieverForTheFirstInitDataOnly() {
        WidevineLicenseManager manager = new WidevineLicenseManager();
        assertTrue(manager.initDrmStack());
        final List<String> requests = new ArrayList<String>();
        manager.setLicenseRetriever(new VOOSMPLicenseRetriever() {
            public String acquireLicense(String licenseUrl, byte[] keyRequest) {
                String request = new String(keyRequest, StandardCharsets.UTF_8);
                requests.add(request);
                return Base64.encodeToString(("license for " + request).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            }
        });

        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, initData(manager, "pssh-1"));
        assertEquals("[request:pssh-1]", requests.toString());
        // After success, the custom data holds the event's handle and the session id as its init
        // data.
        assertEquals(42, manager.getCustomData().getDRMInitDataHandle());
        assertArrayEquals(SESSION, manager.getCustomData().getDRMInitData());

        // A second init data on the same manager is refused as a second instance, and the
        // retriever is not asked again.
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_MULTIPLE_INSTANCES_NOT_SUPPORTED, initData(manager, "pssh-2"));
        assertEquals(1, requests.size());
        assertEquals(LicenseManagerInterface.ERROR_NONE, manager.uninitDrmStack());
    }

    @Test
    public void withoutARetrieverOrWithARefusedLicenseNoKeysAreTaken() {
        WidevineLicenseManager manager = new WidevineLicenseManager();
        assertTrue(manager.initDrmStack());
        // Without a retriever, the init data is answered with ERR_IMPLEMENT.
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT, initData(manager, "pssh"));

        manager.setLicenseRetriever(new VOOSMPLicenseRetriever() {
            public String acquireLicense(String licenseUrl, byte[] keyRequest) {
                return Base64.encodeToString("refused".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            }
        });
        // The shadow denies the "refused" response, so the result is ERR_UNKNOWN and no custom
        // data is kept.
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN, initData(manager, "pssh"));
        assertNull(manager.getCustomData());
    }
}
