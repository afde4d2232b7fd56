/*
 * Exposes framework constructors for text-measuring params, display cutouts and window-insets
 * builders as static calls reachable from Java. Nullable parameters are asserted with !!, so a
 * null paint, safe-insets rect or source insets throws NullPointerException before the framework
 * constructor runs.
 */
package androidx.core.util

import android.graphics.Rect
import android.text.PrecomputedText
import android.text.TextPaint
import android.view.DisplayCutout
import android.view.WindowInsets

/**
 * Static factory helpers for framework classes that are only available on newer API levels.
 */
public object ApiModelOutline {

    @JvmStatic
    public fun createTextParamsBuilder(paint: TextPaint?): PrecomputedText.Params.Builder {
        return PrecomputedText.Params.Builder(paint!!)
    }

    @JvmStatic
    public fun createDisplayCutout(
        safeInsets: Rect?,
        boundingRects: List<Rect?>?
    ): DisplayCutout {
        // Only safeInsets is asserted; boundingRects is handed to the constructor as given, null
        // included.
        return DisplayCutout(safeInsets!!, boundingRects)
    }

    @JvmStatic
    public fun createWindowInsetsBuilder(): WindowInsets.Builder {
        return WindowInsets.Builder()
    }

    @JvmStatic
    public fun createWindowInsetsBuilder(insets: WindowInsets?): WindowInsets.Builder {
        return WindowInsets.Builder(insets!!)
    }
}
