/*
 * Runs the DLNA module against a local renderer named Test TV with 120-second media, checking
 * discovery replies, casting, control actions, events and error replies. discover starts the
 * renderer and searches for two seconds; cast then adds the event listener, casts to device 0,
 * waits and clears the replies so that each test compares only what came after. tearDown stops
 * discovery, forgets the current device and stops the renderer, because DLNADeviceManager is
 * reached through getInstance and so is shared by every test.
 */
package com.dorrobex.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.dlna.manager.DLNADeviceManager;
import com.dorrobex.example.ExampleHost;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renderer.StandInRenderer;

/** DlnaModule against the stand-in renderer, all on 127.0.0.1 (the surefire setting dlna.interface). */
@RunWith(RobolectricTestRunner.class)
public class DlnaModuleTest {

    /**
     * The cast URL, compared against the uri the renderer reports.
     */
    private static final String URL = "http://127.0.0.1/movie.mp4";
    private final ExampleHost host = new ExampleHost();
    private StandInRenderer renderer;

    private void discover() throws Exception {
        // Test TV is the name expected in the device list, and 120 is the length later reported as
        // totalTimeSeconds.
        renderer = new StandInRenderer("Test TV", 120);
        renderer.start();
        host.run("DlnaModule.startSearch {}");
        // Two seconds of steps lets the search finish, so onFinished is in before stopSearch
        // replies.
        host.waitFor(2000);
    }

    private void cast() throws Exception {
        discover();
        host.run("DlnaModule.addEventListener {}");
        host.run("DlnaModule.startDLNA {\"xh\":0,\"url\":\"" + URL + "\"}");
        host.waitFor(500);
        // Clearing here leaves only the replies caused after casting began.
        host.replies.clear();
    }

    @After
    public void tearDown() {
        // Without this reset, discovery and the current device would carry over into the next
        // test.
        DLNADeviceManager.getInstance().stopDiscovery();
        DLNADeviceManager.getInstance().setCurrentDevice(null);
        if (renderer != null) {
            renderer.stop();
        }
    }

    @Test
    public void discoveryFindsTheRendererAndFinishes() throws Exception {
        discover();
        host.run("DlnaModule.stopSearch {}");
        // Search events come back on the startSearch callback under evenType, with devices listed
        // by index xh and name.
        assertEquals(Arrays.asList(
                "DlnaModule.startSearch success {\"status\":true,\"evenType\":\"onStarted\"}",
                "DlnaModule.startSearch success {\"status\":true,\"evenType\":\"onDeviceListChanged\",\"data\":[{\"xh\":0,\"name\":\"Test TV\"}]}",
                "DlnaModule.startSearch success {\"status\":true,\"evenType\":\"onFinished\"}",
                "DlnaModule.stopSearch success {\"status\":true}"), host.replies);
    }

    @Test
    public void castingPlaysSwitchesAndStops() throws Exception {
        cast();
        assertEquals(URL, renderer.uri());
        assertEquals("PLAYING", renderer.state());
        host.run("DlnaModule.playUrl {\"url\":\"http://127.0.0.1/other.mp4\"}");
        host.waitFor(500);
        assertEquals("http://127.0.0.1/other.mp4", renderer.uri());
        host.run("DlnaModule.stopDLNA {}");
        host.waitFor(500);
        assertEquals("STOPPED", renderer.state());
        // Events arrive on the addEventListener callback, while each call gets its own plain
        // success reply.
        assertEquals(Arrays.asList("DlnaModule.addEventListener success {\"status\":true,\"evenType\":\"onPreparing\"}",
                "DlnaModule.playUrl success {\"status\":true}",
                "DlnaModule.addEventListener success {\"status\":true,\"evenType\":\"onPlay\"}",
                "DlnaModule.stopDLNA success {\"status\":true}",
                "DlnaModule.addEventListener success {\"status\":true,\"evenType\":\"onStop\"}"), host.replies);
    }

