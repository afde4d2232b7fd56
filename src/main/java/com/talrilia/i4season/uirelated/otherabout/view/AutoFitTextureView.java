package com.talrilia.i4season.uirelated.otherabout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * TextureView for the phone camera's preview. With the offset on, the view is moved so that its
 * centre sits on its parent's centre; ScalingView turns the offset off.
 */
public class AutoFitTextureView extends TextureView {

    private boolean mIsOffsetEable = true;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmIsOffsetEable(boolean isOffsetEable) {
        mIsOffsetEable = isOffsetEable;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mIsOffsetEable && getParent() instanceof View) {
            View parent = (View) getParent();
            setTranslationX((parent.getWidth() - getWidth()) / 2f - left);
            setTranslationY((parent.getHeight() - getHeight()) / 2f - top);
        } else {
            setTranslationX(0);
            setTranslationY(0);
        }
    }
}
