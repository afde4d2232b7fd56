package com.talrilia.i4season.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view drawn through its own matrix: the picture is fitted and centred, then scaled by
 * INIT_SCALE_FACTOR; when touch is on, two fingers zoom it and one finger drags it.
 */
public class TransformativeImageView2 extends ImageView {

    /**
     * Scale applied on top of the fitted size by initImgPositionAndSize, shared by every view.
     */
    public static float INIT_SCALE_FACTOR = 1.0f;
    /**
     * The camera screen clears it; it changes nothing here.
     */
    public static boolean IS_LAND_SCREEN = false;

    private final Matrix mMatrix = new Matrix();
    private final RectF mImageRect = new RectF();
    /**
     * Gyroscope mode; the camera views clear it and it changes nothing here.
     */
    private boolean mIsTuoluoyi = false;
    private boolean mTouchAble = true;
    private int mDrawableWidth;
    private int mDrawableHeight;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TransformativeImageView2(Context context) {
        this(context, null);
    }

    public TransformativeImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e2.getPointerCount() > 1) {
                    return false;
                }
                mMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    public void setmIsTuoluoyi(boolean isTuoluoyi) {
        mIsTuoluoyi = isTuoluoyi;
    }

    public void setmTouchAble(boolean touchAble) {
        mTouchAble = touchAble;
    }

    public Matrix getmMatrix() {
        return mMatrix;
    }

    public RectF getmImageRect() {
        return mImageRect;
    }

    /**
     * Fits the picture in the view, centres it and scales it by INIT_SCALE_FACTOR about the
     * view's centre. Nothing happens before the view has a size and a picture.
     */
    public void initImgPositionAndSize() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        mDrawableWidth = drawable.getIntrinsicWidth();
        mDrawableHeight = drawable.getIntrinsicHeight();
        float scale = Math.min((float) viewWidth / mDrawableWidth, (float) viewHeight / mDrawableHeight);
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((viewWidth - mDrawableWidth * scale) / 2f, (viewHeight - mDrawableHeight * scale) / 2f);
        mMatrix.postScale(INIT_SCALE_FACTOR, INIT_SCALE_FACTOR, viewWidth / 2f, viewHeight / 2f);
        applyMatrix();
    }

    private void applyMatrix() {
        mImageRect.set(0, 0, mDrawableWidth, mDrawableHeight);
        mMatrix.mapRect(mImageRect);
        setImageMatrix(mMatrix);
    }

    /**
     * A picture of another size than the last one is fitted again; frames of the same size keep
     * the current zoom, drag and rotation.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null && mImageRect != null
                && (drawable.getIntrinsicWidth() != mDrawableWidth || drawable.getIntrinsicHeight() != mDrawableHeight)) {
            initImgPositionAndSize();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initImgPositionAndSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchAble) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
