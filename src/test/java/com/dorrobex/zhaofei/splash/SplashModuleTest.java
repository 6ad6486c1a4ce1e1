/*
 * Opens the splash screen through ExampleHost and checks its countdown, images, font, back
 * handling, click types and request-code filtering. open passes jump text, countdown time, font,
 * ad and logo images and click data, and asserts that the call brought a SplashActivity to the
 * front; the host hands its result back to the module once it finishes.
 */
package com.dorrobex.zhaofei.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrobex.example.ExampleHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashModuleTest {

    private final ExampleHost host = new ExampleHost();

    /**
     * time is the countdown in seconds, shown after the jump text.
     */
    private Activity open(int time) throws Exception {
        host.run("SplashModule.openSplashActivity {\"jumpText\":\"Skip\",\"time\":" + time
                + ",\"ttf\":\"widget://res/splash.ttf\",\"logoUrl\":\"file:///android_asset/widget/res/ad.png\","
                + "\"applogo\":\"widget://res/logo.png\",\"clickData\":\"promo\"}");
        assertTrue(host.front() instanceof SplashActivity);
        return host.front();
    }

    private TextView timer(Activity splash) {
        return splash.findViewById(splash.getResources().getIdentifier("timerText", "id", splash.getPackageName()));
    }

    @Test
    public void countdownEndsWithTimeOkOnce() throws Exception {
        Activity splash = open(1);
        // With time 1 the text starts at Skip 1 and reads Skip 0 after 1.1 s; one second later the
        // activity has left the front with a single timeOk reply.
        assertEquals("Skip 1", timer(splash).getText().toString());
        host.waitFor(1100);
        assertEquals("Skip 0", timer(splash).getText().toString());
        host.waitFor(1000);
        assertEquals(Arrays.asList("SplashModule.openSplashActivity success {\"clickType\":\"timeOk\",\"status\":true}"),
                host.replies);
        assertFalse(host.front() instanceof SplashActivity);
    }

    @Test
    public void imagesAndFontAreShownAndBackIsIgnored() throws Exception {
        Activity splash = open(5);
        host.waitFor(500);
        ImageView ad = splash.findViewById(splash.getResources().getIdentifier("app_splash_adlogo", "id", splash.getPackageName()));
        ImageView logo = splash.findViewById(splash.getResources().getIdentifier("app_splash_applogo", "id", splash.getPackageName()));
        // The ad image no longer has a plain color background and the app logo has a drawable;
        // back must neither finish the screen nor reply.
        assertFalse(ad.getBackground() instanceof ColorDrawable);
        assertNotNull(logo.getDrawable());
        assertNotNull(timer(splash).getTypeface());
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertTrue(host.replies.isEmpty());
    }

    @Test
    public void clicksCloseWithTheirType() throws Exception {
        open(5);
        // Each click finishes the splash, so a second open is needed; the timer gives clickJump
        // and the ad image gives clickLogo with the click data.
        host.run("click timerText");
        open(5);
        host.run("click app_splash_adlogo");
        assertEquals(Arrays.asList(
                "SplashModule.openSplashActivity success {\"clickType\":\"clickJump\",\"status\":true}",
                "SplashModule.openSplashActivity success {\"clickType\":\"clickLogo\",\"clickData\":\"promo\",\"status\":true}"),
                host.replies);
    }

    @Test
    public void anotherRequestCodeIsIgnored() throws Exception {
        // Called directly, outside the host's activity stack, so only onActivityResult delivers
        // results: request code 7 is ignored while 100 forwards the result string.
        SplashModule module = new SplashModule(host.page());
        module.jsmethod_openSplashActivity(new com.uzmap.pkg.uzcore.uzmodule.UZModuleContext(new org.json.JSONObject(),
                (ret, err, del) -> host.replies.add(ret.toString())));
        Intent data = new Intent().putExtra("result", "{\"clickType\":\"timeOk\",\"status\":true}");
        module.onActivityResult(7, Activity.RESULT_OK, data);
        assertTrue(host.replies.isEmpty());
        module.onActivityResult(100, Activity.RESULT_OK, data);
        assertEquals(1, host.replies.size());
    }
}
