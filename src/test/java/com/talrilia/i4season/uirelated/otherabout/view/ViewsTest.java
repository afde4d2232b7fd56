/*
 * Drives two custom views through measure, layout and synthetic touches under Robolectric.
 * TransformativeImageView2 must fit its bitmap into the view, grow it by the static
 * INIT_SCALE_FACTOR when re-initialised, and ignore drags once touch is off. VerticalSeekBar must
 * turn the height of a touch into progress and report it to its listener. The helpers lay a view
 * out at an exact size, send one MotionEvent stamped with the current time, and compare a RectF
 * edge by edge within 0.01.
 */
package com.talrilia.i4season.uirelated.otherabout.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void assertRect(RectF rect, float left, float top, float right, float bottom) {
        assertEquals(left, rect.left, 0.01f);
        assertEquals(top, rect.top, 0.01f);
        assertEquals(right, rect.right, 0.01f);
        assertEquals(bottom, rect.bottom, 0.01f);
    }

    @Test
    public void imageIsFittedScaledByInitScaleFactorAndHeldInTheCameraView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TransformativeImageView2 view = new TransformativeImageView2(activity);
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        layout(view, 400, 300);
        // A 200x100 bitmap in a 400x300 view scales by min(400/200, 300/100) = 2 to 400x200,
        // centred vertically at top (300 - 200) / 2 = 50.
        assertRect(view.getmImageRect(), 0, 50, 400, 250);

        // The factor is static and shared, so the finally puts back 1.0 even if initialisation
        // throws, keeping later tests unaffected.
        TransformativeImageView2.INIT_SCALE_FACTOR = 1.4f;
        try {
            view.initImgPositionAndSize();
        } finally {
            TransformativeImageView2.INIT_SCALE_FACTOR = 1.0f;
        }
        // 1.4 times 400x200 is 560x280, centred on (200, 150): left 200 - 280 = -80 and top 150 -
        // 140 = 10.
        assertRect(view.getmImageRect(), -80, 10, 480, 290);

        // the camera view turns touch off: a drag leaves the frame where it is
        view.setmTouchAble(false);
        touch(view, MotionEvent.ACTION_DOWN, 200, 150);
        touch(view, MotionEvent.ACTION_MOVE, 300, 150);
        assertRect(view.getmImageRect(), -80, 10, 480, 290);
    }

    @Test
    public void verticalSeekBarTakesProgressFromTheTouchHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalSeekBar bar = new VerticalSeekBar(activity);
        bar.setMax(100);
        // A one-element array lets the anonymous listener write the reported value where the test
        // can read it.
        final int[] reported = {-1};
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                reported[0] = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout(bar, 48, 240);
        // The touch is 60 px down a 240-tall bar, a quarter of the way from the top. Progress is
        // therefore expected to be (1 - 60/240) * 100 = 75, with the top of the bar giving the
        // maximum.
        touch(bar, MotionEvent.ACTION_DOWN, 24, 60);
        assertEquals(75, bar.getProgress());
        assertEquals(75, reported[0]);
    }
}
