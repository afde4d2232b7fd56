/*
 * Records camera frames to an MP4 file. startRecording builds a Recording, which sets up an H.264
 * encoder and a muxer and starts its own thread if that works. setFram hands each bitmap to it,
 * and stopRecording asks it to finish. The recording thread takes the newest pending frame,
 * converts it to YUV, queues it with a microsecond timestamp and moves the encoded output into the
 * muxer. On finish it sends end of stream, closes the file and calls recoderEnd. The singleton's
 * lock guards only which Recording is current; each Recording guards its own hand-over fields.
 */
package com.talrilia.i4season.logicrelated.encoder;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the camera frames into an MP4 file: the bitmaps given to setFram are encoded with an
 * H.264 MediaCodec and written by a MediaMuxer on a thread of the recording's own. Every
 * startRecording gets exactly one recoderEnd, after the file is closed; a recording that failed
 * reports a path with no file behind it.
 */
public class RecodeInstans {

    private static final String TAG = "RecodeInstans";
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final String SUFFIX = ".mp4";
    private static final long TIMEOUT_US = 10000;
    private static final long END_WAIT_MS = 3000;

    /**
     * Created lazily in getInstance under the class lock.
     */
    private static RecodeInstans mInstance;
    /**
     * The current recording, or null; replaced only under this object's lock.
     */
    private Recording mRecording;

    public interface RecodeEndInterface {
        void recoderEnd(String path);

        void initMediaCodecFaild(int width, int height, int bitRate, int frameRate);
    }

    public static synchronized RecodeInstans getInstance() {
        if (mInstance == null) {
            mInstance = new RecodeInstans();
        }
        return mInstance;
    }

    /**
     * The size is rounded down to multiples of 16, which every encoder takes; frames are scaled to
     * it. A size of 0 (no frame seen yet) or an encoder that can't be set up gives
     * initMediaCodecFaild now and a failed recoderEnd when the recording is stopped.
     */
    public synchronized void startRecording(RecordParams params, int width, int height, int frameRate, RecodeEndInterface recodeEnd) {
        // A running recording is finished first, so its recoderEnd is still delivered, though
        // possibly after the new recording has started.
        stopRecording();
        // Rounding example: 1000x562 becomes 992x560, while 1280x720 is kept.
        mRecording = new Recording(params.getRecordPath() + SUFFIX, width / 16 * 16, height / 16 * 16, frameRate, recodeEnd);
    }

    /** The bitmap is only read, never changed or recycled: it is shown on screen as well. */
    public void setFram(Bitmap frame) {
        Recording recording;
        // Only the reference is read under the lock. offer then locks the Recording, so a slow
        // scale does not block startRecording or stopRecording.
        synchronized (this) {
            recording = mRecording;
        }
        if (recording != null && frame != null) {
            recording.offer(frame);
        }
    }

    public synchronized void stopRecording() {
        if (mRecording != null) {
            // finish does not wait. recoderEnd comes later from the recording thread, or at once
            // on this thread if set-up failed.
            mRecording.finish();
            mRecording = null;
        }
    }

    /**
     * Holds one file's encoder, muxer and thread. The fields from mPendingFrame down are shared
     * with setFram's thread under this object's lock; the rest are set in the constructor and then
     * used by the recording thread.
     */
    private static class Recording extends Thread {
        private final String mPath;
        private final int mWidth;
        private final int mHeight;
        private final RecodeEndInterface mRecodeEnd;
        private MediaCodec mCodec;
        private MediaMuxer mMuxer;
        /**
         * Chosen in setUp: true writes interleaved U and V bytes, false writes a U plane followed
         * by a V plane.
         */
        private boolean mSemiPlanar = true;
        /**
         * Muxer track, -1 until the encoder reports its output format; the muxer is started at
         * that point.
         */
        private int mTrack = -1;
        /**
         * Counts samples written. A recording with none is treated as failed and its file is
         * deleted.
         */
        private int mSamples;
        private boolean mFailed;
        private int[] mArgb;
        private byte[] mYuv;
        /**
         * Last queued timestamp in microseconds, kept strictly increasing; -1 before the first
         * frame.
         */
        private long mLastPts = -1;

        // Handed over from setFram; a newer frame replaces one the encoder has not taken yet.
        private Bitmap mPendingFrame;
        private long mPendingPts;
        private long mStartNanos = -1;
        private boolean mFinishing;

