// Stand-in for the APICloud engine (host program): the page that modules are created over. It is the
// window's container that modules insert their views into, holds the app's feature values, routes
// activity results to the module that asked for them and cleans the modules when the page closes.
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UZWebView extends RelativeLayout {

    private final Map<String, String> mFeatures = new HashMap<>();
    private final SparseArray<UZModule> mResultModules = new SparseArray<>();
    private final List<Runnable> mCleaners = new ArrayList<>();

    public UZWebView(Activity activity) {
        super(activity);
        UZResourcesIDFinder.sContext = activity.getApplicationContext();
    }

    public Activity getActivity() {
        return (Activity) getContext();
    }

    /** A feature value, as the app's config declares it. */
    public void setFeatureValue(String feature, String param, String value) {
        mFeatures.put(feature + "/" + param, value);
    }

    public String getFeatureValue(String feature, String param) {
        return mFeatures.get(feature + "/" + param);
    }

    public void startActivityForResult(UZModule module, Intent intent, int requestCode) {
        mResultModules.put(requestCode, module);
        getActivity().startActivityForResult(intent, requestCode);
    }

    /** The host Activity hands each result on to the module that started the activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UZModule module = mResultModules.get(requestCode);
        mResultModules.remove(requestCode);
        if (module != null) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void addCleaner(Runnable cleaner) {
        mCleaners.add(cleaner);
    }

    /** The page closes: each module cleans up. */
    public void close() {
        for (Runnable cleaner : mCleaners) {
            cleaner.run();
        }
        mCleaners.clear();
    }
}
