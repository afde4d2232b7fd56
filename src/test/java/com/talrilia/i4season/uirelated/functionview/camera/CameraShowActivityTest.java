/*
 * Runs the camera screen against a device that joins over a local connection and reports the model
 * named in the stub.camera.model system property. open() brings that device online, starts
 * CameraShowActivity from the intent MainFrameHandleInstance builds, and waits until a frame
 * handed to the test's listener is shown. close() and tearDown() destroy the screen and send an
 * empty connection report. The tests cover which view each model gets, the gyroscope view's Timer,
 * the grey filter and mirror, the battery and movement prompts, and saving photos and recordings
 * into the camera folder.
 */
package com.talrilia.i4season.uirelated.functionview.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jni.UStorageDeviceModule;
import com.talrilia.i4season.R;
import com.talrilia.i4season.logicrelated.camera.CameraEventObserver;
import com.talrilia.i4season.logicrelated.camera.CameraManager;
import com.talrilia.i4season.logicrelated.camera.reportlic.ReportLicInstance;
import com.talrilia.i4season.uirelated.functionview.camera.view.BaseCameraView;
import com.talrilia.i4season.uirelated.functionview.camera.view.BlackInstrumentView;
import com.talrilia.i4season.uirelated.functionview.camera.view.GyroscopeView;
import com.talrilia.i4season.uirelated.functionview.camera.view.ScalingView;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.dialog.LowBatteryDialog;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CameraShowActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final UStorageDeviceModule device = UStorageDeviceModule.getInstance();
    private ActivityController<CameraShowActivity> screen;
    // the latest frames the camera hands to the screens
    private final LinkedList<Bitmap> frames = new LinkedList<>();
    /**
     * Keeps the last 30 bitmaps handed to this listener, newest first, under the list's lock.
     * open() accepts a shown image only if it is one of them.
     */
    private final CameraEventObserver.OnAcceptBitmapListener deviceFrames = bitmap -> {
        synchronized (frames) {
            frames.addFirst(bitmap);
            if (frames.size() > 30) {
                frames.removeLast();
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        // The manager is set up and this listener added before each test; tearDown removes the
        // listener again.
        CameraManager.getInstance().init(app);
        CameraManager.getInstance().setOnAcceptBitmapListener(deviceFrames);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // the online check is held busy, so its refusal never comes: the camera stays as a passed licence check leaves it
        licenceCheckBusy(true);
    }

    @After
    public void tearDown() throws Exception {
        // The screen is destroyed first. The finally block then restores the shared singletons
        // even if that step throws: it sends the empty connection report, clears the model
        // property, turns black-and-white and mirror off, and releases the licence check.
        try {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        } finally {
            device.wificallbackstart(app, "", "0.0.0.0", 0, 0);
            CameraManager.getInstance().removeEventObserverListenser(2, deviceFrames);
            System.clearProperty("stub.camera.model");
            CameraManager.getInstance().changeBlackWhiteModel(false);
            CameraManager.getInstance().mirrorSwitch(false);
            licenceCheckBusy(false);
        }
    }

    /**
     * Writes the private mRunning flag of the ReportLicInstance singleton by reflection. tearDown
     * sets it back to false so it does not stay true for later tests.
     */
    private static void licenceCheckBusy(boolean busy) throws Exception {
        Field running = ReportLicInstance.class.getDeclaredField("mRunning");
        running.setAccessible(true);
        running.setBoolean(ReportLicInstance.getInstance(), busy);
    }

    /**
     * Polls for up to 15 seconds of real time. Each round moves the main looper clock 50 ms and
     * sleeps 50 ms, so work off the main looper can also proceed. The last check is asserted, so a
     * condition that is never met fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The device of that model joins and comes online; the screen opens as the homepage opens it. */
    private CameraShowActivity open(String model) throws Exception {
        // The model property is set before the device connects, and the wait below checks that the
        // manager is online and reports this model.
        System.setProperty("stub.camera.model", model);
        device.wificallbackstart(app, "XRH-CAM", "127.0.0.1", 8080, 0);
        await(() -> CameraManager.getInstance().getDeviceOnlineStatus()
                && model.equals(CameraManager.getInstance().getDeviceModelName()));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MainFrameHandleInstance.getInstance().showCameraShowActivity(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        screen = Robolectric.buildActivity(CameraShowActivity.class, intent).setup();
        CameraShowActivity activity = screen.get();
        ImageView show = view(activity).getmCameraShow();
        // The screen counts as open only once its ImageView shows one of the bitmaps that came
        // through the frame listener.
        await(() -> {
            Drawable image = show.getDrawable();
            synchronized (frames) {
                return image instanceof BitmapDrawable && frames.contains(((BitmapDrawable) image).getBitmap());
            }
        });
        return activity;
    }

    /**
     * The camera view is taken as the last child of app_content_view.
     */
    private static BaseCameraView view(CameraShowActivity activity) {
        ViewGroup container = activity.findViewById(R.id.app_content_view);
        return (BaseCameraView) container.getChildAt(container.getChildCount() - 1);
    }

    private void close() {
        screen.pause().stop().destroy();
        screen = null;
        device.wificallbackstart(app, "", "0.0.0.0", 0, 0);
    }

    @Test
    public void theModelChoosesTheViewAndDeviceFramesReachIt() throws Exception {
        // The model at index i must get the view class at the same index: XRH-BLACK a
        // BlackInstrumentView, BK7231U-XRH-C6 a ScalingView and i4S-BK7231U-AISEE a GyroscopeView.
        String[] models = {"XRH-BLACK", "BK7231U-XRH-C6", "i4S-BK7231U-AISEE"};
        Class<?>[] views = {BlackInstrumentView.class, ScalingView.class, GyroscopeView.class};
        for (int i = 0; i < models.length; i++) {
            assertEquals(models[i], views[i], view(open(models[i])).getClass());
            close();
        }
    }

    /** A cancelled Timer refuses new tasks. */
    private static boolean stopped(Timer timer) {
        // A no-op task is scheduled a minute ahead. schedule throws IllegalStateException on a
        // cancelled Timer, so the outcome tells whether the timer was stopped.
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            return false;
        } catch (IllegalStateException cancelled) {
            return true;
        }
    }

    @Test
    public void gyroscopeCounterTimerIsReplacedOnRotationAndStoppedOnClose() throws Exception {
        CameraShowActivity activity = open("i4S-BK7231U-AISEE");
        // The gyroscope view's private timer field is read before and after the orientation
        // switch. The old Timer must be cancelled and the new one running, and close must then
        // cancel the new one.
        Field timer = GyroscopeView.class.getDeclaredField("timer");
        timer.setAccessible(true);
        Timer before = (Timer) timer.get(view(activity));
        activity.changeLandOrPortrait(false);
        Timer after = (Timer) timer.get(view(activity));
        assertTrue(stopped(before));
        assertFalse(stopped(after));
        close();
        assertTrue(stopped(after));
    }

    /**
     * Pixels come back in row order, so index = y * width + x.
     */
    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static boolean isGrey(Bitmap bitmap) {
        for (int pixel : pixels(bitmap)) {
            // Pixels that are not fully opaque are skipped. Any opaque pixel whose red, green and
            // blue differ makes the bitmap not grey.
            if (Color.alpha(pixel) == 255 && (Color.red(pixel) != Color.green(pixel) || Color.green(pixel) != Color.blue(pixel))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isLeftRightFlipOf(Bitmap shown, Bitmap frame) {
        int width = frame.getWidth();
        if (shown.getWidth() != width || shown.getHeight() != frame.getHeight()) {
            return false;
        }
        int[] flipped = pixels(shown);
        int[] original = pixels(frame);
        for (int i = 0; i < original.length; i++) {
            int x = i % width;
            // i - x is the start of the row and width - 1 - x is the mirrored column. With width
            // 4, i = 5 gives x = 1, so it is compared with index 4 + 2 = 6.
            if (flipped[i] != original[i - x + width - 1 - x]) {
                return false;
            }
        }
        // A frame that equals its own flip does not count, so a pass proves that the image was
        // actually changed.
        return !Arrays.equals(flipped, original);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filterAndMirrorChangeTheShownFrame() throws Exception {
        // each frame the camera decoded, by the frame the screens are handed for it
        Field programmeField = CameraManager.class.getDeclaredField("mProgramme");
        programmeField.setAccessible(true);
        Object programme = programmeField.get(CameraManager.getInstance());
        Field decoded = programme.getClass().getDeclaredField("mBitmap");
        decoded.setAccessible(true);
        // Keyed by identity, because the lookup needs the very bitmap object the ImageView shows.
        IdentityHashMap<Bitmap, Bitmap> deviceFrameOf = new IdentityHashMap<>();
        CameraEventObserver.OnAcceptBitmapListener pairs = bitmap -> {
            try {
                synchronized (deviceFrameOf) {
                    // When a bitmap is handed over, the decoded bitmap at that moment is stored as
                    // its source frame.
                    deviceFrameOf.put(bitmap, (Bitmap) decoded.get(programme));
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        };
        CameraManager.getInstance().setOnAcceptBitmapListener(pairs);
        try {
            CameraShowActivity activity = open("BK7231U-XRH-C6");
            ImageView show = view(activity).getmCameraShow();
            // Before any filter the shown frame has colour, so the later grey result comes from
            // the switch.
            assertFalse(isGrey(((BitmapDrawable) show.getDrawable()).getBitmap()));

            // The first click turns grey on and the wait sees a grey frame. The second click turns
            // it off before the mirror is switched on.
            activity.findViewById(R.id.camera_color_model_rl).performClick();
            await(() -> isGrey(((BitmapDrawable) show.getDrawable()).getBitmap()));
            activity.findViewById(R.id.camera_color_model_rl).performClick();

            activity.findViewById(R.id.camera_mirror_rl).performClick();
            // A shown bitmap passes only if its paired decoded frame is known and the bitmap is
            // that frame flipped left to right.
            await(() -> {
                Bitmap shown = ((BitmapDrawable) show.getDrawable()).getBitmap();
                synchronized (deviceFrameOf) {
                    Bitmap frame = deviceFrameOf.get(shown);
                    return frame != null && isLeftRightFlipOf(shown, frame);
                }
            });
        } finally {
            // The pairing listener is removed even when an assertion fails.
            CameraManager.getInstance().removeEventObserverListenser(2, pairs);
        }
    }

    @Test
    public void lowBatteryChargingAndNotMovedReachTheScreen() throws Exception {
        CameraShowActivity activity = open("XRH-BLACK");
        // setBattery(10, false) must bring up a LowBatteryDialog, and its close button must hide
        // it.
        device.setBattery(10, false);
        await(() -> ShadowDialog.getLatestDialog() instanceof LowBatteryDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog low = ShadowDialog.getLatestDialog();
        low.findViewById(R.id.low_battery_close).performClick();
        assertFalse(low.isShowing());

        // setBattery(50, true) must switch the battery icon to the ic_charing drawable without
        // showing the low-battery dialog again.
        device.setBattery(50, true);
        ImageView battery = activity.findViewById(R.id.camera_battery);
        await(() -> shadowOf(battery.getDrawable()).getCreatedFromResId() == R.drawable.ic_charing);
        assertFalse(low.isShowing());

        // setNeedMove(true) must make the long_time_prompt view visible.
        device.setNeedMove(true);
        await(() -> activity.findViewById(R.id.long_time_prompt).getVisibility() == View.VISIBLE);
    }

    private static List<File> saved(String suffix) {
        List<File> files = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, which is treated as
        // no files.
        File[] all = new File(AppPathInfo.getSaveCameraDataPath()).listFiles();
        for (File file : all == null ? new File[0] : all) {
            if (file.getName().endsWith(suffix)) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Waits for the App_Save_Success text as the latest toast, then resets toasts so the next wait
     * needs a new one.
     */
    private void awaitSuccessToast() throws InterruptedException {
        String success = Strings.getString(R.string.App_Save_Success, app);
        await(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void shutterSavesTheFrameAsJpeg() throws Exception {
        CameraShowActivity activity = open("XRH-BLACK");
        // Files already present are removed from the later list, so exactly one new .jpg must
        // remain.
        List<File> before = saved(".jpg");
        activity.findViewById(R.id.camera_take_photo).performClick();
        awaitSuccessToast();

        List<File> photos = saved(".jpg");
        photos.removeAll(before);
        assertEquals(1, photos.size());
        try (FileInputStream in = new FileInputStream(photos.get(0))) {
            // A JPEG file begins with the bytes 0xFF 0xD8.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void recordControlSavesAnMp4AndBackWaitsForTheRecordingToEnd() throws Exception {
        // 640 * 480 * 3 / 2 is 460800 bytes. It serves as both the input and output buffer size of
        // the stub AVC encoder, which copies each input buffer to its output.
        int size = 640 * 480 * 3 / 2; // room for a whole device frame
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(size, size, (in, out) -> out.put(in)));
        CameraShowActivity activity = open("XRH-BLACK");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        List<File> before = saved(".mp4");
        // a connection report shows the recording time only while recording
        View recordTime = activity.findViewById(R.id.camera_take_recode_ll);
        // updateUi(true) must leave the recording time hidden before the record button is pressed
        // and show it afterwards.
        view(activity).updateUi(true);
        assertEquals(View.GONE, recordTime.getVisibility());

        activity.findViewById(R.id.camera_take_record).performClick();
        view(activity).updateUi(true);
        assertEquals(View.VISIBLE, recordTime.getVisibility());
        for (int i = 0; i < 20; i++) { // a second of frames
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Back during recording does not finish the screen.
        activity.dispatchKeyEvent(back);
        assertFalse(activity.isFinishing());

        // The second click stops the recording. The save toast and one new non-empty .mp4 must
        // follow, and after that Back finishes the screen.
        activity.findViewById(R.id.camera_take_record).performClick();
        awaitSuccessToast();
        List<File> videos = saved(".mp4");
        videos.removeAll(before);
        assertEquals(1, videos.size());
        assertTrue(videos.get(0).length() > 0);
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }
}
