// Stand-in for a DLNA media renderer (a device, e.g. a TV), on CyberLink UPnP: a MediaRenderer:1 with
// AVTransport:1 and RenderingControl:1 holding only the actions that the DLNA jobs use. It keeps its own
// state and answers from it. It binds to the dlna.interface address and announces with multicast TTL 0,
// so that nothing it sends leaves this machine.
package renderer;

import com.android.dlna.manager.DLNADeviceManager;
import com.android.dlna.player.control.MultiPointController;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.control.ActionListener;

public class StandInRenderer implements ActionListener {

    private static final String[] AV_TRANSPORT_ACTIONS = {"SetAVTransportURI:InstanceID,CurrentURI,CurrentURIMetaData",
            "Play:InstanceID,Speed", "Pause:InstanceID", "Stop:InstanceID", "Seek:InstanceID,Unit,Target",
            "GetMediaInfo:InstanceID>MediaDuration,CurrentURI", "GetPositionInfo:InstanceID>TrackDuration,RelTime"};
    private static final String[] RENDERING_CONTROL_ACTIONS = {"SetVolume:InstanceID,Channel,DesiredVolume"};

    private final Device mDevice = new Device();
    private final int mDurationSeconds;
    private String mUri = "";
    private String mState = "NO_MEDIA_PRESENT";
    private long mPositionMs;
    private long mPlayingSince;
    private int mVolume = 50;

    public StandInRenderer(String friendlyName, int durationSeconds) throws Exception {
        DLNADeviceManager.applyInterfaceSetting();
        UPnP.setTimeToLive(0);
        mDurationSeconds = durationSeconds;
        mDevice.loadDescription("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device><deviceType>"
                + DLNADeviceManager.MEDIA_RENDERER + "</deviceType><friendlyName>" + friendlyName
                + "</friendlyName><manufacturer>stand-in</manufacturer><modelName>stand-in renderer</modelName><UDN>uuid:"
                + UPnP.createUUID() + "</UDN><serviceList>" + service("AVTransport") + service("RenderingControl")
                + "</serviceList></device></root>");
        mDevice.getService(MultiPointController.AV_TRANSPORT).loadSCPD(scpd(AV_TRANSPORT_ACTIONS));
        mDevice.getService(MultiPointController.RENDERING_CONTROL).loadSCPD(scpd(RENDERING_CONTROL_ACTIONS));
        mDevice.setActionListener(this);
    }

    private static String service(String name) {
        return "<service><serviceType>urn:schemas-upnp-org:service:" + name + ":1</serviceType><serviceId>urn:upnp-org:serviceId:"
                + name + "</serviceId><SCPDURL>/" + name + ".xml</SCPDURL><controlURL>/" + name
                + "/control</controlURL><eventSubURL>/" + name + "/event</eventSubURL></service>";
    }

    /** The service description of actions written "Name:in1,in2>out1,out2". */
    private static String scpd(String[] actions) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
        for (String action : actions) {
            String[] nameAndArgs = action.split(":");
            String[] inAndOut = nameAndArgs[1].split(">");
            xml.append("<action><name>").append(nameAndArgs[0]).append("</name><argumentList>");
            for (int i = 0; i < inAndOut.length; i++) {
                for (String argument : inAndOut[i].split(",")) {
                    xml.append("<argument><name>").append(argument).append("</name><direction>")
                            .append(i == 0 ? "in" : "out").append("</direction></argument>");
                }
            }
            xml.append("</argumentList></action>");
        }
        return xml.append("</actionList><serviceStateTable/></scpd>").toString();
    }

    public void start() {
        mDevice.start();
    }

    public void stop() {
        mDevice.stop();
    }

    @Override
    public synchronized boolean actionControlReceived(Action action) {
        long now = System.currentTimeMillis();
        switch (action.getName()) {
            case "SetAVTransportURI":
                mUri = action.getArgumentValue("CurrentURI");
                mPositionMs = 0;
                mState = "STOPPED";
                break;
            case "Play":
                if (mUri.isEmpty()) {
                    action.setStatus(701, "Transition not available");
                    return false;
                }
                mPositionMs = positionMs(now);
                mPlayingSince = now;
                mState = "PLAYING";
                break;
            case "Pause":
                mPositionMs = positionMs(now);
                mState = "PAUSED_PLAYBACK";
                break;
            case "Stop":
                mPositionMs = 0;
                mState = "STOPPED";
                break;
            case "Seek":
                mPositionMs = Math.min(MultiPointController.toSeconds(action.getArgumentValue("Target")), mDurationSeconds) * 1000L;
                mPlayingSince = now;
                break;
            case "GetMediaInfo":
                action.setArgumentValue("MediaDuration", MultiPointController.toTime(mDurationSeconds));
                action.setArgumentValue("CurrentURI", mUri);
                break;
            // Only TrackDuration and RelTime are filled. A UPnP AVTransport renderer's
            // GetPositionInfo also answers Track, TrackMetaData, TrackURI, AbsTime, RelCount and
            // AbsCount, which this device does not declare.
            case "GetPositionInfo":
                action.setArgumentValue("TrackDuration", MultiPointController.toTime(mDurationSeconds));
                action.setArgumentValue("RelTime", MultiPointController.toTime((int) (positionMs(now) / 1000)));
                break;
            case "SetVolume":
                mVolume = action.getArgumentIntegerValue("DesiredVolume");
                break;
            default:
                return false;
        }
        return true;
    }

    /** The position runs with the clock while playing, up to the media's end. */
    private long positionMs(long now) {
        long position = "PLAYING".equals(mState) ? mPositionMs + now - mPlayingSince : mPositionMs;
        return Math.min(position, mDurationSeconds * 1000L);
    }

    public synchronized String uri() {
        return mUri;
    }

    public synchronized String state() {
        return mState;
    }

    public synchronized int volume() {
        return mVolume;
    }

    public synchronized int positionSeconds() {
        return (int) (positionMs(System.currentTimeMillis()) / 1000);
    }

    /** Starts a renderer: NAME [DURATION_SECONDS]. */
    public static void main(String[] args) throws Exception {
        new StandInRenderer(args.length > 0 ? args[0] : "Stand-in renderer", args.length > 1 ? Integer.parseInt(args[1]) : 600).start();
        System.out.println("renderer started on " + System.getProperty("dlna.interface", "every interface"));
    }
}
