package com.talrilia.i4season.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar standing upright: 0 at the bottom, the maximum at the top. It is laid out and drawn
 * turned by 90 degrees, and a drag sets the progress from the touch height.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * Kept here because onTouchEvent below replaces the base touch handling, so this class must
     * call the start and stop tracking methods itself.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mListener = l;
        super.setOnSeekBarChangeListener(l);
    }

    /**
     * Puts the bar back to 0.
     */
    public void initView() {
        setProgress(0);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs go in swapped, so the bar is measured as a horizontal bar whose length is the
        // upright height; the result is then swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class sees the turned size, so it lays the track out along the height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Turning by -90 degrees moves the drawing above the origin, and the shift by the height
        // brings it back into view.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // fall through: the touch point already sets the progress
            case MotionEvent.ACTION_MOVE:
                // The touch height is turned into progress with the bottom as 0. For example, max
                // 100, height 200 and y 50 give 100 - 25 = 75. The clamp keeps touches above or
                // below the view inside 0..max.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                setProgress(Math.max(0, Math.min(getMax(), progress)));
                // the thumb is placed for the turned size, so it is placed again
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Returning true keeps the later move and up events coming to this view; a disabled bar
        // returns false above.
        return true;
    }
}
