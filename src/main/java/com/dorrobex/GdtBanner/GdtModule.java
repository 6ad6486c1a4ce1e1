/*
 * Exposes a script-callable method that places a banner ad in the current window at caller-given
 * coordinates. Each call first removes and destroys any earlier banner, so the two fields track
 * only the latest one. The banner fills a FrameLayout wrapper, the wrapper is inserted into the
 * window, and then the ad is loaded.
 */
package com.dorrobex.GdtBanner;

import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class GdtModule extends UZModule{
	private BannerView mAdView;
	private FrameLayout mLayout;
	
	public GdtModule(UZWebView webView) {
		super(webView);
	}

	@UzJavascriptMethod
	public void jsmethod_showBanner(final UZModuleContext moduleContext){
		final JSONObject ret = new JSONObject();
		// Both fields are assigned together further down, so a non-null banner means its wrapper
		// exists too; clearing them first stops repeated calls from stacking banners.
		if(mAdView != null){
			removeViewFromCurWindow(mLayout);
			mAdView.destroy();
		}
		int x = moduleContext.optInt("x");
		int y = moduleContext.optInt("y");
		int w = moduleContext.optInt("w");
		int h = moduleContext.optInt("h");
		// A missing or zero width or height becomes MATCH_PARENT, so leaving out w makes the
		// banner span the parent's width.
		if (w == 0) {
			w = RelativeLayout.LayoutParams.MATCH_PARENT;
		}
		if (h == 0) {
			h = RelativeLayout.LayoutParams.MATCH_PARENT;
		}
		String fixedOn = moduleContext.optString("fixedOn");
		boolean fixed = moduleContext.optBoolean("fixed",false);
		boolean showCloseBtn = moduleContext.optBoolean("showCloseBtn", true);
		final String appId = moduleContext.optString("appId");
		final String posId = moduleContext.optString("posId");
		mAdView = new BannerView(mContext, ADSize.BANNER, appId, posId);
	    mAdView.setRefresh(30);
	    mAdView.setShowClose(showCloseBtn);
	    mAdView.setADListener(new AbstractBannerADListener() {
			
			@Override
			public void onNoAD(int code) {
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + code);
				try {
					ret.put("status", true);
					ret.put("code", code);
					moduleContext.success(ret, true);
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
			}
		});
	    
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		// Only left and top margins are set, so x and y offset the banner from its container's
		// top-left corner.
		params.setMargins(x, y, 0, 0);
		mLayout = new FrameLayout(mContext); 
		FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mLayout.addView(mAdView, bannerParams);
		insertViewToCurWindow(mLayout, params, fixedOn, fixed, true);
	    // Loading starts only after the wrapper has been inserted into the window.
	    mAdView.loadAD();
	}
	
}
