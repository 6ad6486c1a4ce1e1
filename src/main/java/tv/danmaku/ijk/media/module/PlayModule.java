/*
 * Opens one video player view over the page and routes JS calls to it. open places the view, wires
 * its events into the open call's callback, registers a receiver for configuration changes and
 * puts a handler into PlayModuleSingleton that switches the view between full window and the
 * opened layout. Every other call first checks that a player is open and replies with an error
 * otherwise. A second open, close and onClean all tear down through the same private close, which
 * undoes each of those steps.
 */
package tv.danmaku.ijk.media.module;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APICloud module that puts a VitamioView player into the window and drives it from JS. The open call's
 * callback also hears the player's events, named by "eventType".
 */
public class PlayModule extends UZModule {

    /**
     * Message codes the handler acts on; any other code is ignored.
     */
    static final int MSG_PORTRAIT = 32784;
    static final int MSG_LANDSCAPE = 32785;

    /**
     * Null whenever no player is open; opened and onClean test this.
     */
    private VitamioView mView;
    /**
     * Kept so that events long after open still reach the open call's callback.
     */
    private UZModuleContext mOpenContext;
    /**
     * The opened place and size, restored when the handler switches back to portrait.
     */
    private RelativeLayout.LayoutParams mParams;
    /**
     * Handed to the view each time it goes full screen.
     */
    private int mPlayType;
    private MyBroadcastReceiver mReceiver;

    public PlayModule(UZWebView webView) {
        super(webView);
    }

    /**
     * Lays the player out full or back to the open's place and size, as the orientation broadcast says.
     */
    public class MyHandler extends Handler {

        MyHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after close are dropped, since the view is gone.
            if (mView == null) {
                return;
            }
            if (msg.what == MSG_LANDSCAPE) {
                // Landscape fills the parent and passes the play type to the view; portrait puts
                // back the opened layout.
                mView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                mView.fullBtnPlanGoFull(mPlayType);
            } else if (msg.what == MSG_PORTRAIT) {
                mView.setLayoutParams(mParams);
                mView.fullBtnPlanGoUnFull();
            }
        }
    }

    public void jsmethod_open(final UZModuleContext moduleContext) {
        // A second open tears the old player down first, so at most one view and one receiver
        // exist at a time.
        if (mView != null) {
            close();
        }
        mOpenContext = moduleContext;
        int x = moduleContext.optInt("x");
        int y = moduleContext.optInt("y");
        int w = moduleContext.optInt("w");
        int h = moduleContext.optInt("h");
        // A missing or zero width or height falls back to MATCH_PARENT, as GdtModule does.
        mParams = new RelativeLayout.LayoutParams(w == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : w,
                h == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : h);
        // Only the left and top margins place the view; e.g. x 10 and y 20 give margins 10 and 20.
        mParams.setMargins(x, y, 0, 0);
        mPlayType = moduleContext.optInt("playType");
        String ttf = moduleContext.optString("ttf");
        mView = new VitamioView(context());
        // VitamioView reads these in onCreate, so they are set first.
        mView.setHavingBtn(moduleContext.optBoolean("havingBtn", true));
        mView.setTopView(moduleContext.optBoolean("topView", true));
        mView.setBackBtn(moduleContext.optBoolean("backBtn", false));
        mView.setFullBtn(moduleContext.optBoolean("fullBtn", true));
        mView.setmBuffering(moduleContext.optString("buffering"));
        // Turns a "widget://" path into an asset-relative "widget/" path, as SplashModule does.
        mView.setmTtf(ttf.startsWith("widget://") ? ttf.replace("://", "/") : "");
        // Logo and background go through makeRealPath; a missing scalingMode gives 0.
        mView.setLogoPath(makeRealPath(moduleContext.optString("logo")));
        mView.setBackgroundPath(makeRealPath(moduleContext.optString("background")));
        mView.setScalingMode(moduleContext.optInt("scalingMode"));
        mView.setOnViewIsFullListener(new VitamioView.OnViewIsFullListener() {
            @Override
            public void fullScreen() {
                event("fullScreen", null, 0, 0);
                // Requests the opposite of the current orientation; the layout switch itself comes
                // through the handler, not from here.
                boolean portrait = context().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                context().setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void play() {
                event("play", null, 0, 0);
            }

            @Override
            public void pause() {
                event("pause", null, 0, 0);
            }

            @Override
            public void endPlay() {
                event("endPlay", null, 0, 0);
            }

            @Override
            public void setVideoWidthAndHeight(int width, int height) {
                // Width and height are added to the event only when one of them is non-zero.
                event("setVideoWidthAndHeight", null, width, height);
            }
        });
        mView.setmOnClickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id sent is the clicked view's resource entry name, so the view needs an id
                // defined in resources.
                event("click", v.getResources().getResourceEntryName(v.getId()), 0, 0);
            }
        });
        mView.setmBackBtnClickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event("back", null, 0, 0);
            }
        });
        // Inserted before onCreate runs; fixedOn names where it goes and fixed defaults to false.
        insertViewToCurWindow(mView, mParams, moduleContext.optString("fixedOn"), moduleContext.optBoolean("fixed", false), true);
        mView.onCreate(moduleContext.optString("path"), moduleContext.optString("title"), moduleContext.optInt("process"));
        // The player opens laid out as outside full screen.
        mView.fullBtnPlanGoUnFull();
        // The handler is set only after the view exists, so its messages always find one until
        // close clears it.
        PlayModuleSingleton.getInstance().setHandler(new MyHandler());
        mReceiver = new MyBroadcastReceiver();
        // Unregistered in close; a reopen tears down first, so the receiver is never registered
        // twice.
        context().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
        // false keeps the callback alive for the later events.
        moduleContext.success(status(true), false);
    }

    /** An event for the open call's callback; id, width and height are added when set. */
    private void event(String type, String id, int width, int height) {
        // e.g. setVideoWidthAndHeight with 640 and 360 gives status true, eventType, width 640 and
        // height 360; with 0 and 0 the sizes are left out.
        JSONObject ret = status(true);
        try {
            ret.put("eventType", type);
            if (id != null) {
                ret.put("id", id);
            }
            if (width != 0 || height != 0) {
                ret.put("width", width);
                ret.put("height", height);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent without deleting the callback; mOpenContext is set in open before any listener is
        // wired.
        mOpenContext.success(ret, false);
    }

    private static JSONObject status(boolean status) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /** Before open there is no player: the call replies status false. */
    private boolean opened(UZModuleContext moduleContext) {
        // The error reply deletes the callback, and callers act only when this returns true.
        if (mView == null) {
            JSONObject err = new JSONObject();
            try {
                err.put("msg", "player is not open");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.error(status(false), err, true);
        }
        return mView != null;
    }

    /**
     * One int under the given key next to status true, e.g. duration 120000; the callback is then
     * deleted.
     */
    private void reply(UZModuleContext moduleContext, String key, int value) {
        JSONObject ret = status(true);
        try {
            ret.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    public void jsmethod_start(UZModuleContext moduleContext) {
        if (opened(moduleContext)) {
            // process is the start position passed to the view, 0 when absent.
            mView.start(moduleContext.optInt("process"));
            moduleContext.success(status(true), true);
        }
    }

    public void jsmethod_pause(UZModuleContext moduleContext) {
        if (opened(moduleContext)) {
            mView.pause();
            moduleContext.success(status(true), true);
        }
    }

    public void jsmethod_seekTo(UZModuleContext moduleContext) {
        if (opened(moduleContext)) {
            mView.seekTo(moduleContext.optInt("msec"));
            moduleContext.success(status(true), true);
        }
    }

    public void jsmethod_stop(UZModuleContext moduleContext) {
        if (opened(moduleContext)) {
            mView.stopPlayback();
            moduleContext.success(status(true), true);
        }
    }

    public void jsmethod_getDuration(UZModuleContext moduleContext) {
        if (opened(moduleContext)) {
            reply(moduleContext, "duration", mView.getDuration());
        }
    }

    public void jsmethod_getCurrentPosition(UZModuleContext moduleContext) {
        if (opened(moduleContext)) {
            reply(moduleContext, "currentPosition", mView.getCurrentPosition());
        }
    }

    public void jsmethod_setVideoPath(UZModuleContext moduleContext) {
        if (opened(moduleContext)) {
            // Buffering is shown before the new path is set, and an empty title keeps the current
            // one.
            mView.startBuffer();
            mView.setVideoPath(moduleContext.optString("path"));
            String title = moduleContext.optString("title");
            if (!TextUtils.isEmpty(title)) {
                mView.setVideoTitle(title);
            }
            moduleContext.success(status(true), true);
        }
    }

    public void jsmethod_close(UZModuleContext moduleContext) {
        if (opened(moduleContext)) {
            // Teardown happens before the reply, so success means the player is already gone.
            close();
            moduleContext.success(status(true), true);
        }
    }

    private void close() {
        // Stops, removes, unregisters and clears the handler before nulling the fields, after
        // which opened fails for every call.
        mView.stopPlayback();
        removeViewFromCurWindow(mView);
        context().unregisterReceiver(mReceiver);
        PlayModuleSingleton.getInstance().setHandler(null);
        mView = null;
        mReceiver = null;
    }

    @Override
    protected void onClean() {
        if (mView != null) {
            close();
        }
    }
}
