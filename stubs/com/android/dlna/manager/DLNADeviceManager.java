// Replaces the DLNA library's device manager (outside code, not served), on CyberLink UPnP: finds the
// media renderers on the network and keeps the one that is being cast to.
package com.android.dlna.manager;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.ssdp.SSDP;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.upnp.ssdp.SSDPSearchRequest;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;

public class DLNADeviceManager {

    public static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private static final DLNADeviceManager INSTANCE = new DLNADeviceManager();
    /** Devices answer a search within this many seconds. */
    private static final int SEARCH_MX = 1;

    public interface MediaRenderDeviceChangeListener {
        void onStarted();

        void onFinished();

        void onDeviceListChanged(List<Device> deviceList);
    }

    private final List<Device> mDevices = new ArrayList<>();
    private ControlPoint mControlPoint;
    private MediaRenderDeviceChangeListener mListener;
    private Device mCurrentDevice;

    public static DLNADeviceManager getInstance() {
        return INSTANCE;
    }

    /** Pins CyberLink to the interface address that the setting dlna.interface names; null when it is not set. */
    public static String applyInterfaceSetting() {
        String address = System.getProperty("dlna.interface");
        if (address == null || address.isEmpty()) {
            return null;
        }
        HostInterface.setInterface(address);
        return address;
    }

    /**
     * CyberLink sends its search from a socket bound to every interface. With the interface pinned, the
     * search goes out from that address alone, and the answers that come back to it are handed on.
     */
    private static class PinnedControlPoint extends ControlPoint {
        private final String address;

        PinnedControlPoint(String address) {
            this.address = address;
        }

        @Override
        public void search(final String target, final int mx) {
            if (address == null) {
                super.search(target, mx);
                return;
            }
            new Thread(() -> {
                try (MulticastSocket socket = new MulticastSocket(new InetSocketAddress(address, 0))) {
                    socket.setTimeToLive(UPnP.getTimeToLive());
                    byte[] request = new SSDPSearchRequest(target, mx).toString().getBytes();
                    socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(SSDP.ADDRESS), SSDP.PORT));
                    socket.setSoTimeout((mx + 1) * 1000);
                    while (true) {
                        SSDPPacket answer = new SSDPPacket(new byte[1024], 1024);
                        answer.setLocalAddress(address);
                        socket.receive(answer.getDatagramPacket());
                        answer.setTimeStamp(System.currentTimeMillis());
                        searchResponseReceived(answer);
                    }
                } catch (IOException e) {
                    // the search time is over
                }
            }, "dlna-search").start();
        }
    }

    public synchronized void startDiscovery(final MediaRenderDeviceChangeListener listener) {
        mDevices.clear();
        mListener = listener;
        mControlPoint = new PinnedControlPoint(applyInterfaceSetting());
        mControlPoint.addDeviceChangeListener(new DeviceChangeListener() {
            @Override
            public void deviceAdded(Device device) {
                if (device.isDeviceType(MEDIA_RENDERER)) {
                    changed(listener, device, true);
                }
            }

            @Override
            public void deviceRemoved(Device device) {
                changed(listener, device, false);
            }
        });
        // CyberLink adds only root devices that answer; the renderers among them are kept. The lock is held
        // until onStarted has been told, so that no device change comes before it.
        mControlPoint.start("upnp:rootdevice", SEARCH_MX);
        listener.onStarted();
    }

    private synchronized void changed(MediaRenderDeviceChangeListener listener, Device device, boolean added) {
        if (listener == mListener && (added ? mDevices.add(device) : mDevices.remove(device))) {
            listener.onDeviceListChanged(new ArrayList<>(mDevices));
        }
    }

    public void stopDiscovery() {
        ControlPoint controlPoint;
        MediaRenderDeviceChangeListener listener;
        synchronized (this) {
            if (mControlPoint == null) {
                return;
            }
            controlPoint = mControlPoint;
            listener = mListener;
            mControlPoint = null;
            mListener = null;
        }
        controlPoint.stop();
        listener.onFinished();
    }

    /** The renderers found, kept after discovery stops. */
    public synchronized List<Device> getDeviceList() {
        return new ArrayList<>(mDevices);
    }

    public synchronized void setCurrentDevice(Device device) {
        mCurrentDevice = device;
    }

    public synchronized Device getCurrentDevice() {
        return mCurrentDevice;
    }
}
