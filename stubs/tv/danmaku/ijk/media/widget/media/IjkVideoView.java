// Stand-in for ijkplayer's video view (a media player, not served here): hands on to Android's MediaPlayer,
// which plays on a SurfaceView inside it. The listeners get this view as the IMediaPlayer, whose start()
// plays. Like ijkplayer's view, it remembers a start or seek asked for before the media is prepared.
package tv.danmaku.ijk.media.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays through Android's MediaPlayer rather than ijkplayer's own player, and hands itself to the
 * listeners as the IMediaPlayer, where ijkplayer's view hands them its player object.
 */
public class IjkVideoView extends FrameLayout implements IMediaPlayer {

    private final SurfaceView mSurfaceView;
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private boolean mTargetPlaying;
    private int mSeekWhenPrepared;
    private int mBufferPercentage;
    private OnPreparedListener mOnPreparedListener;
    private OnInfoListener mOnInfoListener;
    private OnCompletionListener mOnCompletionListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnErrorListener mOnErrorListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mPlayer != null) {
                    mPlayer.setDisplay(null);
                }
            }
        });
    }

    /** Opens the media; a start asked for earlier still holds. */
    public void setVideoPath(String path) {
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(this);
            }
            if (mSeekWhenPrepared > 0) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            if (mTargetPlaying) {
                mp.start();
            }
        });
        mPlayer.setOnInfoListener((mp, what, extra) -> mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra));
        mPlayer.setOnCompletionListener(mp -> {
            mTargetPlaying = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(this);
            }
        });
        mPlayer.setOnSeekCompleteListener(mp -> {
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(this);
            }
        });
        // When the listener is absent or returns false, this stub only stops, while ijkplayer's
        // view then shows an error dialog.
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            mTargetPlaying = false;
            return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
        });
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> mBufferPercentage = percent);
        try {
            mPlayer.setDataSource(path);
            if (mSurfaceView.getHolder().getSurface() != null && mSurfaceView.getHolder().getSurface().isValid()) {
                mPlayer.setDisplay(mSurfaceView.getHolder());
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mBufferPercentage = 0;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /** The stand-in lays the video out to fill the view in every aspect ratio mode. */
    public void setAspectRatio(int aspectRatio) {
    }

    @Override
    public void start() {
        mTargetPlaying = true;
        if (mPrepared) {
            mPlayer.start();
        }
    }

    public void pause() {
        mTargetPlaying = false;
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public void stopPlayback() {
        mTargetPlaying = false;
        release();
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    /** -1 until the media is prepared. */
    public int getDuration() {
        return mPrepared ? mPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return mBufferPercentage;
    }
}
