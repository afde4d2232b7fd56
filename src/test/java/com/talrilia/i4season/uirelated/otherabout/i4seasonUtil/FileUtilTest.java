/*
 * Checks, under Robolectric, what FileUtil is expected to report for two cases: saving a bitmap to
 * a path under a subfolder the test never creates must fail, and a video file must be reported as
 * failure while it is absent or empty and as success once it holds bytes.
 */
package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void aPhotoWithoutItsFolderOrAVideoWithoutDataIsAFailure() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        String missing = AppPathInfo.getSaveCameraDataPath() + "/missing/Photo_2" + Constant.SAVE_PHOTO_SUFFIX;
        assertFalse(FileUtil.bytesToImageBitmap(bmp, missing));

        File video = new File(AppPathInfo.getSaveCameraDataPath(), "Video_1.mp4");
        assertFalse(FileUtil.checkVideoFile(video.getPath()));
        // Only creating the file is not enough; the check is expected to pass only after the four
        // bytes below are written.
        video.createNewFile();
        assertFalse(FileUtil.checkVideoFile(video.getPath()));
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        assertTrue(FileUtil.checkVideoFile(video.getPath()));
    }
}
