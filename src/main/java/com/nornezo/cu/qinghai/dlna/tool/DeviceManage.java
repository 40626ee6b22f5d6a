package com.nornezo.cu.qinghai.dlna.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.nornezo.cu.qinghai.dlna.mediaserver.MediaServer;
import com.nornezo.cu.qinghai.utils.MyLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

/**
 * The TVs (UPnP media renderers) the phone can cast to: binds {@link UpnpService}, serves the local
 * media server on it, searches the network and keeps the list of renderers found, the one chosen
 * for projection, and tells its observers (on the handler given to init) of each change with the
 * status codes below.
 */
public class DeviceManage {
    /** A scan has run its time. */
    public static final int STATUS_SCAN_FINISHED = 3;
    /** The UPnP service is bound; the list holds the renderers it already knows. */
    public static final int STATUS_SERVICE_CONNECTED = 4;
    public static final int STATUS_DEVICE_ADDED = 10;
    public static final int STATUS_DEVICE_REMOVED = 11;
    static final int SCAN_TIME_MS = 5000;

    public interface statusChangeObserver {
        void notify(int status, Object data);
    }

    private Handler mHandler;
    private Context mContext;
    private final Set<statusChangeObserver> mObservers = new LinkedHashSet<statusChangeObserver>();
    private final List<DeviceItem> mDevices = new ArrayList<DeviceItem>();
    private DeviceItem mProjectionDevice;
    /** Set by a remote-control pairing, which this app does not open; the menus mark that device. */
    private DeviceItem mRemoteControlDevice;
    private AndroidUpnpService mUpnpService;
    private MediaServer mMediaServer;
    private boolean mBinding;

    private final Runnable mScanFinished = new Runnable() {
        @Override
        public void run() {
            notifyObservers(STATUS_SCAN_FINISHED, null);
        }
    };

    private final RegistryListener mRegistryListener = new RegistryListener() {
        @Override
        public void remoteDeviceAdded(Registry registry, final RemoteDevice device) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    addDevice(device);
                }
            });
        }

        @Override
        public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
            removeSuccessPairDevice(new DeviceItem(device));
        }
    };

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinding = false;
            mUpnpService = (AndroidUpnpService) service;
            try {
                mMediaServer = new MediaServer(getLanAddress());
                mUpnpService.getRegistry().addDevice(mMediaServer.getDevice());
            } catch (Exception e) {
                MyLog.Loge(profile.TAG, "media server not started: " + e);
            }
            for (Device device : mUpnpService.getRegistry().getDevices()) {
                if (device instanceof RemoteDevice) {
                    addDevice(device);
                }
            }
            mUpnpService.getRegistry().addListener(mRegistryListener);
            notifyObservers(STATUS_SERVICE_CONNECTED, null);
            scanTVDevice();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mUpnpService = null;
        }
    };

    /** The first up, non-loopback IPv4 address (site-local preferred), else the loopback address. */
    private static InetAddress getLanAddress() throws SocketException {
        InetAddress found = null;
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!ni.isUp() || ni.isLoopback()) {
                continue;
            }
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                    if (a.isSiteLocalAddress()) {
                        return a;
                    }
                    if (found == null) {
                        found = a;
                    }
                }
            }
        }
        return found != null ? found : InetAddress.getLoopbackAddress();
    }

    public void init(Handler handler, Context context) {
        mHandler = handler;
        mContext = context;
    }

    public void registerObserver(statusChangeObserver observer) {
        mObservers.add(observer);
    }

    private void notifyObservers(int status, Object data) {
        for (statusChangeObserver o : new ArrayList<statusChangeObserver>(mObservers)) {
            o.notify(status, data);
        }
    }

    /** Binds the UPnP service (which then scans), or scans again when it is bound. */
    public void startUpnpService() {
        if (mUpnpService != null) {
            scanTVDevice();
        } else if (!mBinding) {
            mBinding = mContext.bindService(new Intent(mContext, UpnpService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    public AndroidUpnpService getUpnpService() {
        return mUpnpService;
    }

    public void scanTVDevice() {
        if (mUpnpService == null) {
            startUpnpService();
            return;
        }
        mUpnpService.getControlPoint().search();
        mHandler.removeCallbacks(mScanFinished);
        mHandler.postDelayed(mScanFinished, SCAN_TIME_MS);
    }

    /** Only renderers (devices with an AVTransport service) are listed. */
    private void addDevice(Device device) {
        DeviceItem item = new DeviceItem(device);
        if (device.findService(new UDAServiceType("AVTransport")) != null && !mDevices.contains(item)) {
            mDevices.add(item);
            notifyObservers(STATUS_DEVICE_ADDED, item);
        }
    }

    /** Drops a device that has gone or refused us (on the handler's thread); null is ignored. */
    public void removeSuccessPairDevice(final DeviceItem device) {
        if (mHandler != null && Looper.myLooper() != mHandler.getLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeSuccessPairDevice(device);
                }
            });
        } else if (device != null && mDevices.remove(device)) {
            if (device.equals(mProjectionDevice)) {
                mProjectionDevice = null;
            }
            notifyObservers(STATUS_DEVICE_REMOVED, device);
        }
    }

    public int getCount() {
        return mDevices.size();
    }

    public DeviceItem getItem(int position) {
        return mDevices.get(position);
    }

    public DeviceItem getRemoteControlDevice() {
        return mRemoteControlDevice;
    }

    public DeviceItem getProjectionDevice() {
        return mProjectionDevice;
    }

    public void setProjectionDevice(DeviceItem device) {
        mProjectionDevice = device;
    }

    /** host:port of the local media server, or null before the UPnP service is bound. */
    public String getMediaServerAddress() {
        return mMediaServer == null ? null : mMediaServer.getAddress();
    }

    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mScanFinished);
        }
        if (mUpnpService != null) {
            mUpnpService.getRegistry().removeListener(mRegistryListener);
        }
        if (mUpnpService != null || mBinding) {
            mContext.unbindService(mServiceConnection);
        }
        if (mMediaServer != null) {
            mMediaServer.stopHttpServer();
        }
        mUpnpService = null;
        mMediaServer = null;
        mBinding = false;
        mDevices.clear();
        mObservers.clear();
        mProjectionDevice = null;
    }
}
