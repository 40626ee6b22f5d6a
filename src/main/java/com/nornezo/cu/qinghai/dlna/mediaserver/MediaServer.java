/*
 * Builds a UPnP media server device that exposes one ContentDirectoryService, and starts an HTTP
 * server beside it on a fixed port. The constructor first describes the device from the phone's
 * model and manufacturer. It then binds the service from its annotations and wraps both in a
 * LocalDevice. Next it records the given address and finally starts the HttpServer. The accessors
 * hand out the device and the host and port that clients use to reach served content. They rely on
 * the constructor having completed with httpServer set.
 */
package com.nornezo.cu.qinghai.dlna.mediaserver;

import android.os.Build;

import com.nornezo.cu.qinghai.utils.MyLog;

import java.io.IOException;
import java.net.InetAddress;

import org.teleal.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.teleal.cling.model.DefaultServiceManager;
import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.UDADeviceType;
import org.teleal.cling.model.types.UDN;

// Your LocalDevice holds a reference to your LocalService
// and handles all the magic to get your service running
// and available on the network.  
public class MediaServer {
	
	private final static String LOGTAG = "MediaServer"; 

	private final static String deviceType = "MediaServer"; 
	private final static int version = 1; 
	private final static int port = 8192;
	/**
	 * Built from deviceType as the identifier source each time an instance is created.
	 */
	private UDN udn = UDN.uniqueSystemIdentifier(deviceType);
	private LocalDevice localDevice; 
	/**
	 * Static, so it is shared by every instance; each constructor call overwrites it, and the
	 * address getters read the latest one.
	 */
	private static InetAddress localAddress; 
	private HttpServer httpServer;
	
	// Creates the media server device and starts its HTTP server;
	// the process exits if the HTTP server cannot be started.
	public MediaServer(InetAddress a) throws ValidationException {

		// Describe the Device
		DeviceType type =
			new UDADeviceType(deviceType, version);
		DeviceDetails details = 
			new DeviceDetails(
					android.os.Build.MODEL, 
					new ManufacturerDetails(android.os.Build.MANUFACTURER), 
					new ModelDetails(deviceType, "MediaServer for DLNA", "v1"));
		
		// Create services
		LocalService service = 
			new AnnotationLocalServiceBinder().read(ContentDirectoryService.class);
		// The manager supplies ContentDirectoryService instances when the service's actions are
		// invoked; without it the bound service has no implementation behind it.
		service.setManager(new 
				DefaultServiceManager(service, ContentDirectoryService.class));
		
	 	// Create a Device
		localDevice = 
			new LocalDevice(new DeviceIdentity(udn), type, details, service);
		
		localAddress = a; 
		
		MyLog.Logv(LOGTAG, "MediaServer device created: "); 
		MyLog.Logv(LOGTAG, "friendly name: " + localDevice.getDetails().getFriendlyName()); 
		MyLog.Logv(LOGTAG, "manufacturer: " + localDevice.getDetails().getManufacturerDetails().getManufacturer()); 
		MyLog.Logv(LOGTAG, "model: " + localDevice.getDetails().getModelDetails().getModelName());
		
		try {
			// Bound to the fixed port 8192; if binding fails the process exits with status -1, so
			// a finished constructor always leaves httpServer non-null.
			httpServer = new HttpServer(port);
		} catch (IOException ioe) {
			System.err.println("Couldn't start server:\n" + ioe);
			System.exit(-1);
		}		
		MyLog.Logv(LOGTAG, "Started Http Server on port " + httpServer.getPort());
	}
	
	public static int getMediaServerPort(){
		return port;
	}
	
	public void stopHttpServer()
	{
		if( null != httpServer)
			httpServer.stop();
	}
	
	public LocalDevice getDevice() {
		return localDevice;
	}
		
    public String getAddress(){ 
    	return localAddress.getHostAddress() + ":" + httpServer.getPort();
    }
    
    public String getIPAddress(){
    	return localAddress.getHostAddress();
    }
    public String getHttpPort(){
    	return String.valueOf(httpServer.getPort());
    }
}
