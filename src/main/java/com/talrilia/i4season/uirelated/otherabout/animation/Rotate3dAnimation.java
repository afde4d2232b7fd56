package com.talrilia.i4season.uirelated.otherabout.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the vertical axis through (centerX, centerY), from 0 to the given degrees:
 * 180 shows it mirrored left to right, 0 leaves it as it is.
 */
public class Rotate3dAnimation extends Animation {

    private final float mCenterX;
    private final float mCenterY;
    private final float mDegrees;
    private Camera mCamera;

    public Rotate3dAnimation(float centerX, float centerY, float degrees) {
        mCenterX = centerX;
        mCenterY = centerY;
        mDegrees = degrees;
        // The callers never set a duration, so the turn takes this long.
        setDuration(300);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is created here, so applyTransformation relies on the framework calling
        // initialize first.
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        // Save and restore leave the camera unrotated between frames, so each frame turns from 0
        // instead of adding to the last one.
        mCamera.save();
        // With degrees 180 and interpolatedTime 0.5 the turn is 90, and the view is seen edge-on.
        mCamera.rotateY(mDegrees * interpolatedTime);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // The centre is moved to the origin before the turn and back after it, so the view turns
        // about (centerX, centerY) and not about its top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
