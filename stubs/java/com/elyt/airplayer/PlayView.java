package com.elyt.airplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
import com.elyt.airplayer.bean.ChannelInfoBean;
import com.uniview.a.a.c;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the player SDK's video renderer. It decodes nothing: "playing" a channel means
 * drawing the channel's name, stream, resolution and play state on a plain background. A snapshot
 * is a PNG of exactly that picture, a recording a small file that names what was recorded and
 * when. Every method may be called from any thread (state under the view's lock, redraw through
 * postInvalidate).
 */
public class PlayView extends View {
    public static final int STREAM_MAIN = 0;
    public static final int STREAM_AUX = 1;
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    /** The SDK's general failure (ErrorCodeUtils.NETDEV_E_FAILED). */
    private static final int ERR_FAILED = -1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ChannelInfoBean mChannel;
    private int mState = STATE_STOPPED;
    private int mStreamType = STREAM_MAIN;
    private VideoStreamBean mStream;
    private long mPlayBackTime = -1;
    private boolean mSound;
    private OutputStream mRecord;
    private int mPtzX;
    private int mPtzY;
    private int mBrightness = 50;

    public PlayView(Context context) {
        super(context);
    }

    /** Stops what plays and takes the channel (null empties the view). */
    public synchronized void setChannelInfoBean(ChannelInfoBean channel) {
        stopRealPlay();
        mChannel = channel;
        mStreamType = STREAM_MAIN;
        mSound = false;
        mPtzX = 0;
        mPtzY = 0;
        postInvalidate();
    }

    public synchronized ChannelInfoBean getChannelInfoBean() {
        return mChannel;
    }

    /** Starts (or restarts) live video on the current stream; 0 or the SDK's error code. */
    public synchronized int startRealPlay() {
        int result = openStream();
        if (result == 0) {
            mPlayBackTime = -1;
        }
        return result;
    }

    /** Plays the recording from the given time (ms since the epoch); 0 or the SDK's error code. */
    public synchronized int startPlayBack(long startTime) {
        int result = openStream();
        if (result == 0) {
            mPlayBackTime = startTime;
        }
        return result;
    }

    private int openStream() {
        stopRealPlay();
        if (mChannel == null) {
            return ERR_FAILED;
        }
        mStream = c.a().getStreamCfg(mChannel.getDeviceId(), mChannel.getVideoChlDetailInfoBean().dwChlIndex, mStreamType);
        if (mStream == null) {
            // The SDK answers no setting for a device that is not online; i() says why.
            return c.a().i();
        }
        mState = STATE_PLAYING;
        postInvalidate();
        return 0;
    }

    public synchronized void stopRealPlay() {
        stopRecord();
        mState = STATE_STOPPED;
        postInvalidate();
    }

    public synchronized void pause() {
        if (mState == STATE_PLAYING) {
            mState = STATE_PAUSED;
            postInvalidate();
        }
    }

    public synchronized void resume() {
        if (mState == STATE_PAUSED) {
            mState = STATE_PLAYING;
            postInvalidate();
        }
    }

    public synchronized int getState() {
        return mState;
    }

    public synchronized void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    public synchronized int getStreamType() {
        return mStreamType;
    }

    public synchronized void setSound(boolean sound) {
        mSound = sound;
        postInvalidate();
    }

    public synchronized boolean isSound() {
        return mSound;
    }

    public synchronized void setBrightness(int brightness) {
        mBrightness = brightness;
        postInvalidate();
    }

    public synchronized int getBrightness() {
        return mBrightness;
    }

    /** Turns the camera; 0, or the SDK's error when nothing plays. */
    public synchronized int ptzMove(int dx, int dy) {
        if (mState == STATE_STOPPED) {
            return ERR_FAILED;
        }
        mPtzX += dx;
        mPtzY += dy;
        postInvalidate();
        return 0;
    }

    /** Saves what the view shows as a PNG; false when nothing plays or the file fails. */
    public synchronized boolean capturePicture(String path) {
        if (mState == STATE_STOPPED) {
            return false;
        }
        int w = getWidth() > 0 ? getWidth() : 640;
        int h = getHeight() > 0 ? getHeight() : 360;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        render(new Canvas(bitmap), w, h);
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    public synchronized boolean startRecord(String path) {
        if (mState == STATE_STOPPED) {
            return false;
        }
        try {
            mRecord = new FileOutputStream(path);
            String name = mChannel.getVideoChlDetailInfoBean().getSzChlName();
            mRecord.write((name + ", " + describe() + ", from " + new Date() + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            mRecord = null;
            return false;
        }
        postInvalidate();
        return true;
    }

    public synchronized void stopRecord() {
        if (mRecord == null) {
            return;
        }
        try {
            mRecord.write(("to " + new Date() + "\n").getBytes("UTF-8"));
            mRecord.close();
        } catch (IOException ignored) {
        }
        mRecord = null;
        postInvalidate();
    }

    public synchronized boolean isRecording() {
        return mRecord != null;
    }

    private String describe() {
        return (mStreamType == STREAM_MAIN ? "Main " : "Aux ") + (mStream == null ? "" : mStream.toString());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        render(canvas, getWidth(), getHeight());
    }

    private void render(Canvas canvas, int w, int h) {
        int level = mState == STATE_STOPPED ? 20 : 30 + mBrightness;
        canvas.drawColor(Color.rgb(level / 2, level, level + 40));
        if (mChannel == null || mState == STATE_STOPPED) {
            return;
        }
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(Math.max(10, h / 10f));
        String mode = mPlayBackTime < 0 ? "Live"
                : "Playback " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(mPlayBackTime));
        String[] lines = {mChannel.getVideoChlDetailInfoBean().getSzChlName(), describe(),
                mode + (mState == STATE_PAUSED ? " (paused)" : ""),
                "PTZ " + mPtzX + "," + mPtzY + (mSound ? "  Sound" : "") + (mRecord != null ? "  REC" : "")};
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], h / 20f, (i + 1) * h / 6f, mPaint);
        }
    }
}