        Recording(String path, int width, int height, int frameRate, RecodeEndInterface recodeEnd) {
            super("RecodeInstans");
            mPath = path;
            mWidth = width;
            mHeight = height;
            mRecodeEnd = recodeEnd;
            // Uses the rounded size, so 1280x720 gives 3,686,400 bit/s.
            int bitRate = width * height * 4;
            // The thread starts only after set-up succeeds. On failure mCodec is null, which makes
            // offer drop frames and finish report at once.
            if (setUp(bitRate, frameRate)) {
                start();
            } else {
                recodeEnd.initMediaCodecFaild(width, height, bitRate, frameRate);
            }
        }

        private boolean setUp(int bitRate, int frameRate) {
            // A size of 0 comes from startRecording being called before any frame was seen.
            if (mWidth <= 0 || mHeight <= 0) {
                Log.e(TAG, "no frame size for " + mPath);
                return false;
            }
            try {
                mCodec = MediaCodec.createEncoderByType(MIME);
                int colorFormat = colorFormat(mCodec);
                // Any format other than planar, including the flexible fallback, is filled in the
                // semi-planar layout.
                mSemiPlanar = colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                MediaFormat format = MediaFormat.createVideoFormat(MIME, mWidth, mHeight);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
                // One key frame per second.
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mCodec.start();
                // The muxer creates the output file here, which is why a failure deletes it below.
                mMuxer = new MediaMuxer(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                mArgb = new int[mWidth * mHeight];
                // One Y byte per pixel plus a quarter each for U and V, so 1280x720 needs
                // 1,382,400 bytes.
                mYuv = new byte[mWidth * mHeight * 3 / 2];
                return true;
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "encoder set-up failed", e);
                // release copes with a codec that never started; mCodec is nulled afterwards so
                // nothing later uses it.
                release();
                mCodec = null;
                new File(mPath).delete();
                return false;
            }
        }

        /** A YUV 4:2:0 layout the encoder lists, semi-planar (NV12) when it names neither. */
        private static int colorFormat(MediaCodec codec) {
            try {
                // The first of the two YUV 4:2:0 formats found in the encoder's list is used.
                for (int format : codec.getCodecInfo().getCapabilitiesForType(MIME).colorFormats) {
                    if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                            || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                        return format;
                    }
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "no codec capabilities", e);
            }
            return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
        }

        synchronized void offer(Bitmap frame) {
            // Frames are dropped after finish, or when set-up failed.
            if (mCodec == null || mFinishing) {
                return;
            }
            long now = System.nanoTime();
            // The first frame fixes time zero. Frames offered 0 ms and 33 ms after it get 0 and
            // 33,000 µs.
            if (mStartNanos < 0) {
                mStartNanos = now;
            }
            // createScaledBitmap can return the same object when the size already matches. The
            // copy below means the recording thread always owns, and may recycle, its bitmap,
            // while the caller's bitmap is left untouched.
            Bitmap scaled = Bitmap.createScaledBitmap(frame, mWidth, mHeight, true);
            if (scaled == frame) {
                scaled = frame.copy(Bitmap.Config.ARGB_8888, false);
            }
            // A frame the thread has not taken yet is recycled and replaced, so a slow encoder
            // drops frames rather than queueing them.
            if (mPendingFrame != null) {
                mPendingFrame.recycle();
            }
            mPendingFrame = scaled;
            mPendingPts = (now - mStartNanos) / 1000;
            notifyAll();
        }

        void finish() {
            // No thread was started, so nothing else will call recoderEnd.
            if (mCodec == null) {
                mRecodeEnd.recoderEnd(mPath);
                return;
            }
            synchronized (this) {
                mFinishing = true;
                notifyAll();
            }
        }

