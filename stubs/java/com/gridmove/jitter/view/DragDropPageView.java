package com.gridmove.jitter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for the grid library's paged window view: it holds the windows (its children, in
 * order) and shows them in pages of N (1, 4, 9, 16) as a square grid. A horizontal swipe turns
 * the page, a tap reports the window under the finger. The screen count and the current page
 * may be read from any thread.
 */
public class DragDropPageView extends ViewGroup {
    /** Pixels between neighbouring windows, so the grid shows. */
    private static final int GAP = 1;
    private volatile int mScreenCount = 1;
    private volatile int mCurrentPage;
    private OnPageChangeListener mPageListener;
    private OnItemClickListener mItemListener;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;

    public interface OnPageChangeListener {
        void onPageChange(int page);
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public DragDropPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemListener = listener;
    }

    /** Lays the windows out in pages of count and shows the first page (no page-change call). */
    public void setScreenCount(int count) {
        mScreenCount = count;
        mCurrentPage = 0;
        requestLayout();
    }

    public int getPageCount() {
        return (getChildCount() + mScreenCount - 1) / mScreenCount;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /** Shows the page and reports the change. */
    public void setCurrentPage(int page) {
        if (page < 0 || page >= getPageCount() || page == mCurrentPage) {
            return;
        }
        mCurrentPage = page;
        requestLayout();
        if (mPageListener != null) {
            mPageListener.onPageChange(page);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int cols = columns();
        for (int i = 0; i < getChildCount(); i++) {
            boolean shown = i / mScreenCount == mCurrentPage;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(shown ? w / cols - 2 * GAP : 0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(shown ? h / cols - 2 * GAP : 0, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = columns();
        int cw = (r - l) / cols;
        int ch = (b - t) / cols;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i / mScreenCount != mCurrentPage) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int cell = i % mScreenCount;
            int x = cell % cols * cw;
            int y = cell / cols * ch;
            child.layout(x + GAP, y + GAP, x + cw - GAP, y + ch - GAP);
        }
    }

    private int columns() {
        return (int) Math.round(Math.sqrt(mScreenCount));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                if (Math.abs(dx) > mTouchSlop * 4 && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    setCurrentPage(mCurrentPage + (dx < 0 ? 1 : -1));
                } else if (mItemListener != null && getWidth() > 0 && getHeight() > 0) {
                    int cols = columns();
                    int col = Math.min(cols - 1, (int) (mDownX * cols / getWidth()));
                    int row = Math.min(cols - 1, (int) (mDownY * cols / getHeight()));
                    int index = mCurrentPage * mScreenCount + row * cols + col;
                    if (index < getChildCount()) {
                        mItemListener.onItemClick(index);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
