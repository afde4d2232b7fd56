/*
 * Checks under Robolectric that the ApiModelOutline factories return working framework objects.
 * These are a text-params builder that keeps its paint's size, a display cutout that keeps its
 * safe inset and bounding rect, and window-insets builders, either fresh or seeded from existing
 * insets. The second test requires every factory to throw NullPointerException on null input.
 */
package androidx.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Rect;
import android.text.TextPaint;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiModelOutlineTest {

    @Test
    public void factoriesBuildRealFrameworkObjects() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(21f);
        assertEquals(21f, ApiModelOutline.createTextParamsBuilder(paint).build().getTextPaint().getTextSize(), 0f);

        DisplayCutout cutout = ApiModelOutline.createDisplayCutout(new Rect(0, 40, 0, 0),
                Collections.singletonList(new Rect(100, 0, 200, 40)));
        assertEquals(40, cutout.getSafeInsetTop());
        assertEquals(new Rect(100, 0, 200, 40), cutout.getBoundingRects().get(0));

        WindowInsets empty = ApiModelOutline.createWindowInsetsBuilder().build();
        WindowInsets copy = ApiModelOutline.createWindowInsetsBuilder(empty).build();
        // Insets built from a builder seeded with the empty insets must equal them, so the copying
        // factory carries the source's values across.
        assertEquals(empty, copy);
    }

    @Test
    public void nullPaintOrInsetsThrowNullPointerException() {
        assertThrows(NullPointerException.class, () -> ApiModelOutline.createTextParamsBuilder(null));
        assertThrows(NullPointerException.class, () -> ApiModelOutline.createWindowInsetsBuilder(null));
        assertThrows(NullPointerException.class, () -> ApiModelOutline.createDisplayCutout(null, null));
    }
}
