// Stand-in for the Tencent ad SDK (an ad service, not served here): what a banner tells its owner.
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {

    public abstract void onNoAD(int code);

    public abstract void onADReceiv();
}
