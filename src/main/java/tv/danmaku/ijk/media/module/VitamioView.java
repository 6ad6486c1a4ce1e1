/*
 * Wraps an IjkVideoView in a RelativeLayout with a top toolbar, a footer (play/pause, seek bar,
 * times, scale button), a buffering prompt, and optional background and logo images. Paths, font,
 * buffering text and button flags live in static fields, so every instance shares them, and they
 * must be set before onCreate inflates the layout and starts playback. Touches call show, which
 * reveals the bars and starts a Handler loop: SHOW_PROGRESS refreshes the seek bar and times about
 * once a second while the bars are shown, and FADE_OUT hides them after a timeout. Player
 * callbacks toggle the buffering prompt and pass play, pause, completion, error and size events to
 * an OnViewIsFullListener supplied by the host.
 */
package tv.danmaku.ijk.media.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzkit.UZUtility;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.media.IjkVideoView;

@SuppressLint("NewApi")
public class VitamioView extends RelativeLayout implements
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnErrorListener
{

    public static final String TAG = "Vitamio/VitamioView";
    /**
     * Static, so the last path set by any instance is what checkLive tests for every instance.
     */
    private static String mVideoPath = null;
    private static String mTtf = null;
    private static String mBuffering = null;
    private static String mLogoPath = null;
    private static String mBackgroundPath = null;
    /**
     * Delay in milliseconds before FADE_OUT hides the bars after show.
     */
    private static final int sDefaultTimeout = 3000;
    private static boolean isHavingBtn = true;
    private static boolean isTopView = true;
    private static boolean isFullBtn = true;
    private static boolean isBackBtn = false;
    /**
     * Message codes for mHandler: FADE_OUT hides the bars, SHOW_PROGRESS refreshes the seek bar
     * and times.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private Context mContext;
    private IjkVideoView mVideoView;
    private View.OnClickListener mBackBtnClickEvent;
    private View.OnClickListener mOnClickEvent;
    private TextView mFileName;
    private TextView mBufferingText;
    private TextView qingxidu;
    private TextView xuanji;
    private ImageView mDownload;
    private ImageView mCollection;
    private TextView mEndTime, mCurrentTime;
    /**
     * True while the user holds the seek bar thumb; setProgress then returns early so the periodic
     * refresh does not move the thumb under the finger.
     */
    private boolean mDragging;
    private AudioManager mAM;
    private View mBuffer;
    private ImageView mPlayBack;
    private ImageView mPauseButton;
    private ImageView mFullButton;
    private ImageView backgroundimage;
    private ImageView logoimage;
    private RelativeLayout mBackgroundImageBar;
    private RelativeLayout mLogoImageBar;
    private RelativeLayout mPlayToolbar;
    private RelativeLayout mPlayFootbar;
    private SeekBar mProgressBar;
    /**
     * Duration in milliseconds cached by setProgress; the seek bar listener converts per-mille
     * progress back to time with it, so it stays 0 until the first refresh.
     */
    private int mDuration;
    /**
     * Whether the bars are currently shown; show and hide check it so their show and hide
     * callbacks run once per change.
     */
    private boolean mShowing;
    /**
     * Aspect ratio mode passed to the video view; read only in onCreate.
     */
    private int scalingMode = 0;

    private OnViewIsFullListener mOnViewIsFullListener;

    public VitamioView(Context context) {
        super(context);
        mContext = context;
    }

    public IjkVideoView getmVideoView() {
        return mVideoView;
    }

    /**
     * Inflates the layout, binds the views, applies the static settings and starts playback of
     * path. It must run before any method that touches the bound views. Setters for paths, font,
     * flags, scaling mode and click listeners only take effect if called before it. A process
     * above 0 is a start position in milliseconds and is ignored for live sources.
     */
    public void onCreate(String path,String title,int process) {

        VitamioView.mVideoPath = path;

        int activity_player = UZResourcesIDFinder.getResLayoutID("mo_playmodule_view_player");
        View view = View.inflate(mContext, activity_player, this);

        int player_exit = UZResourcesIDFinder.getResIdID("player_exit");
        mPlayBack = view.findViewById(player_exit);

        int file_name = UZResourcesIDFinder.getResIdID("file_name");
        mFileName = view.findViewById(file_name);

        int download = UZResourcesIDFinder.getResIdID("download");
        mDownload = view.findViewById(download);

        int collection = UZResourcesIDFinder.getResIdID("collection");
        mCollection = view.findViewById(collection);

        int backgroundImageBarID = UZResourcesIDFinder.getResIdID("backgroundimagebar");
        mBackgroundImageBar = view.findViewById(backgroundImageBarID);
        // The background bar stays visible until onInfo reports that rendering has started.
        mBackgroundImageBar.setVisibility(VISIBLE);

        int backgroundimageID = UZResourcesIDFinder.getResIdID("backgroundimage");
        backgroundimage = findViewById(backgroundimageID);
        if(!TextUtils.isEmpty(mBackgroundPath)){
            if(mBackgroundPath.startsWith("file:///android_asset/")){
                Bitmap bitMap = UZUtility.getLocalImage(mBackgroundPath);
                if(bitMap!=null){
                    backgroundimage.setBackground(new BitmapDrawable(bitMap));
                }
            }else if(mBackgroundPath.startsWith("http://")){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] data = GetDeviceInfo.getImage(mBackgroundPath);
                            final Bitmap bitMap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            // views may only be changed on the UI thread
                            backgroundimage.post(new Runnable() {
                                @Override
                                public void run() {
                                    backgroundimage.setBackground(new BitmapDrawable(bitMap));
                                }
                            });
                        }catch (Exception e){

                        }
                    }
                }).start();
            }else{
                Bitmap bitMap = UZUtility.getLocalImage(mBackgroundPath);
                if(bitMap!=null){
                    backgroundimage.setBackground(new BitmapDrawable(bitMap));
                }
            }
        }

        int logoImageBarID = UZResourcesIDFinder.getResIdID("logoimagebar");
        mLogoImageBar = view.findViewById(logoImageBarID);
        mLogoImageBar.setVisibility(VISIBLE);

        int logoimageID = UZResourcesIDFinder.getResIdID("logoimage");
        logoimage = findViewById(logoimageID);
        // The logo follows the same three-way choice as the background, but sets the image content
        // instead of the background.
        if(!TextUtils.isEmpty(mLogoPath)){
            if(mLogoPath.startsWith("file:///android_asset/")){
                Bitmap bitMap = UZUtility.getLocalImage(mLogoPath);
                if(bitMap!=null){
                    logoimage.setImageBitmap(bitMap);
                }
            }else if(mLogoPath.startsWith("http://")){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] data = GetDeviceInfo.getImage(mLogoPath);
                            final Bitmap bitMap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            // views may only be changed on the UI thread
                            logoimage.post(new Runnable() {
                                @Override
                                public void run() {
                                    logoimage.setImageBitmap(bitMap);
                                }
                            });
                        }catch (Exception e){

                        }
                    }
                }).start();
            }else{
                Bitmap bitMap = UZUtility.getLocalImage(mLogoPath);
                if(bitMap!=null){
                    logoimage.setImageBitmap(bitMap);
                }
            }
        }


        int play_toolbar = UZResourcesIDFinder.getResIdID("play_toolbar");
        mPlayToolbar = view.findViewById(play_toolbar);
        // Both bars start hidden and the buffering prompt starts shown; show and onInfo change
        // them later.
        mPlayToolbar.setVisibility(INVISIBLE);

        int buffering_prompt = UZResourcesIDFinder.getResIdID("buffering_prompt");
        mBuffer = view.findViewById(buffering_prompt);
        mBuffer.setVisibility(VISIBLE);

        int bufferingTextID = UZResourcesIDFinder.getResIdID("bufferingText");
        mBufferingText = view.findViewById(bufferingTextID);

        int video_view = UZResourcesIDFinder.getResIdID("video_view");
        mVideoView = view.findViewById(video_view);

        mFileName.setText(title);
        mFileName.setGravity(Gravity.CENTER);

        // A font that cannot be loaded from the assets is ignored, and the default typeface is
        // kept.
        if(!TextUtils.isEmpty(mTtf)){
            try {
                Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), mTtf);
                mFileName.setTypeface(typeFace);
                mBufferingText.setTypeface(typeFace);
            }catch (Exception e){}
        }

        if(!TextUtils.isEmpty(title)){
            mFileName.setText(title);
            mFileName.setGravity(Gravity.CENTER);
        }
        if(!TextUtils.isEmpty(mBuffering)){
            mBufferingText.setText(mBuffering);
            mBufferingText.setGravity(Gravity.CENTER);
        }

        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);


        //下拦
        int play_footbar = UZResourcesIDFinder.getResIdID("play_footbar");
        mPlayFootbar = view.findViewById(play_footbar);
        mPlayFootbar.setVisibility(INVISIBLE);

        int mediacontroller_play_pauseId = UZResourcesIDFinder.getResIdID("mediacontroller_play_pause");
        mPauseButton = findViewById(mediacontroller_play_pauseId);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }

        int mediacontroller_seekbarId = UZResourcesIDFinder.getResIdID("mediacontroller_seekbar");
        mProgressBar = findViewById(mediacontroller_seekbarId);
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(mSeekListener);
            // Progress is kept in per-mille: 0 to 1000 maps onto the whole duration, and
            // setProgress and the seek listener convert with this scale.
            mProgressBar.setMax(1000);
        }

        int mediacontroller_play_fullId = UZResourcesIDFinder.getResIdID("video_player_scale");
        mFullButton = findViewById(mediacontroller_play_fullId);
        if (mFullButton != null) {
            mFullButton.requestFocus();
            mFullButton.setOnClickListener(mFullListener);
        }

        qingxidu = findViewById(UZResourcesIDFinder.getResIdID("qingxidu"));
        xuanji = findViewById(UZResourcesIDFinder.getResIdID("xuanji"));

        int mediacontroller_time_totalId = UZResourcesIDFinder.getResIdID("mediacontroller_time_total");
        int mediacontroller_time_currentId = UZResourcesIDFinder.getResIdID("mediacontroller_time_current");
        mEndTime = findViewById(mediacontroller_time_totalId);
        mCurrentTime = findViewById(mediacontroller_time_currentId);


        // The view receives prepared, info, completion, seek-complete and error events. Buffering
        // updates are not registered; buffer progress is read in setProgress instead.
        mVideoView.setVideoPath(VitamioView.mVideoPath);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnSeekCompleteListener(this);
        mVideoView.setOnErrorListener(this);

        mVideoView.setAspectRatio(scalingMode);

        // Seeking before start sets the resume point, and onSeekComplete then also calls start on
        // the player.
        if(process > 0 && !checkLive()){
            mVideoView.seekTo(process);
        }

        mVideoView.requestFocus();
        mVideoView.start();

        // Click listeners are whatever the host set before this call; a null listener means clicks
        // on that button do nothing.
        mPlayBack.setOnClickListener(mBackBtnClickEvent);
        mDownload.setOnClickListener(mOnClickEvent);
        mCollection.setOnClickListener(mOnClickEvent);
        qingxidu.setOnClickListener(mOnClickEvent);
        xuanji.setOnClickListener(mOnClickEvent);

        if(isFullBtn){
            mFullButton.setVisibility(VISIBLE);
        }else{
            mFullButton.setVisibility(INVISIBLE);
        }

        // Sources that checkLive treats as live get a disabled seek bar.
        if(checkLive()){
            mProgressBar.setEnabled(false);
        }else{
            mProgressBar.setEnabled(true);
        }

    }

    /**
     * Shows the back button. Only when playType is 2 are mDownload, mCollection, qingxidu and
     * xuanji also shown; any other value hides those four.
     */
    public void fullBtnPlanGoFull(int playType){
        mPlayBack.setVisibility(VISIBLE);
        if(playType==2){
            mDownload.setVisibility(VISIBLE);
            mCollection.setVisibility(VISIBLE);
            qingxidu.setVisibility(VISIBLE);
            xuanji.setVisibility(VISIBLE);
        }else{
            mDownload.setVisibility(GONE);
            mCollection.setVisibility(GONE);
            qingxidu.setVisibility(GONE);
            xuanji.setVisibility(GONE);
        }
    }

    /**
     * Leaving full screen always hides those four buttons; the back button follows the isBackBtn
     * flag.
     */
    public void fullBtnPlanGoUnFull(){
        if(isBackBtn){
            mPlayBack.setVisibility(VISIBLE);
        }else {
            mPlayBack.setVisibility(GONE);
        }
        mDownload.setVisibility(GONE);
        mCollection.setVisibility(GONE);
        qingxidu.setVisibility(GONE);
        xuanji.setVisibility(GONE);
    }

    public void setmOnIsFullListener(OnViewIsFullListener mOnIsFullListener) {
        this.mOnViewIsFullListener = mOnIsFullListener;
    }

    public void setmOnClickEvent(View.OnClickListener mOnClickEvent) {
        this.mOnClickEvent = mOnClickEvent;
    }

    public void setmBackBtnClickEvent(View.OnClickListener mBackBtnClickEvent) {
        this.mBackBtnClickEvent = mBackBtnClickEvent;
    }

    public boolean checkLive(){
        boolean result = false;
        if(!TextUtils.isEmpty(VitamioView.mVideoPath)){
            if(VitamioView.mVideoPath.startsWith("rtmp://")){
                result = true;
            }else   if(VitamioView.mVideoPath.endsWith(".m3u8")){
                result = true;
            }else   if(VitamioView.mVideoPath.startsWith("rtsp://")){
                result = true;
            }
        }
        return result;
    }

    /**
     * These setters write static fields through this, so each value applies to every instance of
     * the class.
     */
    public void setHavingBtn(boolean havingBtn) {
        this.isHavingBtn = havingBtn;
    }

    public void setTopView(boolean topView) {
        this.isTopView = topView;
    }

    public void setBackBtn(boolean backBtn) {
        this.isBackBtn = backBtn;
    }

    public void setFullBtn(boolean fullBtn) {
        this.isFullBtn = fullBtn;
    }

    public void setmBuffering(String buffering) {
        this.mBuffering = buffering;
    }

    public void setmTtf(String ttf) {
        this.mTtf = ttf;
    }

    public void setLogoPath(String logoPath) {
        this.mLogoPath = logoPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.mBackgroundPath = backgroundPath;
    }

    /**
     * Clamps the target to the range 0 to duration: a value above the duration or below zero
     * becomes 0. While the duration is 0 or less, any positive value is above it and also becomes
     * 0.
     */
    public void seekTo(int msec){
        if(mVideoView != null){
            if(msec > mVideoView.getDuration()){
                msec = 0;
            }
            if(msec <= 0){
                msec = 0;
            }
            mVideoView.seekTo(msec);
        }
    }

    /**
     * Resumes or restarts playback with an optional target position. With a known duration, it
     * seeks only when process lies after the current position and before the end on a non-live
     * source. Otherwise it restarts from 0 if playback has passed 99 percent, or else resumes.
     * Example: with duration 100000 and position 40000, process 60000 seeks to 60000, while
     * process 30000 just resumes.
     */
    public void start(int process){
        if( mVideoView != null ){
            if(checkLive()){
                mProgressBar.setEnabled(false);
            }else{
                mProgressBar.setEnabled(true);
            }
            long max = mVideoView.getDuration();

            if(max > 0){
                long position = mVideoView.getCurrentPosition();
                if(process > position && process < max && !checkLive()){
                    mVideoView.seekTo(process);
                }else{
                    // Example: position 99500 of 100000 is 99.5 percent, so playback restarts from
                    // 0, and the seek completion then starts the player.
                    if(position * 100.0 / max > 99){
                        mVideoView.seekTo(0);
                    }else {
                        mVideoView.start();
                    }
                }
            }else{
                // With no duration yet, a positive process on a non-live source is sought before
                // start.
                if(process > 0 && !checkLive()){
                    mVideoView.seekTo(process);
                }
                mVideoView.start();
            }
        }
    }

    public void pause(){
        if(mVideoView != null){
            mVideoView.pause();
        }
    }

    /**
     * Both return -1 before onCreate has bound the video view.
     */
    public int getDuration(){
        return (mVideoView==null)?-1:(mVideoView.getDuration());
    }
    public int getCurrentPosition(){
        return (mVideoView==null)?-1:(mVideoView.getCurrentPosition());
    }

    public void stopPlayback(){
        if(mVideoView != null){
            mVideoView.stopPlayback();
        }
    }

    /**
     * Updates the shared static path, so checkLive follows the new source; requires onCreate to
     * have run.
     */
    public void setVideoPath(String path){
        this.mVideoPath = path;
        mVideoView.setVideoPath(path);
    }
    public void setVideoTitle(String title){
        mFileName.setText(title);
    }


    /**
     * Shows the buffering prompt; onInfo hides it again on buffering end or on the first rendered
     * frame.
     */
    public void startBuffer(){
        mBuffer.setVisibility(VISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isHavingBtn){
            show(sDefaultTimeout);
        }
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if(isHavingBtn){
            show(sDefaultTimeout);
        }
        return false;
    }

    /**
     * Shows the top toolbar only when isTopView is set, while the footer is always shown.
     */
    IMediaPlayer.OnShownListener mOnShowListener = new IMediaPlayer.OnShownListener() {
        public void onShown() {
            if(isTopView){
                mPlayToolbar.setVisibility(VISIBLE);
                mPlayToolbar.requestLayout();
            }else{
                mPlayToolbar.setVisibility(INVISIBLE);
                mPlayToolbar.requestLayout();
            }
            mPlayFootbar.setVisibility(VISIBLE);
            mPlayFootbar.requestLayout();
            mVideoView.invalidate();
            mPlayToolbar.postInvalidate();
            mPlayFootbar.postInvalidate();
        }
    };

    IMediaPlayer.OnHiddenListener mOnHiddenListener = new IMediaPlayer.OnHiddenListener() {
        public void onHidden() {
            mPlayToolbar.setVisibility(INVISIBLE);
            mPlayFootbar.setVisibility(INVISIBLE);
        }
    };

    /**
     * Reveals the bars on the first call after hiding, then always refreshes the play icon and
     * posts an immediate progress refresh. A non-zero timeout replaces any pending FADE_OUT, so
     * repeated touches push the hide back. A timeout of 0 leaves the bars up until hide is called.
     */
    public void show(int timeout) {
        if (!mShowing) {
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            mShowing = true;
            if(mOnShowListener != null){
                mOnShowListener.onShown();
            }
        }
        updatePausePlay();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }
    }

    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
            show(sDefaultTimeout);
        }
    };

    /**
     * Toggles playback and notifies the host listener of the new state before acting on the
     * player. Resuming near the end seeks to 0 instead, using the same 99 percent rule as start.
     */
    private void doPauseResume() {
        if (mVideoView.isPlaying()) {
           if(mOnViewIsFullListener != null){
               mOnViewIsFullListener.pause();
           }
            mVideoView.pause();
        }else {
            if(mOnViewIsFullListener != null){
                mOnViewIsFullListener.play();
            }

            long max = mVideoView.getDuration();
            if(max > 0){
                long position = mVideoView.getCurrentPosition();
                if(position * 100.0 / max > 99){
                    mVideoView.seekTo(0);
                }else {
                    mVideoView.start();
                }
            }else{
                mVideoView.start();
            }
        }
        updatePausePlay();
    }

    /**
     * Picks the pause button's drawable from isPlaying, then refreshes the scale button as well.
     */
    private void updatePausePlay() {
        if (mVideoView.isPlaying()) {
            mPauseButton.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_playmodule_nemediacontroller_play"));
        } else {
            mPauseButton.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_playmodule_nemediacontroller_pause"));
        }
        updateFullPlay();
    }
    /**
     * Chooses the scale icon from the current orientation: one drawable in portrait, the other
     * otherwise.
     */
    private void updateFullPlay() {
        if (this.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int fullDrawableId = UZResourcesIDFinder.getResDrawableID("mo_playmodule_nemediacontroller_scale01");
            mFullButton.setImageResource(fullDrawableId);
        } else {
            int normalDrawableId = UZResourcesIDFinder.getResDrawableID("mo_playmodule_nemediacontroller_scale02");
            mFullButton.setImageResource(normalDrawableId);
        }
    }
    /**
     * Switching to full screen is left to the host listener; without one, the button does nothing.
     */
    View.OnClickListener mFullListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(mOnViewIsFullListener != null){
                mOnViewIsFullListener.fullScreen();
            }
        }
    };

    /**
     * Callbacks the host implements to handle full screen requests, play and pause toggles, end of
     * playback and the reported video size.
     */
    public interface OnViewIsFullListener {
        public void fullScreen();
        public void play();
        public void pause();
        public void endPlay();
        public void setVideoWidthAndHeight(int width, int height);
    }

    public void setOnViewIsFullListener(OnViewIsFullListener mOnViewIsFullListener) {
        this.mOnViewIsFullListener = mOnViewIsFullListener;
    }

    /**
     * Notifies the host, then sets the pause button icon to match the current playing state.
     */
    public void endPlay(){
        if(mOnViewIsFullListener != null){
            mOnViewIsFullListener.endPlay();
        }
        updatePausePlay();
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // For non-live sources, marks dragging, keeps the bars up for an hour and stops the
        // periodic refresh so it does not move the thumb.
        public void onStartTrackingTouch(SeekBar bar) {
            if(!checkLive()){
                mDragging = true;
                show(3600000);
                mHandler.removeMessages(SHOW_PROGRESS);
            }
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if(!checkLive()){
                // Only user drags update the time label; progress set by the refresh loop is
                // ignored. Example: with mDuration 200000 ms and progress 250, the label shows the
                // time for 50000 ms.
                if (!fromuser)return;
                int newposition = (int) Arith.div(Arith.mul(mDuration , progress) , 1000.0);
                String time = StringUtils.generateTime(newposition);
                if (mCurrentTime != null)
                    mCurrentTime.setText(time);
            }
        }




        public void onStopTrackingTouch(SeekBar bar) {
            if(!checkLive()){
                // Converts the thumb position back to milliseconds on the same per-mille scale and
                // seeks there; the seek completion starts playback.
                int pos = (int) Arith.mul(Arith.div(mDuration , 1000.0) , bar.getProgress());
                mVideoView.seekTo(pos);
                show(sDefaultTimeout);
                // The immediate refresh posted by show is dropped and a new one is queued a second
                // later, so the loop restarts after mDragging is cleared.
                mHandler.removeMessages(SHOW_PROGRESS);
                // Clears any mute on the music stream.
                mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
                mDragging = false;
                mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
            }
        }
    };


    /**
     * Uses the looper of the thread that created the view. SHOW_PROGRESS reschedules itself only
     * while the bars are shown and no drag is in progress, so hide or a drag ends the loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    pos = setProgress();
                    if (!mDragging && mShowing) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next tick with the next whole second of playback: at position
                        // 12345 the delay is 1000 - 345 = 655 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
            }
        }
    };
    //update progress
    private int setProgress() {
        // Returns 0 without touching the views while dragging or before the view exists, which
        // makes the next tick a full second away.
        if (mVideoView == null || mDragging) {
            return 0;
        }
        int position = mVideoView.getCurrentPosition();
        int duration = mVideoView.getDuration();
        if (mProgressBar != null) {
            if (duration > 0) {
                // Example: position 30000 of duration 120000 gives 0.25, written as progress 250.
                int pos = (int) Arith.mul(Arith.div(position , duration) , 1000.0);
                mProgressBar.setProgress(pos);
            }
            int percent = mVideoView.getBufferPercentage();
            // The buffer percentage, 0 to 100, is scaled by 10 to match the bar's 0 to 1000 range.
            mProgressBar.setSecondaryProgress(percent * 10);
        }

        mDuration = duration;

        if (mEndTime != null)
            mEndTime.setText(StringUtils.generateTime(mDuration));
        if (mCurrentTime != null)
            mCurrentTime.setText(StringUtils.generateTime(position));

        return position;
    }
    /**
     * Ends the refresh loop and hides the bars. A pending FADE_OUT stays queued and later finds
     * the bars already hidden.
     */
    public void hide() {
        if (mShowing) {
            try {
                mHandler.removeMessages(SHOW_PROGRESS);
            } catch (IllegalArgumentException ex) {
                Log.d("VitamioView", "MediaController already removed");
            }
            mShowing = false;
            if(mOnHiddenListener != null){
                mOnHiddenListener.onHidden();
            }
        }
    }

    /**
     * Logs the error, reports the end of playback to the host and returns false.
     */
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.e(TAG,"onError>>>>>>>");
        if(mOnViewIsFullListener != null){
            mOnViewIsFullListener.endPlay();
        }
        return false;
    }

    /**
     * Every seek completion starts the player, so seeking while paused resumes playback.
     */
    public void onSeekComplete(IMediaPlayer mp) {
        Log.e(TAG,"onSeekComplete:");

        mp.start();
    }

    public void onCompletion(IMediaPlayer mp) {
        if(mOnViewIsFullListener != null){
            mOnViewIsFullListener.endPlay();
        }
    }


    /**
     * Reports the video view's layout width and height, which may be the MATCH_PARENT or
     * WRAP_CONTENT constants rather than pixel sizes.
     */
    public void onPrepared(IMediaPlayer mp) {

        int tWidth = mVideoView.getLayoutParams().width;
        int tHeight = mVideoView.getLayoutParams().height;

        Log.d(TAG, ">>" + tWidth + "  "+tHeight);

        if(mOnViewIsFullListener != null){
            mOnViewIsFullListener.setVideoWidthAndHeight(tWidth,tHeight);
        }
    }


    /**
     * Left empty; buffered progress is read from the view in setProgress.
     */
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    /**
     * Drives the buffering prompt: shown on buffering start and hidden on buffering end. The first
     * rendered frame also hides the prompt and the background image bar. Returns true for every
     * code.
     */
    public boolean onInfo(IMediaPlayer mp, int what, int percent) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                mBuffer.setVisibility(View.VISIBLE);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                mBuffer.setVisibility(View.GONE);
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                mBuffer.setVisibility(View.GONE);
                mBackgroundImageBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Only stores the mode; it takes effect at the next onCreate.
     */
    public void setScalingMode(int mode){
        scalingMode = mode;
    }

}
