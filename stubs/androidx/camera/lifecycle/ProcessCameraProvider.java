// Stands in for CameraX's ProcessCameraProvider (androidx.camera.lifecycle): binding a Preview shows the selected phone camera through camera2.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collections;

/**
 * Binding a Preview opens the selected phone camera and shows it in the preview's view;
 * unbindAll, or the owner's ON_DESTROY, closes it. One binding at a time; call it on the main thread.
 */
public final class ProcessCameraProvider {

    private static final String TAG = "ProcessCameraProvider";
    private static final int MAX_PREVIEW_AREA = 1920 * 1080;
    private static ProcessCameraProvider sInstance;

    private final CameraManager mCameraManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Binding mBinding;

    private ProcessCameraProvider(Context context) {
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * The future returned here is already complete, unlike CameraX, whose future completes only
     * after its initialisation finishes.
     */
    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ProcessCameraProvider(context.getApplicationContext());
        }
        return Futures.immediateFuture(sInstance);
    }

    /**
     * CameraX adds the use case to those already bound, opens the camera only while the owner is
     * at least STARTED, and returns a Camera. This stub instead unbinds everything first, opens
     * the camera at once whatever state the owner is in, and returns nothing.
     */
    public void bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, Preview preview) {
        unbindAll();
        String cameraId = findCamera(cameraSelector.getLensFacing());
        if (cameraId == null) {
            throw new IllegalArgumentException("No camera with lens facing " + cameraSelector.getLensFacing());
        }
        mBinding = new Binding(cameraId, preview.getSurfaceProvider().getTextureView(), lifecycleOwner.getLifecycle());
        mBinding.open();
    }

    public void unbindAll() {
        if (mBinding != null) {
            mBinding.close();
            mBinding = null;
        }
    }

    private String findCamera(int lensFacing) {
        try {
            for (String id : mCameraManager.getCameraIdList()) {
                Integer facing = mCameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == lensFacing) {
                    return id;
                }
            }
        } catch (CameraAccessException e) {
            Log.e(TAG, "camera list", e);
        }
        return null;
    }

    /** One bound camera: opens when the view's surface is there, shows repeating preview frames. */
    private final class Binding extends CameraDevice.StateCallback
            implements TextureView.SurfaceTextureListener, LifecycleEventObserver {
        private final String mCameraId;
        private final TextureView mTextureView;
        private final Lifecycle mLifecycle;
        private CameraDevice mDevice;
        private boolean mClosed;

        Binding(String cameraId, TextureView textureView, Lifecycle lifecycle) {
            mCameraId = cameraId;
            mTextureView = textureView;
            mLifecycle = lifecycle;
        }

        void open() {
            mLifecycle.addObserver(this);
            mTextureView.setSurfaceTextureListener(this);
            if (mTextureView.isAvailable()) {
                openCamera();
            }
        }

        void close() {
            mClosed = true;
            mLifecycle.removeObserver(this);
            mTextureView.setSurfaceTextureListener(null);
            if (mDevice != null) {
                mDevice.close();
                mDevice = null;
            }
        }

        private void openCamera() {
            try {
                mCameraManager.openCamera(mCameraId, this, mHandler);
            } catch (CameraAccessException | SecurityException e) {
                Log.e(TAG, "open camera " + mCameraId, e);
            }
        }

        @Override
        public void onOpened(CameraDevice camera) {
            if (mClosed) {
                camera.close();
                return;
            }
            mDevice = camera;
            try {
                Size size = previewSize();
                SurfaceTexture texture = mTextureView.getSurfaceTexture();
                texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                fillCenter(size);
                Surface surface = new Surface(texture);
                final CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                builder.addTarget(surface);
                camera.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        if (mClosed) {
                            return;
                        }
                        try {
                            session.setRepeatingRequest(builder.build(), null, mHandler);
                        } catch (CameraAccessException | IllegalStateException e) {
                            Log.e(TAG, "start preview", e);
                        }
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                        Log.e(TAG, "preview session failed");
                    }
                }, mHandler);
            } catch (CameraAccessException | IllegalStateException e) {
                Log.e(TAG, "preview session", e);
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            mDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.e(TAG, "camera error " + error);
            camera.close();
            mDevice = null;
        }

        /** The largest SurfaceTexture output no bigger than 1080p. */
        private Size previewSize() throws CameraAccessException {
            StreamConfigurationMap map = mCameraManager.getCameraCharacteristics(mCameraId)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size best = null;
            for (Size size : map.getOutputSizes(SurfaceTexture.class)) {
                int area = size.getWidth() * size.getHeight();
                if (area <= MAX_PREVIEW_AREA && (best == null || area > best.getWidth() * best.getHeight())) {
                    best = size;
                }
            }
            return best != null ? best : map.getOutputSizes(SurfaceTexture.class)[0];
        }

        /** Scales the picture to cover the view without stretching it (like CameraX's FILL_CENTER). */
        private void fillCenter(Size size) {
            float viewWidth = mTextureView.getWidth();
            float viewHeight = mTextureView.getHeight();
            if (viewWidth == 0 || viewHeight == 0) {
                return;
            }
            // The picture turns with the display, so its long side lies along the view's long side.
            boolean sameWay = (viewWidth >= viewHeight) == (size.getWidth() >= size.getHeight());
            float picWidth = sameWay ? size.getWidth() : size.getHeight();
            float picHeight = sameWay ? size.getHeight() : size.getWidth();
            float scale = Math.max(viewWidth / picWidth, viewHeight / picHeight);
            Matrix matrix = new Matrix();
            matrix.setScale(picWidth * scale / viewWidth, picHeight * scale / viewHeight, viewWidth / 2, viewHeight / 2);
            mTextureView.setTransform(matrix);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (!mClosed && mDevice == null) {
                openCamera();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // Only ON_DESTROY is acted on here. CameraX also stops the camera on ON_STOP and
            // starts it again on ON_START.
            if (event == Lifecycle.Event.ON_DESTROY && mBinding == this) {
                unbindAll();
            }
        }
    }
}
