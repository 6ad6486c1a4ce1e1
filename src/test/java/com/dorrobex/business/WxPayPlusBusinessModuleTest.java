/*
 * Checks which key openBusiness stores. A key in the call wins over the page's feature value, the
 * feature value is the fallback, and a missing key or an empty preEntrustwebId fails with an error
 * and stores nothing. The stored key is read back from the appId shared preferences, and a
 * registration broadcast to the application shows the key was passed on.
 */
package com.dorrobex.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.dorrobex.example.ExampleHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WxPayPlusBusinessModuleTest {

    private final ExampleHost host = new ExampleHost();

    /**
     * Null when nothing was stored, which the error test relies on.
     */
    private String keptAppId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("appId", Context.MODE_PRIVATE).getString("appId", null);
    }

    @Test
    public void keyFromTheCallWinsAndGoesToTheSdk() throws Exception {
        // The feature command sets the page's wxPayPlus apiKey value before the module is called.
        host.run("feature wxPayPlus apiKey feature-key");
        host.run("WxPayPlusBusinessModule.openBusiness {\"apiKey\":\"call-key\",\"preEntrustwebId\":\"pe-1\"}");
        assertEquals(Arrays.asList("WxPayPlusBusinessModule.openBusiness success {\"status\":true}"), host.replies);
        assertEquals("call-key", keptAppId());
        Application app = RuntimeEnvironment.getApplication();
        // Any broadcast whose action ends with ACTION_HANDLE_APP_REGISTER counts as the
        // registration.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> i.getAction().endsWith("ACTION_HANDLE_APP_REGISTER")));
    }

    @Test
    public void featureKeyIsTheFallback() throws Exception {
        host.run("feature wxPayPlus apiKey feature-key");
        host.run("WxPayPlusBusinessModule.openBusiness {\"preEntrustwebId\":\"pe-1\"}");
        assertEquals(Arrays.asList("WxPayPlusBusinessModule.openBusiness success {\"status\":true}"), host.replies);
        assertEquals("feature-key", keptAppId());
    }

    @Test
    public void noKeyOrEmptyIdIsAnErrorAndKeepsNothing() throws Exception {
        // No feature value is set here, so the first call has no key at all; the second has a key
        // but an empty id.
        host.run("WxPayPlusBusinessModule.openBusiness {\"preEntrustwebId\":\"pe-1\"}");
        host.run("WxPayPlusBusinessModule.openBusiness {\"apiKey\":\"call-key\",\"preEntrustwebId\":\"\"}");
        assertEquals(Arrays.asList(
                "WxPayPlusBusinessModule.openBusiness error {\"status\":false} {\"msg\":\"apiKey is null\"}",
                "WxPayPlusBusinessModule.openBusiness error {\"status\":false} {\"msg\":\"preEntrustwebId is null\"}"),
                host.replies);
        assertNull(keptAppId());
    }
}
