/*
 * Shows a clear mark as the right compound drawable while the field holds text and removes it when
 * empty, driven by a TextWatcher that init adds and every constructor calls. Touches on the mark's
 * strip at the right edge are consumed, and a release there empties the text, which hides the mark
 * again through the watcher.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.app.phone.mobileez4view.R;

/**
 * An EditText that shows a clear mark on its right while it holds text; touching the mark
 * clears the text.
 */
public class EditTextDel extends EditText {
    private Drawable mClearDrawable;

    public EditTextDel(Context context) {
        super(context);
        init();
    }

    public EditTextDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mClearDrawable = getContext().getDrawable(R.drawable.edit_text_clear);
        // setCompoundDrawables draws a drawable only with bounds already set, so they are fixed
        // once at its intrinsic size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // Covers text already present when init runs, before the watcher exists.
        setClearVisible(length() > 0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setClearVisible(s.length() > 0);
            }
        });
    }

    private void setClearVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot, index 2, changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: width 300, right padding 10, mark 40 wide: x from 250 hits the mark; every
        // action there is consumed without reaching the EditText, and only ACTION_UP clears.
        if (getCompoundDrawables()[2] != null && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
