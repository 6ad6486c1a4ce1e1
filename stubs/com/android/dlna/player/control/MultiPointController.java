// Replaces the DLNA library's controller (outside code, not served), on CyberLink UPnP: each action goes
// to the renderer's AVTransport or RenderingControl service off the calling thread, one at a time, and
// its outcome is told to the monitor.
package com.android.dlna.player.control;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class MultiPointController implements IController {

    public static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    public static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "dlna-controller");
        thread.setDaemon(true);
        return thread;
    });
    private volatile PlayerMonitor mMonitor;

    /** "H:MM:SS" as seconds; 0 for what is not a time. */
    public static int toSeconds(String time) {
        int seconds = 0;
        try {
            for (String part : time.split(":")) {
                seconds = seconds * 60 + (int) Double.parseDouble(part);
            }
        } catch (RuntimeException e) {
            return 0;
        }
        return seconds;
    }

    public static String toTime(int seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    public void setPlayMonitor(PlayerMonitor monitor) {
        mMonitor = monitor;
    }

    private void tell(Consumer<PlayerMonitor> event) {
        PlayerMonitor monitor = mMonitor;
        if (monitor != null) {
            event.accept(monitor);
        }
    }

    /** Posts the action with InstanceID 0 and the given argument pairs; null when it fails. */
    private static Action post(Device device, String serviceType, String name, String... args) {
        Service service = device.getService(serviceType);
        Action action = service == null ? null : service.getAction(name);
        if (action == null) {
            return null;
        }
        action.setArgumentValue("InstanceID", "0");
        for (int i = 0; i < args.length; i += 2) {
            action.setArgumentValue(args[i], args[i + 1]);
        }
        return action.postControlAction() ? action : null;
    }

    /** Runs the steps off the calling thread, then tells their outcome, or onError when one fails. */
    private void run(Consumer<PlayerMonitor> outcome, BooleanSupplier steps) {
        mExecutor.execute(() -> tell(steps.getAsBoolean() ? outcome : PlayerMonitor::onError));
    }

    @Override
    public void play(final Device device, final String url) {
        tell(PlayerMonitor::onPreparing);
        run(PlayerMonitor::onPlay, () -> post(device, AV_TRANSPORT, "SetAVTransportURI", "CurrentURI", url,
                "CurrentURIMetaData", "") != null && post(device, AV_TRANSPORT, "Play", "Speed", "1") != null);
    }

    @Override
    public void pause(Device device) {
        run(PlayerMonitor::onPause, () -> post(device, AV_TRANSPORT, "Pause") != null);
    }

    @Override
    public void stop(Device device) {
        run(PlayerMonitor::onStop, () -> post(device, AV_TRANSPORT, "Stop") != null);
    }

    @Override
    public void resume(Device device, int seconds) {
        run(PlayerMonitor::onPlay, () -> (seconds <= 0 || seekTo(device, seconds))
                && post(device, AV_TRANSPORT, "Play", "Speed", "1") != null);
    }

    private static boolean seekTo(Device device, int seconds) {
        return post(device, AV_TRANSPORT, "Seek", "Unit", "REL_TIME", "Target", toTime(seconds)) != null;
    }

    @Override
    public void seek(Device device, int seconds) {
        run(PlayerMonitor::onSeekComplete, () -> seekTo(device, seconds));
    }

    @Override
    public void setVolume(Device device, int volume) {
        run(m -> m.onVolumeChanged(volume), () -> post(device, RENDERING_CONTROL, "SetVolume", "Channel", "Master",
                "DesiredVolume", String.valueOf(volume)) != null);
    }

    @Override
    public void getMediaDuration(Device device) {
        ask(device, "GetMediaInfo", "MediaDuration", PlayerMonitor::onGetMediaDuration);
    }

    @Override
    public void getPositionInfo(Device device) {
        ask(device, "GetPositionInfo", "RelTime", PlayerMonitor::onProgressUpdated);
    }

    /** Asks the renderer's AVTransport for a time and tells it in seconds. */
    private void ask(Device device, String name, String argument, BiConsumer<PlayerMonitor, Integer> event) {
        mExecutor.execute(() -> {
            Action action = post(device, AV_TRANSPORT, name);
            tell(action == null ? PlayerMonitor::onError
                    : m -> event.accept(m, toSeconds(action.getArgumentValue(argument))));
        });
    }
}
