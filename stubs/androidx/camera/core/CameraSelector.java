// Stands in for CameraX's CameraSelector (androidx.camera.core): picks a phone camera by the way its lens faces.
package androidx.camera.core;

import android.hardware.camera2.CameraCharacteristics;

public final class CameraSelector {

    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector(CameraCharacteristics.LENS_FACING_FRONT);

    private final int mLensFacing;

    private CameraSelector(int lensFacing) {
        mLensFacing = lensFacing;
    }

    /** One of the CameraCharacteristics.LENS_FACING_* values. */
    public int getLensFacing() {
        return mLensFacing;
    }
}
