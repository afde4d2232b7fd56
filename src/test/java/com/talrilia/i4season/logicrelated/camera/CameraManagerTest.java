/*
 * Exercises the camera layer. I4seasonCamera status changes become app broadcasts and set
 * CameraManager.mProgrammeType. Listeners on the shared CameraEventObserver are deduplicated and
 * removed by identity, and the vendor check refuses unknown models. Device keys and a refused
 * licence are driven through the UStorageDeviceModule singleton. Tests that change singletons
 * restore them in finally blocks, and the device tests poll against a deadline because their
 * results arrive asynchronously.
 */
package com.talrilia.i4season.logicrelated.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jni.UStorageDeviceModule;
import com.talrilia.i4season.logicrelated.camera.i4season.I4seasonCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import licenceserver.LicenceServerStub;

@RunWith(RobolectricTestRunner.class)
public class CameraManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the actions of every broadcast the application has sent so far, in sending order.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void sdkStatusBecomesBroadcastAndProgrammeType() {
        I4seasonCamera camera = new I4seasonCamera(new CameraEventObserver());
        // Status 1 and then online code 33 are the inputs that lead to the find and
        // registration-success broadcasts asserted below.
        camera.setStatus(0, 1);
        camera.cameraOnlineOrOffline(33);
        assertEquals(1, CameraManager.mProgrammeType);
        // the login fails: the error is sent with its code and the programme type ends
        camera.setStatus(0, 3);
        assertEquals(0, CameraManager.mProgrammeType);

        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        assertEquals(List.of("DEVICE_FIND_NOTIFY", "DEVICE_REGIST_SUCCFUL_NOTIFY", "DEVICE_REGIST_ERROR_NOTIFY"), broadcasts());
        // The failure code passed to setStatus, 3, travels as the DEVICE_REGIST_ERROR_INFO extra
        // of the third broadcast.
        assertEquals(3, intents.get(2).getIntExtra("DEVICE_REGIST_ERROR_INFO", -1));
    }

    /**
     * Counts battery callbacks; the Wi-Fi info method is empty, and implementing it lets the same
     * object be registered in both slots.
     */
    static class Battery implements CameraEventObserver.OnBatteryAndChargingListener,
            CameraEventObserver.OnWifiCameraInfoListener {
        int calls;

        @Override
        public void onBatteryAndCharging(float level, boolean isCharging, int status) {
            calls++;
        }

        @Override
        public void onWifiCameraInfoListener(com.jni.WifiCameraInfo.WifiCameraStatusInfo info) {
        }
    }

    @Test
    public void listenersAreAddedOnceAndRemovedByIdentityFromEverySlot() {
        CameraManager manager = CameraManager.getInstance();
        Battery home = new Battery();
        Battery view = new Battery();
        manager.setOnBatteryAndChargingListener(home);
        manager.setOnBatteryAndChargingListener(view);
        // Registering view twice must still give a single call per event, as the asserts after the
        // send show.
        manager.setOnBatteryAndChargingListener(view);
        manager.setOnWifiCameraInfoListener(view);
        manager.mCameraEventObserver.sendAllEventResponse2BatteryAndChargingObserver(1, 50f, 0, 0);
        assertEquals(1, home.calls);
        assertEquals(1, view.calls);

        // the view removes itself under the Wi-Fi info slot only: it leaves the battery slot too, home stays
        manager.removeEventObserverListenser(14, view);
        manager.mCameraEventObserver.sendAllEventResponse2BatteryAndChargingObserver(1, 49f, 0, 0);
        assertEquals(2, home.calls);
        assertEquals(1, view.calls);
        // Removes home from the singleton so that it does not remain registered for later tests.
        manager.removeEventObserverListenser(9, home);
    }

    @Test
    public void vendorCheckRefusesUnlistedModels() {
        CameraManager manager = CameraManager.getInstance();
        assertFalse(manager.checkVendor("any", "XRH-OTHER"));
        // A null model is refused like an unlisted one rather than throwing.
        assertFalse(manager.checkVendor("any", null));
    }

    static class Keys implements CameraEventObserver.OnKeyPhotoOrRecoderListener, CameraEventObserver.OnKeyZoomListener {
        /**
         * Volatile because the key callbacks change these while the test thread sleeps and polls
         * them.
         */
        volatile int photoKeys;
        volatile boolean zoomIn;

        @Override
        public void onKeyTakePhoto() {
            photoKeys++;
        }

        @Override
        public void onKeyRecoderBegin() {
        }

        @Override
        public void onKeyRecoderEnd() {
        }

        @Override
        public void onKeyZoom(boolean isZoomIn) {
            zoomIn = isZoomIn;
        }
    }

    @Test
    public void deviceShutterAndZoomKeysReachTheScreen() throws Exception {
        // A one-element array lets the anonymous observer reach a camera that is built only after
        // the observer exists.
        final I4seasonCamera[] camera = new I4seasonCamera[1];
        // the camera is put in the state a passed licence check leaves
        CameraEventObserver observer = new CameraEventObserver() {
            @Override
            public void cameraLicCheck(boolean flag, int type) {
                camera[0].setmOnlineStatus(33);
            }
        };
        camera[0] = new I4seasonCamera(observer);
        Keys keys = new Keys();
        observer.addListener(CameraEventObserver.KEY_PHOTO_RECODER, keys);
        observer.addListener(CameraEventObserver.KEY_ZOOM, keys);
        UStorageDeviceModule device = UStorageDeviceModule.getInstance();
        device.setDeviceCallback(camera[0]);
        // Key state 1, 2 is what the asserts below expect to arrive as a shutter press and a
        // zoom-in.
        device.setKeyState(1, 2);
        try {
            device.wificallbackstart(app, "XRH-CAM", "127.0.0.1", 0, 0);
            long end = System.currentTimeMillis() + 10000;
            while (keys.photoKeys == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue(keys.photoKeys > 0);
            assertTrue(keys.zoomIn);
        } finally {
            // Clears the key state, points the SDK at no device, and gives the callback back to
            // the manager's programme, so later tests find the singleton as before.
            device.setKeyState(0, 0);
            device.wificallbackstart(app, "", "0.0.0.0", 0, 0);
            device.setDeviceCallback(CameraManager.getInstance().getProgramme());
        }
    }

    @Test
    public void deviceComingOnlineIsTakenOfflineWhenTheLicenceServerRefuses() throws Exception {
        // Port 0 lets the stub take any free port, and its URL reaches the code under test through
        // the system property.
        LicenceServerStub server = LicenceServerStub.start(0);
        System.setProperty(CameraConstant.LICENSE_SERVER_URL_PROPERTY, server.url());
        try {
            CameraManager.getInstance().init(app);
            // the phone joins the camera's Wi-Fi: the SDK is pointed at the device's address
            UStorageDeviceModule.getInstance().wificallbackstart(app, "XRH-CAM", "127.0.0.1", 8080, 0);
            long end = System.currentTimeMillis() + 15000;
            while (!broadcasts().contains("DEVICE_OFFLINE_NOTIFY") && System.currentTimeMillis() < end) {
                // Each pass idles the main looper so that work posted to it runs, then sleeps 50
                // ms, for at most 15 seconds.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Registration succeeds first, and only the licence refusal that follows takes the
            // device offline again.
            assertEquals(List.of("DEVICE_FIND_NOTIFY", "DEVICE_REGIST_SUCCFUL_NOTIFY", "LICENSE_CHECK_ERROR",
                    "DEVICE_OFFLINE_NOTIFY"), broadcasts());
            assertFalse(CameraManager.getInstance().getDeviceOnlineStatus());
        } finally {
            UStorageDeviceModule.getInstance().wificallbackstart(app, "", "0.0.0.0", 0, 0);
            System.clearProperty(CameraConstant.LICENSE_SERVER_URL_PROPERTY);
            server.stop();
        }
    }
}
