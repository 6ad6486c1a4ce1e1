/*
 * Full-screen splash that shows an ad image, an app logo and a tappable countdown label, all set
 * through intent extras. A main-thread Handler ticks once a second, lowering the remaining seconds
 * and refreshing the label until they reach zero. Tapping the label, tapping the ad image or the
 * countdown ending each go through selfFinish. selfFinish returns a JSON string naming the cause
 * and stops the timer before closing.
 */
package com.dorrobex.zhaofei.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends Activity {

    private TextView timerText;
    private GifImageView splashAdlogo;
    private GifImageView splashApplogo;
    /**
     * Seconds left on the countdown, which the label shows after mJumpText and a space.
     */
    private int mTime;
    private String mJumpText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		int layoutId = UZResourcesIDFinder.getResLayoutID("mo_splash_module_activity");
		setContentView(layoutId);

        Intent data = getIntent();
        String ttf = data.getStringExtra("ttf");
        mJumpText = data.getStringExtra("jumpText");
        mTime = data.getIntExtra("time",5);
        String logoUrl = data.getStringExtra("logoUrl");
        final String clickData = data.getStringExtra("clickData");
        String applogo = data.getStringExtra("applogo");

        splashApplogo = findViewById(UZResourcesIDFinder.getResIdID("app_splash_applogo"));
        splashAdlogo = findViewById(UZResourcesIDFinder.getResIdID("app_splash_adlogo"));
        timerText = findViewById(UZResourcesIDFinder.getResIdID("timerText"));

        // A missing or unreadable font asset leaves the label in its default typeface instead of
        // aborting startup.
        try {
            if (!TextUtils.isEmpty(ttf)) {
                Typeface typeFace = Typeface.createFromAsset(getAssets(), ttf);
                timerText.setTypeface(typeFace);
            }
        }catch (Exception e){
        }

        timerText.setText(mJumpText + " " + mTime);

        timerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selfFinish("clickJump",null);
            }
        });
        splashAdlogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad tap passes clickData through so the caller receives it, while the skip
                // tap sends none.
                selfFinish("clickLogo",clickData);
            }
        });
        // Both images load asynchronously through Glide, and an empty URL skips its load, so that
        // view keeps what the layout gives it.
        if (!TextUtils.isEmpty(logoUrl)) {
            SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>() {
                @SuppressLint("NewApi")
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    splashAdlogo.setBackground(resource);
                }
            };
            Glide.with(this).load(logoUrl).into(target);
        }
        if (!TextUtils.isEmpty(applogo)) {
            SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>() {
                @SuppressLint("NewApi")
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    splashApplogo.setImageDrawable(resource);
                }
            };
            Glide.with(this).load(applogo).into(target);
        }
        // The first tick runs one second after creation. With time 5 the label reads 5, then 4, 3,
        // 2, 1 and 0 at one-second steps, and the sixth tick, six seconds in, finishes with
        // timeOk.
        handler.postDelayed(runnable, 1000);
    }

    // Back is disabled while the splash is showing.
    @Override
    public void onBackPressed() {
    }

    /**
     * Created during construction on the main thread, so the runnable runs there and may update
     * timerText directly.
     */
    Handler handler = new Handler();
    // Counts down once per second and closes the splash when it reaches zero.
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mTime == 0){
                selfFinish("timeOk",null);
            }else {
                // This is reposted before the decrement; selfFinish removes it, so the timer stops
                // at zero or on a click.
                handler.postDelayed(this, 1000);
                mTime -= 1;
                timerText.setText(mJumpText+" " + mTime);
            }
        }
    };

    /**
     * clickType is clickJump, clickLogo or timeOk, clickData is added only when non-empty, and
     * status is always true. Removing the pending tick before finish keeps the countdown from
     * calling selfFinish a second time after the activity closes.
     */
    public void selfFinish(String clickType,String clickData){
        Intent resultData = new Intent();
        JSONObject json = new JSONObject();
        try {
            json.put("clickType",clickType);
            if (!TextUtils.isEmpty(clickData)){
                json.put("clickData",clickData);
            }
            json.put("status",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultData.putExtra("result",json.toString());
        setResult(RESULT_OK, resultData);
        handler.removeCallbacks(runnable);
        finish();
    }
}
