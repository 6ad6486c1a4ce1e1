/*
 * Turns system configuration-change broadcasts into orientation messages for the player's handler.
 * It looks the handler up in the shared singleton on every broadcast, so nothing is sent until
 * some code has stored one there, and broadcasts with any other action are ignored.
 */
package tv.danmaku.ijk.media.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PlayModule.MyHandler handler = PlayModuleSingleton.getInstance().getHandler();
        // A null handler means none has been registered yet, so the broadcast is dropped rather
        // than queued.
        if (handler != null) {
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                // Orientation is read from the receiving context's current resources rather than
                // from the intent.
                Configuration con = context.getResources().getConfiguration();
                switch (con.orientation) {
                    case Configuration.ORIENTATION_PORTRAIT://竖屏
                        handler.sendEmptyMessage(PlayModule.MSG_PORTRAIT);
                        break;
                    // Any orientation other than portrait, including undefined, is sent as landscape.
                    default://横屏
                        handler.sendEmptyMessage(PlayModule.MSG_LANDSCAPE);
                        break;
                }
            }
        }
    }
}
