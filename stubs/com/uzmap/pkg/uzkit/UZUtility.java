// Stand-in for the APICloud engine (host program): its image helper.
package com.uzmap.pkg.uzkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.io.InputStream;

public class UZUtility {

    private static final String ASSET = "file:///android_asset/";

    /** The bitmap at an asset url or a file path; null when there is none. */
    public static Bitmap getLocalImage(String path) {
        if (path == null || !path.startsWith(ASSET)) {
            return BitmapFactory.decodeFile(path == null ? null : path.replaceFirst("^file://", ""));
        }
        try (InputStream in = UZResourcesIDFinder.sContext.getAssets().open(path.substring(ASSET.length()))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
