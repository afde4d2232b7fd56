package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void photoIsSavedAsJpegInTheCameraFolder() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        String path = AppPathInfo.getSaveCameraDataPath() + File.separator + "Photo_1" + Constant.SAVE_PHOTO_SUFFIX;
        assertTrue(FileUtil.bytesToImageBitmap(bmp, path));
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(bytes, 2));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals(64, options.outWidth);

        // a folder that does not exist cannot take the file
        assertFalse(FileUtil.bytesToImageBitmap(bmp, path + "/missing/Photo_2.jpg"));
    }

    @Test
    public void videoFileMustExistAndHoldData() throws Exception {
        File video = new File(AppPathInfo.getSaveCameraDataPath(), "Video_1.mp4");
        assertFalse(FileUtil.checkVideoFile(video.getPath()));
        video.createNewFile();
        assertFalse(FileUtil.checkVideoFile(video.getPath()));
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        assertTrue(FileUtil.checkVideoFile(video.getPath()));
    }
}
