/*
 * Drives the banner module through ExampleHost and checks that a call leaves exactly one container
 * in the page, holding a BannerView, with the requested size and margins, and that one reply
 * reaches the callback once time has passed.
 */
package com.dorrobex.GdtBanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorrobex.example.ExampleHost;
import com.qq.e.ads.banner.BannerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GdtModuleTest {

    private final ExampleHost host = new ExampleHost();

    @Test
    public void bannerIsPlacedAndItsNoAdCodeReachesJs() throws Exception {
        // Width 300, height 50 at x 10, y 20 must show up as the container's width, height, left
        // margin and top margin.
        host.run("GdtModule.showBanner {\"x\":10,\"y\":20,\"w\":300,\"h\":50,\"appId\":\"a\",\"posId\":\"p\"}");
        assertEquals(1, host.page().getChildCount());
        ViewGroup container = (ViewGroup) host.page().getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof BannerView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        assertEquals(Arrays.asList(300, 50, 10, 20), Arrays.asList(params.width, params.height, params.leftMargin, params.topMargin));
        // The reply arrives only after time passes; with no ad to show it carries code 404.
        host.waitFor(500);
        assertEquals(Arrays.asList("GdtModule.showBanner success {\"status\":true,\"code\":404}"), host.replies);
    }

    @Test
    public void repeatedCallReplacesTheBannerAndSizeFallsBack() throws Exception {
        host.run("GdtModule.showBanner {\"w\":300,\"h\":50}");
        ViewGroup first = (ViewGroup) host.page().getChildAt(0);
        // An empty argument replaces the first container, detaching it, and falls back to
        // MATCH_PARENT in both directions.
        host.run("GdtModule.showBanner {}");
        assertEquals(1, host.page().getChildCount());
        ViewGroup second = (ViewGroup) host.page().getChildAt(0);
        assertTrue(first != second && first.getParent() == null);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, second.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, second.getLayoutParams().height);
        host.waitFor(500);
        // Only one reply is expected across both calls.
        assertEquals(1, host.replies.size());
    }
}
