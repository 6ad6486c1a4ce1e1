/*
 * Script-side entry for the splash screen: it collects options from the call, starts
 * SplashActivity for a result and holds the calling context until that result arrives. The
 * activity's JSON result is parsed and passed back through that context once, after which the
 * reference is dropped.
 */
package com.dorrobex.zhaofei.splash;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashModule extends UZModule {

    /**
     * Only the latest call is kept, so a second open before the first result replaces it.
     */
    private UZModuleContext mJsCallback;
    private static int ACTIVITY_REQUEST_CODE_A = 100;

    public SplashModule(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_openSplashActivity(UZModuleContext moduleContext) {
        mJsCallback = moduleContext;
        String assetTtf = "";
        String ttf = moduleContext.optString("ttf");
        // Turns a "widget://" path into an asset-relative "widget/" path.
        if (!TextUtils.isEmpty(ttf)){
            if (ttf.startsWith("widget://")){
                assetTtf = ttf.replace("://","/");
            }
        }
        String jumpText = moduleContext.optString("jumpText","点击跳过");
        int time = moduleContext.optInt("time",5);
        String applogo = moduleContext.optString("applogo");
        String logoUrl = moduleContext.optString("logoUrl");
        String clickData = moduleContext.optString("clickData");

        Intent intent = new Intent(context(), SplashActivity.class);
        intent.putExtra("ttf", assetTtf);
        intent.putExtra("jumpText", jumpText);
        intent.putExtra("time", time);
        intent.putExtra("applogo", makeRealPath(applogo));
        intent.putExtra("logoUrl", logoUrl);
        intent.putExtra("clickData", clickData);
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_A);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result or another request code sends nothing back and leaves mJsCallback set.
        if (resultCode == Activity.RESULT_OK && requestCode == ACTIVITY_REQUEST_CODE_A){
            String result = data.getStringExtra("result");
            if (result != null){
                if (this.mJsCallback != null){
                    try {
                        JSONObject ret = new JSONObject(result);
                        mJsCallback.success(ret,true);
                        // Cleared after one success so a later result cannot reuse the callback.
                        mJsCallback = null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onClean() {
        if (mJsCallback != null){
            mJsCallback = null;
        }
    }
}
