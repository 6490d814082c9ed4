package com.gridmove.jitter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elyt.airplayer.PlayView;

/**
 * Stand-in for the grid library's window: a FrameLayout holding one PlayView and, over it, a
 * loading overlay (spinner + text). A selected window draws a frame around itself.
 * Call its view methods on the main thread; getPlayView() from any.
 */
public class PlayContainView extends FrameLayout {
    private final PlayView mPlayView;
    private final LinearLayout mLoading;
    private final ProgressBar mSpinner;
    private final TextView mText;
    private final Paint mFrame = new Paint();

    public PlayContainView(Context context) {
        super(context);
        mPlayView = new PlayView(context);
        addView(mPlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoading = new LinearLayout(context);
        mLoading.setOrientation(LinearLayout.VERTICAL);
        mLoading.setGravity(Gravity.CENTER);
        mSpinner = new ProgressBar(context);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setGravity(Gravity.CENTER);
        mLoading.addView(mSpinner);
        mLoading.addView(mText);
        mLoading.setVisibility(View.GONE);
        addView(mLoading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFrame.setStyle(Paint.Style.STROKE);
        mFrame.setStrokeWidth(4);
        mFrame.setColor(Color.rgb(255, 160, 0));
        setWillNotDraw(false);
    }

    public PlayView getPlayView() {
        return mPlayView;
    }

    /** Shows the overlay with the spinner and the given text. */
    public void showLoading(String text) {
        mSpinner.setVisibility(View.VISIBLE);
        mText.setText(text);
        mLoading.setVisibility(View.VISIBLE);
    }

    /** Shows the overlay with only a message (the spinner stops), e.g. an error. */
    public void setLoadingText(String text) {
        mSpinner.setVisibility(View.GONE);
        mText.setText(text);
        mLoading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isSelected()) {
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, mFrame);
        }
    }
}
