/*
 * Robolectric tests that drive the play module through ExampleHost's text commands: calls written
 * as "PlayModule.name {json}", and UI actions such as touch, click, rotate and waitFor. They check
 * both the views and the replies the host records in order. The open helper first registers a
 * media path with its length in ms, then opens the player, and returns the page's last child as
 * the VitamioView. Views are looked up by resource name in the front activity. last() reads the
 * newest reply, so an assertion on it must follow right after the call that produced it.
 */
package tv.danmaku.ijk.media.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrobex.example.ExampleHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayModuleTest {

    /**
     * The one path these tests treat as seekable; liveSourcesAreNotSeekable expects the seek bar
     * to be enabled only for it.
     */
    private static final String MOVIE = "http://127.0.0.1/movie.mp4";
    /**
     * JUnit makes a new test instance for each test method, so every test starts with a fresh host
     * and an empty reply list.
     */
    private final ExampleHost host = new ExampleHost();

    /**
     * The media is registered as 60000 ms long, which the time labels show as "01:00". more is
     * pasted raw inside the JSON object, so it must be empty or start with a comma.
     */
    private VitamioView open(String path, String more) throws Exception {
        host.run("media " + path + " 60000");
        host.run("PlayModule.open {\"path\":\"" + path + "\",\"title\":\"Movie\",\"w\":640,\"h\":360,\"y\":20" + more + "}");
        // Relies on the player being the view added last to the page.
        return (VitamioView) host.page().getChildAt(host.page().getChildCount() - 1);
    }

    /**
     * The cast to T is unchecked: the caller's type witness, as in this.<TextView>find, picks the
     * type, and a wrong one fails only where the view is used.
     */
    private <T extends View> T find(String id) {
        return host.front().findViewById(host.front().getResources().getIdentifier(id, "id", host.front().getPackageName()));
    }

    private String last() {
        // On an empty reply list this asks for index -1 and throws IndexOutOfBoundsException.
        return host.replies.get(host.replies.size() - 1);
    }

    @Test
    public void openShowsTheVideoWithItsTitleImagesAndControls() throws Exception {
        VitamioView view = open(MOVIE, ",\"logo\":\"widget://res/logo.png\",\"background\":\"widget://res/ad.png\",\"buffering\":\"Wait\"");
        // The first reply to open carries only the status; the later event replies from the same
        // call add an eventType.
        assertEquals("PlayModule.open success {\"status\":true}", host.replies.get(0));
        assertEquals("Movie", this.<TextView>find("file_name").getText().toString());
        assertEquals("Wait", this.<TextView>find("bufferingText").getText().toString());
        assertNotNull(this.<ImageView>find("logoimage").getDrawable());
        assertNotNull(this.<ImageView>find("backgroundimage").getBackground());
        // The buffering prompt shows at once after open and is expected to be gone 300 ms later.
        assertEquals(View.VISIBLE, find("buffering_prompt").getVisibility());
        host.waitFor(300);
        assertEquals(View.GONE, find("buffering_prompt").getVisibility());
        assertEquals(View.GONE, find("backgroundimagebar").getVisibility());
        // The footbar is INVISIBLE rather than GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, find("play_footbar").getVisibility());
        host.run("PlayModule.seekTo {\"msec\":30000}");
        host.run("PlayModule.pause {}");
        host.run("touch");
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), Arrays.asList(find("play_toolbar").getVisibility(), find("play_footbar").getVisibility()));
        // 30000 of 60000 ms reads "00:30" of "01:00", and the seek bar runs 0..1000, so its
        // progress is 30000 / 60000 * 1000 = 500.
        assertEquals("00:30", this.<TextView>find("mediacontroller_time_current").getText().toString());
        assertEquals("01:00", this.<TextView>find("mediacontroller_time_total").getText().toString());
        assertEquals(500, this.<SeekBar>find("mediacontroller_seekbar").getProgress());
        // After a little over 3 seconds with no touch, the controls are expected to have hidden
        // themselves again.
        host.waitFor(3100);
        assertEquals(View.INVISIBLE, find("play_footbar").getVisibility());
        host.run("click mediacontroller_play_pause");
        assertTrue(view.getmVideoView().isPlaying());
        host.run("click mediacontroller_play_pause");
        assertFalse(view.getmVideoView().isPlaying());
        // containsAll is used because the test does not fix the order of the play and pause
        // events.
        assertTrue(host.replies.containsAll(Arrays.asList("PlayModule.open success {\"status\":true,\"eventType\":\"pause\"}",
                "PlayModule.open success {\"status\":true,\"eventType\":\"play\"}")));
    }

    @Test
    public void imagesComeFromHttpAndFromFiles() throws Exception {
        // The relative path needs the module folder as the working directory.
        byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/widget/res/logo.png"));
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            // The logo comes over HTTP and the background from an absolute file path, so both
            // loaders are covered.
            open(MOVIE, ",\"logo\":\"http://127.0.0.1:" + server.getAddress().getPort()
                    + "/logo.png\",\"background\":\"" + new java.io.File("src/main/assets/widget/res/ad.png").getAbsolutePath() + "\"");
            // The background is checked at once, while the HTTP logo is checked only after 500 ms,
            // because it is expected to arrive later.
            assertNotNull(this.<ImageView>find("backgroundimage").getBackground());
            host.waitFor(500);
            assertNotNull(this.<ImageView>find("logoimage").getDrawable());
        } finally {
            // In finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void liveSourcesAreNotSeekable() throws Exception {
        // rtmp, rtsp and m3u8 sources count as live. The path is passed as the assertion message,
        // so a failure names the source.
        for (String path : new String[] {"rtmp://127.0.0.1/live", "rtsp://127.0.0.1/live", "http://127.0.0.1/live.m3u8", MOVIE}) {
            open(path, "");
            assertEquals(path, path.equals(MOVIE), this.<SeekBar>find("mediacontroller_seekbar").isEnabled());
        }
        // Four opens leave one child, so each open replaces the player it finds rather than adding
        // a second one.
        assertEquals(1, host.page().getChildCount());
    }

    @Test
    public void jsControlsThePlayer() throws Exception {
        host.run("PlayModule.pause {}");
        // Calls made before open are answered with an error reply that carries a msg.
        assertEquals("PlayModule.pause error {\"status\":false} {\"msg\":\"player is not open\"}", last());
        VitamioView view = open(MOVIE, "");
        host.waitFor(1000);
        host.run("PlayModule.getDuration {}");
        assertEquals("PlayModule.getDuration success {\"status\":true,\"duration\":60000}", last());
        host.run("PlayModule.seekTo {\"msec\":20000}");
        host.run("PlayModule.pause {}");
        host.run("PlayModule.getCurrentPosition {}");
        assertEquals("PlayModule.getCurrentPosition success {\"status\":true,\"currentPosition\":20000}", last());
        // process makes start jump to 40000 ms and play from there.
        host.run("PlayModule.start {\"process\":40000}");
        host.run("PlayModule.getCurrentPosition {}");
        assertEquals("PlayModule.getCurrentPosition success {\"status\":true,\"currentPosition\":40000}", last());
        assertTrue(view.getmVideoView().isPlaying());
        // The new media must be registered before setVideoPath names it.
        host.run("media http://127.0.0.1/next.mp4 1000");
        host.run("PlayModule.setVideoPath {\"path\":\"http://127.0.0.1/next.mp4\",\"title\":\"Next\"}");
        // setVideoPath reuses the open view: it shows the buffering prompt again and swaps the
        // title.
        assertEquals(View.VISIBLE, find("buffering_prompt").getVisibility());
        assertEquals("Next", this.<TextView>find("file_name").getText().toString());
        host.waitFor(300);
        assertTrue(view.getmVideoView().isPlaying());
        host.run("PlayModule.stop {}");
        assertFalse(view.getmVideoView().isPlaying());
        // close must remove the view, clear the singleton's handler and unregister every receiver;
        // a leftover handler or receiver fails the last two asserts.
        host.run("PlayModule.close {}");
        assertEquals(0, host.page().getChildCount());
        assertNull(PlayModuleSingleton.getInstance().getHandler());
        assertTrue(shadowOf(host.front().getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void seekAndStartRulesClampResumeAndRewind() throws Exception {
        VitamioView view = open(MOVIE, "");
        host.waitFor(1000);
        // Seeking past the 60000 ms end is expected to land near the start (under 1000 ms), not at
        // the end.
        view.seekTo(70000);
        host.waitFor(100);
        assertTrue(view.getCurrentPosition() < 1000);
        view.seekTo(30000);
        host.waitFor(100);
        // A start position behind the current one (10000 < 30000) does not rewind; playback goes
        // on from 30000.
        view.start(10000);
        assertTrue(view.getCurrentPosition() >= 30000);
        // From 59000 ms, 1500 ms of play passes the 60000 ms end, so endPlay must be the newest
        // reply.
        view.seekTo(59000);
        host.waitFor(1500);
        assertEquals("PlayModule.open success {\"status\":true,\"eventType\":\"endPlay\"}", last());
        // After the end, start(0) is expected to play again from the beginning.
        view.start(0);
        host.waitFor(100);
        assertTrue(view.getmVideoView().isPlaying() && view.getCurrentPosition() < 1000);
    }

    @Test
    public void fullScreenRotatesAndLaysThePlayerOutByPlayType() throws Exception {
        // playType 2 is the type that shows the extra buttons in landscape; playType 1 below keeps
        // download hidden.
        VitamioView view = open(MOVIE, ",\"playType\":2");
        host.run("click video_player_scale");
        assertEquals("PlayModule.open success {\"status\":true,\"eventType\":\"fullScreen\"}", last());
        // The scale button requests landscape, but the layout changes only when the host rotates.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.front().getRequestedOrientation());
        host.run("rotate land");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE), Arrays.asList(
                find("download").getVisibility(), find("xuanji").getVisibility(), find("player_exit").getVisibility()));
        // Buttons with no action of their own report a click event with their id.
        host.run("click qingxidu");
        assertEquals("PlayModule.open success {\"status\":true,\"eventType\":\"click\",\"id\":\"qingxidu\"}", last());
        host.run("rotate port");
        // Back in portrait, the width set by open (640) is restored.
        assertEquals(640, view.getLayoutParams().width);
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), Arrays.asList(
                find("download").getVisibility(), find("xuanji").getVisibility(), find("player_exit").getVisibility()));
        open(MOVIE, ",\"playType\":1");
        host.run("rotate land");
        assertEquals(View.GONE, find("download").getVisibility());
    }

    @Test
    public void timeLabelsGoToHoursFromAnHourUp() {
        // 3599999 ms is 59 min 59.999 s, and the spare milliseconds are dropped, giving "59:59".
        // 3605000 ms is 1 h 0 min 5 s, so from an hour up the label gains an hours field.
        assertEquals("59:59", StringUtils.generateTime(3599999));
        assertEquals("01:00:05", StringUtils.generateTime(3605000));
        // 30000 / 120000 = 0.25, times 1000 gives 250 on the seek bar's 0..1000 scale.
        assertEquals(250, (int) Arith.mul(Arith.div(30000, 120000), 1000.0));
    }
}
