/*
 * Custom View that draws one circle per page. setCount and setSeletion store their value and call
 * invalidate(), so onDraw repaints. Each circle's radius is a third of the view height, centres
 * are four radii apart, and the row is centred horizontally; the selected index is filled and the
 * others are stroked with a 2 dp line.
 */
package com.elladex.base.mvp.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator: one dot a page, centred in a row; the current page's dot is filled.
 */
public class FlowIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mSelection;

    public FlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    public void setSeletion(int selection) {
        mSelection = selection;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 3f;
        float step = radius * 4;
        // Example: height 30, width 300 and 3 pages give radius 10, step 40 and a first centre at
        // (300 - 80) / 2 = 110, so the centres are 110, 150 and 190.
        float x = (getWidth() - step * (mCount - 1)) / 2f;
        // A count of 0 draws nothing, and a selection outside 0..count-1 leaves every circle
        // hollow.
        for (int i = 0; i < mCount; i++) {
            mPaint.setStyle(i == mSelection ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, mPaint);
        }
    }
}