        @Override
        public void run() {
            try {
                while (true) {
                    Bitmap frame;
                    long pts;
                    synchronized (this) {
                        // Wakes on a new frame or on finish. A frame offered before finish is
                        // still taken and encoded.
                        while (mPendingFrame == null && !mFinishing) {
                            wait();
                        }
                        frame = mPendingFrame;
                        pts = mPendingPts;
                        mPendingFrame = null;
                    }
                    // A null frame here means finishing with nothing pending.
                    if (frame == null) {
                        break;
                    }
                    encode(frame, pts);
                    // Recycled right after it is queued; this copy was made in offer and nothing
                    // else holds it.
                    frame.recycle();
                    drain(false);
                }
                // End of stream needs an input buffer, so this waits up to 3 s for one. Its
                // timestamp follows the last frame, or is 0 if no frame was queued.
                int index = mCodec.dequeueInputBuffer(END_WAIT_MS * 1000);
                if (index >= 0) {
                    mCodec.queueInputBuffer(index, 0, 0, Math.max(mLastPts + 1, 0), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    // Without a buffer in time, the end marker is skipped and only the output
                    // drained so far is kept.
                    drain(true);
                }
                // stop is called only once a track was added, because stopping a muxer that never
                // started would throw.
                if (mTrack >= 0) {
                    mMuxer.stop();
                }
                // Even when the stream ends cleanly, a file with no samples counts as failed.
                mFailed = mSamples == 0;
            } catch (InterruptedException | RuntimeException e) {
                Log.e(TAG, "recording failed", e);
                mFailed = true;
            }
            // Released on every path before recoderEnd, so the file is closed by the time the
            // callback gets the path.
            release();
            if (mFailed) {
                new File(mPath).delete();
            }
            // Called exactly once per started thread, failed or not.
            mRecodeEnd.recoderEnd(mPath);
        }

        /** The frame is dropped when the encoder has no free input buffer in time. */
        private void encode(Bitmap frame, long pts) {
            // Waits up to 10 ms for an input buffer.
            int index = mCodec.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                return;
            }
            toYuv(frame);
            ByteBuffer input = mCodec.getInputBuffer(index);
            input.clear();
            input.put(mYuv);
            // A frame at the same time as the last one, or earlier, is moved 1 µs past it: pts 500
            // after 500 becomes 501.
            mLastPts = Math.max(pts, mLastPts + 1);
            mCodec.queueInputBuffer(index, 0, mYuv.length, mLastPts, 0);
        }

        /** Moves the encoded output into the muxer; to the end of the stream when untilEnd. */
        private void drain(boolean untilEnd) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long deadline = System.currentTimeMillis() + END_WAIT_MS;
            while (true) {
                // After a frame, only output that is already ready is taken. At the end it polls
                // 10 ms at a time, up to 3 s in total.
                int index = mCodec.dequeueOutputBuffer(info, untilEnd ? TIMEOUT_US : 0);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (!untilEnd || System.currentTimeMillis() > deadline) {
                        return;
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Happens once, before the first real output; adding the track and starting
                    // the muxer here is what lets samples be written.
                    mTrack = mMuxer.addTrack(mCodec.getOutputFormat());
                    mMuxer.start();
                } else if (index >= 0) {
                    ByteBuffer output = mCodec.getOutputBuffer(index);
                    // Codec-config buffers are skipped because the track's format already carries
                    // them. Empty buffers and any output before the track exists are dropped too.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && mTrack >= 0) {
                        output.position(info.offset);
                        output.limit(info.offset + info.size);
                        mMuxer.writeSampleData(mTrack, output, info);
                        mSamples++;
                    }
                    mCodec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return;
                    }
                }
            }
        }

        /** ARGB to YUV 4:2:0 (BT.601), chroma taken from the top-left pixel of each 2x2 block. */
        private void toYuv(Bitmap frame) {
            // Reads the scaled frame into mArgb, one int per pixel, row by row.
            frame.getPixels(mArgb, 0, mWidth, 0, 0, mWidth, mHeight);
            int frameSize = mWidth * mHeight;
            int step = mSemiPlanar ? 2 : 1;
            // For 16x16, frameSize is 256. Semi-planar puts U at 256, 258, … and V at 257, 259, …;
            // planar puts U at 256 to 319 and V at 320 to 383.
            int u = frameSize;
            int v = mSemiPlanar ? frameSize + 1 : frameSize + frameSize / 4;
            int i = 0;
            for (int y = 0; y < mHeight; y++) {
                for (int x = 0; x < mWidth; x++, i++) {
                    int r = (mArgb[i] >> 16) & 0xff;
                    int g = (mArgb[i] >> 8) & 0xff;
                    int b = mArgb[i] & 0xff;
                    // White (255, 255, 255) gives Y 235 and U = V = 128; black gives Y 16.
                    mYuv[i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    // Only even rows and columns write chroma, so each 2x2 block adds one U and
                    // one V. The 16-rounding keeps width and height even, so the counts fill the
                    // buffer exactly.
                    if ((y & 1) == 0 && (x & 1) == 0) {
                        mYuv[u] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        mYuv[v] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                        u += step;
                        v += step;
                    }
                }
            }
        }

        private void release() {
            if (mCodec != null) {
                try {
                    // stop throws if the codec never started or has failed; release still runs
                    // after it.
                    mCodec.stop();
                } catch (RuntimeException e) {
                    Log.w(TAG, "codec stop", e);
                }
                mCodec.release();
            }
            if (mMuxer != null) {
                try {
                    mMuxer.release();
                } catch (RuntimeException e) {
                    Log.w(TAG, "muxer release", e);
                }
            }
        }
    }
}
