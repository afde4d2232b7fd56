// Stands in for CameraX's Preview use case (androidx.camera.core): says where the phone camera's picture is shown.
package androidx.camera.core;

import android.view.TextureView;

public final class Preview {

    /** Gives the view the picture is drawn into (PreviewView hands one out). */
    public interface SurfaceProvider {
        /**
         * CameraX's provider takes onSurfaceRequested(SurfaceRequest) instead.
         */
        TextureView getTextureView();
    }

    private SurfaceProvider mSurfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        mSurfaceProvider = surfaceProvider;
    }

    public SurfaceProvider getSurfaceProvider() {
        return mSurfaceProvider;
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
