/*
 * Checks that RecodeInstans ends a recording it cannot encode. record() starts the shared
 * recorder, feeds it five bitmaps and stops it twice, while Result collects the callbacks, which
 * may come from another thread. A zero frame size, and an AVC encoder whose configure step throws,
 * must each report one encoder failure and exactly one end, with a file that
 * FileUtil.checkVideoFile rejects.
 */
package com.talrilia.i4season.logicrelated.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;

import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecodeInstansTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records what RecodeInstans reports for one recording. */
    private static class Result implements RecodeInstans.RecodeEndInterface {
        final List<String> ends = new ArrayList<>();
        final CountDownLatch ended = new CountDownLatch(1);
        int faild;

        @Override
        public synchronized void recoderEnd(String path) {
            ends.add(path);
            ended.countDown();
        }

        @Override
        public synchronized void initMediaCodecFaild(int width, int height, int bitRate, int frameRate) {
            faild++;
        }

        List<String> await() throws InterruptedException {
            assertTrue(ended.await(10, TimeUnit.SECONDS));
            // The extra 100 ms gives a second, unwanted recoderEnd time to arrive, so that the
            // size checks can catch it.
            Thread.sleep(100);
            // Reads the list under the same monitor the callbacks hold while writing it.
            synchronized (this) {
                return ends;
            }
        }
    }

    private Result record(int width, int height) throws Exception {
        RecordParams params = new RecordParams();
        params.setRecordPath(new File(folder.getRoot(), "Video_1").getPath());
        params.setRecordDuration(0);
        params.setVoiceClose(true);
        Result result = new Result();
        RecodeInstans.getInstance().startRecording(params, width, height, 25, result);
        for (int i = 0; i < 5; i++) {
            Bitmap frame = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(40 * i, 200, 90));
            RecodeInstans.getInstance().setFram(frame);
            // The recorder must not recycle the caller's bitmap after taking the frame.
            assertFalse(frame.isRecycled());
            Thread.sleep(40);
        }
        RecodeInstans.getInstance().stopRecording();
        // The second stop must not report a second end, since one recoderEnd is expected per
        // recording.
        RecodeInstans.getInstance().stopRecording();
        return result;
    }

    @Test
    public void noFrameSizeOrBrokenEncoderEndsWithRejectedFile() throws Exception {
        Result noSize = record(0, 0);
        // faild is read as soon as record returns, so the failure must already be counted by then.
        assertEquals(1, noSize.faild);
        List<String> ends = noSize.await();
        assertEquals(1, ends.size());
        assertFalse(FileUtil.checkVideoFile(ends.get(0)));

        // An AVC encoder whose configure step throws makes the codec setup fail even at a valid 64
        // by 48 size.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(16, 16,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(java.nio.ByteBuffer in, java.nio.ByteBuffer out) {
                    }

                    @Override
                    public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto, int flags) {
                        throw new IllegalStateException("no encoder");
                    }
                }));
        Result broken = record(64, 48);
        assertEquals(1, broken.faild);
        ends = broken.await();
        assertEquals(1, ends.size());
        assertFalse(FileUtil.checkVideoFile(ends.get(0)));
    }
}
