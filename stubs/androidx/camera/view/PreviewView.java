// Stands in for CameraX's PreviewView (androidx.camera.view): a FrameLayout holding the TextureView that a bound Preview draws the phone camera into.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {

    private final TextureView mTextureView;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always TextureView; CameraX's PreviewView may use SurfaceView.
        mTextureView = new TextureView(context);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return () -> mTextureView;
    }
}
