package com.lordevan.mis_automation.survey;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

//Touch listener that reports touches on the right-hand compound drawable of a TextView
public abstract class AutoCompleteTouchHandler implements View.OnTouchListener {

    // Extra tolerance in pixels around the drawable within which a touch still counts.
    private int touchSlop = 10;

    Drawable drawable;

    public AutoCompleteTouchHandler(TextView editText) {
        // Keep the right-hand compound drawable of the view
        Drawable[] drawables = editText.getCompoundDrawables();
        // Index 2 is the right-hand drawable (left, top, right, bottom). Without it, drawable
        // stays null and every touch returns false.
        if (drawables != null && drawables.length == 4)
            drawable = drawables[2];
    }

    public abstract boolean onDrawableTouched(final MotionEvent event);

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        //get bounds of the drawable
        if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            final Rect bounds = drawable.getBounds();

            // Check whether the touch falls on the drawable.
            if (x >= (v.getWidth() - v.getPaddingRight() - bounds.width() - touchSlop)
                    && x <= (v.getWidth() - v.getPaddingRight()
                    + touchSlop) && y >= (v.getPaddingTop() - touchSlop)
                    && y <= (v.getHeight() - v.getPaddingBottom() + touchSlop)) {
                return onDrawableTouched(event);
            }
        }
        // Other actions, and touches away from the drawable, return false so the view's normal
        // touch handling still runs.
        return false;
    }
}
