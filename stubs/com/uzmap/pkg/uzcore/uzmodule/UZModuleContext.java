// Stand-in for the APICloud engine (host program): one JS call, its params and its callback.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {

    /** The host's side of the JS callback. */
    public interface Callback {
        void onReply(JSONObject ret, JSONObject err, boolean del);
    }

    private final JSONObject mParams;
    private final Callback mCallback;

    public UZModuleContext(JSONObject params, Callback callback) {
        mParams = params;
        mCallback = callback;
    }

    public int optInt(String name) {
        return mParams.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return mParams.optInt(name, fallback);
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public String optString(String name, String fallback) {
        return mParams.optString(name, fallback);
    }

    public boolean optBoolean(String name) {
        return mParams.optBoolean(name);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return mParams.optBoolean(name, fallback);
    }

    public void success(JSONObject ret, boolean del) {
        mCallback.onReply(ret, null, del);
    }

    public void error(JSONObject ret, JSONObject err, boolean del) {
        mCallback.onReply(ret, err, del);
    }
}
