// Replaces the DLNA library's player control (outside code, not served): drives a media renderer.
package com.android.dlna.player.control;

import org.cybergarage.upnp.Device;

public interface IController {

    /** Told each outcome of the controller's actions. */
    interface PlayerMonitor {
        void onPreparing();

        void onPlay();

        void onPause();

        void onStop();

        void onVolumeChanged(int volume);

        void onProgressUpdated(int currentTimeSeconds);

        void onMuteStatusChanged(boolean isMuted);

        void onGetMediaDuration(int totalTimeSeconds);

        void onGetMaxVolume(int volume);

        void onSeekComplete();

        void onError();
    }

    void setPlayMonitor(PlayerMonitor monitor);

    void play(Device device, String url);

    void pause(Device device);

    void stop(Device device);

    void resume(Device device, int seconds);

    void seek(Device device, int seconds);

    void setVolume(Device device, int volume);

    void getMediaDuration(Device device);

    void getPositionInfo(Device device);
}
