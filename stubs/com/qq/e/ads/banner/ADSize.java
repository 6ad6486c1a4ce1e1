// Stand-in for the Tencent ad SDK (an ad service, not served here): banner sizes.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
