// Stand-in for the APICloud engine (host program): the base class of a module that JS calls.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

    protected Activity mContext;
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
        mContext = webView.getActivity();
        webView.addCleaner(this::onClean);
    }

    public Activity context() {
        return mContext;
    }

    /**
     * fixedOn, fixed and scrollable are ignored here, and the view always goes into this page's
     * layout, whereas the engine places it in the frame that fixedOn names.
     */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed,
            boolean scrollable) {
        mWebView.addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public String makeRealPath(String path) {
        if (path != null && path.startsWith("widget://")) {
            return "file:///android_asset/widget/" + path.substring("widget://".length());
        }
        return path;
    }

    public String getFeatureValue(String feature, String param) {
        return mWebView.getFeatureValue(feature, param);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mWebView.startActivityForResult(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onClean() {
    }
}