    @Test
    public void controlReachesTheRenderer() throws Exception {
        cast();
        host.run("DlnaModule.pause {}");
        // Pause, seek 30 and volume 70 are all sent before one wait, and the renderer must show
        // all three.
        host.run("DlnaModule.seek {\"process\":30}");
        host.run("DlnaModule.volume {\"volume\":70}");
        host.waitFor(500);
        assertEquals(Arrays.asList("PAUSED_PLAYBACK", 30, 70), Arrays.asList(renderer.state(), renderer.positionSeconds(), renderer.volume()));
        host.run("DlnaModule.resume {}");
        host.waitFor(500);
        assertEquals("PLAYING", renderer.state());
        // events keeps only event names, in arrival order.
        assertEquals(Arrays.asList("onPause", "onSeekComplete", "onVolumeChanged", "onPlay"), events());
    }

    @Test
    public void eventsCarryTheRenderersValuesAndResumeUsesTheLastProgress() throws Exception {
        cast();
        host.run("DlnaModule.seek {\"process\":42}");
        host.run("DlnaModule.pause {}");
        host.run("DlnaModule.getDuration {}");
        host.run("DlnaModule.getPosition {}");
        host.waitFor(500);
        assertTrue(host.replies.contains("DlnaModule.addEventListener success {\"status\":true,\"evenType\":\"onGetMediaDuration\",\"totalTimeSeconds\":120}"));
        assertTrue(host.replies.contains("DlnaModule.addEventListener success {\"status\":true,\"evenType\":\"onProgressUpdated\",\"currentTimeSeconds\":42}"));
        host.run("DlnaModule.stopDLNA {}");
        // After stop and a recast, resume must seek back to 42, the last progress reported.
        host.run("DlnaModule.startDLNA {\"url\":\"" + URL + "\"}");
        host.run("DlnaModule.resume {}");
        host.waitFor(500);
        assertEquals(42, renderer.positionSeconds());
    }

    @Test
    public void errorsForNoDeviceBadXhEmptyUrlAndNotCasting() throws Exception {
        // Order matters: pause before any cast, startDLNA before any device is found, xh 1 and -1
        // with one device, no url, a valid cast with xh absent, an empty playUrl, then seek after
        // stop.
        host.run("DlnaModule.pause {}");
        host.run("DlnaModule.startSearch {}");
        host.waitFor(1500);
        host.run("DlnaModule.startDLNA {\"url\":\"" + URL + "\"}");
        discover();
        host.run("DlnaModule.startDLNA {\"xh\":1,\"url\":\"" + URL + "\"}");
        host.run("DlnaModule.startDLNA {\"xh\":-1,\"url\":\"" + URL + "\"}");
        host.run("DlnaModule.startDLNA {\"xh\":0}");
        host.run("DlnaModule.startDLNA {\"url\":\"" + URL + "\"}");
        host.run("DlnaModule.playUrl {\"url\":\"\"}");
        host.run("DlnaModule.stopDLNA {}");
        host.run("DlnaModule.seek {\"process\":5}");
        // Event replies are dropped so that only the direct replies are compared.
        host.replies.removeIf(r -> r.contains("evenType"));
        String notCasting = " error {\"status\":false} {\"msg\":\"没有开始投屏\"}";
        String xh = "DlnaModule.startDLNA error {\"status\":false} {\"msg\":\"xh no find\"}";
        String url = " error {\"status\":false} {\"msg\":\"url no find\"}";
        assertEquals(Arrays.asList("DlnaModule.pause" + notCasting,
                "DlnaModule.startDLNA error {\"status\":false} {\"msg\":\"没有发现设备\"}", xh, xh,
                "DlnaModule.startDLNA" + url, "DlnaModule.startDLNA success {\"status\":true}", "DlnaModule.playUrl" + url,
                "DlnaModule.stopDLNA success {\"status\":true}", "DlnaModule.seek" + notCasting), host.replies);
    }

    private java.util.List<String> events() {
        java.util.List<String> events = new java.util.ArrayList<>();
        for (String reply : host.replies) {
            if (reply.contains("evenType")) {
                // Keeps only the word after evenType from each event reply.
                events.add(reply.replaceAll(".*\"evenType\":\"(\\w+)\".*", "$1"));
            }
        }
        return events;
    }
}
