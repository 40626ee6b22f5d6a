// Stands in for a TV on the LAN: a UPnP MediaRenderer with AVTransport and RenderingControl that
// carries out their actions (SetAVTransportURI, SetNextAVTransportURI, Play, Pause, Stop, Seek,
// GetPositionInfo, GetTransportInfo, GetMediaInfo, Zoom, GetVolume, SetVolume), keeps their state
// with a play clock (each new transport state is printed, as the TV's screen would show it), and
// sends LastChange events to its AVTransport subscribers. Errors are the UPnP AVTransport ones
// (701 transition not available, 711 illegal seek target, 716 resource not found, 718 invalid
// instance, 402 invalid args). Switched off, it answers nothing and forgets its
// state; the control point finds it by search while it is on.
package org.teleal.cling.standin;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teleal.cling.controlpoint.SubscriptionCallback;
import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.UDADeviceType;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.TransportState;

public class StandInRenderer extends RemoteDevice {
    public static final String NAME = "Living Room TV";
    private static final StandInRenderer TV = new StandInRenderer();
    private static final Pattern DURATION = Pattern.compile("duration=\"([0-9:.]+)\"");

    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "standin-tv-events");
        t.setDaemon(true);
        return t;
    });
    private final Map<GENASubscription, SubscriptionCallback> subscribers = new ConcurrentHashMap<>();
    private volatile boolean online = true;
    private TransportState state;
    private String uri;
    private String metaData;
    private String nextUri;
    private long durationSeconds;
    private long elapsedMillis;
    private long playingSince;
    private int volume;
    private float zoom;

    public static StandInRenderer get() {
        return TV;
    }

    private StandInRenderer() {
        super(new DeviceIdentity(new UDN("standin-tv-0001")), new UDADeviceType("MediaRenderer", 1),
                new DeviceDetails(NAME, new ManufacturerDetails("Stand-in"), new ModelDetails("TV", "DLNA renderer", "1")),
                new Service(new UDAServiceType("AVTransport"), new ServiceId("AVTransport"), "SetAVTransportURI",
                        "SetNextAVTransportURI", "Play", "Pause", "Stop", "Seek", "GetPositionInfo",
                        "GetTransportInfo", "GetMediaInfo", "Zoom"),
                new Service(new UDAServiceType("RenderingControl"), new ServiceId("RenderingControl"),
                        "GetVolume", "SetVolume"));
        reset();
    }

    private synchronized void reset() {
        state = TransportState.NO_MEDIA_PRESENT;
        uri = metaData = nextUri = null;
        durationSeconds = elapsedMillis = 0;
        volume = 50;
        zoom = 1f;
    }

    /** Switching the TV off drops its subscribers (they hear nothing more) and its state. */
    public void setOnline(boolean on) {
        online = on;
        if (!on) {
            subscribers.clear();
            reset();
        }
    }

    @Override
    public boolean isAlive() {
        return online;
    }

    public synchronized TransportState getTransportState() {
        return state;
    }

    public synchronized String getCurrentURI() {
        return uri;
    }

    public synchronized String getCurrentURIMetaData() {
        return metaData;
    }

    /** Whole seconds played, clamped to the media's duration when that is known. */
    public synchronized long getElapsedSeconds() {
        long ms = elapsedMillis + (state == TransportState.PLAYING ? System.currentTimeMillis() - playingSince : 0);
        // Playback never ends here: the clock stops at the duration, the state stays PLAYING and
        // the next URI is never started, where a renderer at the end of a track stops or moves on.
        return durationSeconds > 0 ? Math.min(ms / 1000, durationSeconds) : ms / 1000;
    }

    @Override
    public void invoke(ActionInvocation inv) throws ActionException, IOException {
        if (!online) {
            throw new IOException("No route to host");
        }
        String name = inv.getAction().getName();
        synchronized (this) {
            if (!"0".equals(String.valueOf(inv.getInput("InstanceID")))) {
                throw new ActionException(718, "Invalid InstanceID");
            }
            TransportState before = state;
            switch (name) {
                case "SetAVTransportURI":
                    String u = (String) inv.getInput("CurrentURI");
                    checkUri(u);
                    uri = u;
                    metaData = (String) inv.getInput("CurrentURIMetaData");
                    Matcher m = DURATION.matcher(metaData == null ? "" : metaData);
                    durationSeconds = m.find() ? ModelUtil.fromTimeString(m.group(1)) : 0;
                    elapsedMillis = 0;
                    playingSince = System.currentTimeMillis();
                    if (state != TransportState.PLAYING) {
                        state = TransportState.STOPPED;
                    }
                    break;
                case "SetNextAVTransportURI":
                    checkUri((String) inv.getInput("NextURI"));
                    nextUri = (String) inv.getInput("NextURI");
                    break;
                // The Speed argument of the AVTransport Play action is ignored, so playback always
                // runs at normal speed.
                case "Play":
                    needMedia();
                    if (state != TransportState.PLAYING) {
                        playingSince = System.currentTimeMillis();
                        state = TransportState.PLAYING;
                    }
                    break;
                case "Pause":
                    if (state != TransportState.PLAYING) {
                        throw new ActionException(701, "Transition not available");
                    }
                    elapsedMillis = getElapsedSeconds() * 1000;
                    state = TransportState.PAUSED_PLAYBACK;
                    break;
                case "Stop":
                    needMedia();
                    elapsedMillis = 0;
                    state = TransportState.STOPPED;
                    break;
                case "Seek":
                    needMedia();
                    long target;
                    try {
                        // Reads Target as a time and ignores the Unit argument, which in
                        // AVTransport can also choose other seek modes such as a track number.
                        target = ModelUtil.fromTimeString((String) inv.getInput("Target"));
                    } catch (IllegalArgumentException e) {
                        throw new ActionException(711, "Illegal seek target");
                    }
                    if (durationSeconds > 0 && target > durationSeconds) {
                        throw new ActionException(711, "Illegal seek target");
                    }
                    elapsedMillis = target * 1000;
                    playingSince = System.currentTimeMillis();
                    break;
                case "GetPositionInfo":
                    inv.setOutput("Track", uri == null ? "0" : "1");
                    inv.setOutput("TrackDuration", ModelUtil.toTimeString(durationSeconds));
                    inv.setOutput("TrackMetaData", metaData);
                    inv.setOutput("TrackURI", uri);
                    inv.setOutput("RelTime", ModelUtil.toTimeString(getElapsedSeconds()));
                    inv.setOutput("AbsTime", ModelUtil.toTimeString(getElapsedSeconds()));
                    break;
                case "GetTransportInfo":
                    inv.setOutput("CurrentTransportState", state.name());
                    inv.setOutput("CurrentTransportStatus", "OK");
                    inv.setOutput("CurrentSpeed", "1");
                    break;
                case "GetMediaInfo":
                    inv.setOutput("NrTracks", uri == null ? "0" : "1");
                    inv.setOutput("MediaDuration", ModelUtil.toTimeString(durationSeconds));
                    inv.setOutput("CurrentURI", uri);
                    inv.setOutput("CurrentURIMetaData", metaData);
                    inv.setOutput("NextURI", nextUri);
                    break;
                case "Zoom":
                    try {
                        zoom = Float.parseFloat(String.valueOf(inv.getInput("ZoomValue")));
                    } catch (NumberFormatException e) {
                        throw new ActionException(402, "Invalid Args");
                    }
                    break;
                // GetVolume and SetVolume ignore the Channel argument of RenderingControl, so
                // every channel shares one volume.
                case "GetVolume":
                    inv.setOutput("CurrentVolume", String.valueOf(volume));
                    break;
                case "SetVolume":
                    long v = Long.parseLong(String.valueOf(inv.getInput("DesiredVolume")));
                    if (v < 0 || v > 100) {
                        throw new ActionException(402, "Invalid Args");
                    }
                    volume = (int) v;
                    break;
                default:
                    throw new ActionException(401, "Invalid Action");
            }
            if (state != before) {
                System.out.println("[stand-in tv] " + NAME + ": " + state);
            }
            if (state != before || name.equals("SetAVTransportURI")) {
                sendLastChange();
            }
        }
    }

    private void checkUri(String u) throws ActionException {
        try {
            if (u == null || URI.create(u).getScheme() == null) {
                throw new ActionException(716, "Resource not found");
            }
        } catch (IllegalArgumentException e) {
            throw new ActionException(716, "Resource not found");
        }
    }

    private void needMedia() throws ActionException {
        if (state == TransportState.NO_MEDIA_PRESENT) {
            throw new ActionException(701, "Transition not available");
        }
    }

    private String lastChange() {
        return "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/AVT/\"><InstanceID val=\"0\">"
                + "<TransportState val=\"" + state.name() + "\"/>"
                + "<CurrentTrackURI val=\"" + DIDLParser.escape(uri) + "\"/></InstanceID></Event>";
    }

    private void sendLastChange() {
        String xml = lastChange();
        for (Map.Entry<GENASubscription, SubscriptionCallback> e : subscribers.entrySet()) {
            events.submit(() -> {
                e.getKey().receive(Collections.singletonMap("LastChange", xml));
                e.getValue().deliver(e.getKey());
            });
        }
    }

    @Override
    public GENASubscription subscribe(Service service, SubscriptionCallback callback) throws IOException {
        if (!online) {
            throw new IOException("No route to host");
        }
        // These subscriptions never expire and need no renewal, unlike GENA, where each one has a
        // timeout that the subscriber must renew.
        GENASubscription sub = new GENASubscription(service);
        subscribers.put(sub, callback);
        synchronized (this) {
            String xml = lastChange();
            events.submit(() -> {
                sub.receive(Collections.singletonMap("LastChange", xml));
                callback.deliver(sub);
            });
        }
        return sub;
    }

    @Override
    public void unsubscribe(GENASubscription subscription) {
        subscribers.remove(subscription);
    }
}
