// Stand-in for the Tencent ad SDK (an ad service, not served here). It serves no ads: the banner is a
// plain placeholder, and every load is answered with NO_AD, later on the main thread, as a network
// answer would come.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    /** The stand-in's code for "no ad to show". */
    public static final int NO_AD = 404;
    private static final int ANSWER_DELAY_MS = 200;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AbstractBannerADListener mListener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Both setters do nothing here; in the ad SDK they set how often the banner reloads and
     * whether it shows a close button.
     */
    public void setRefresh(int seconds) {
    }

    public void setShowClose(boolean showClose) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        mHandler.postDelayed(() -> {
            if (mListener != null) {
                mListener.onNoAD(NO_AD);
            }
        }, ANSWER_DELAY_MS);
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
