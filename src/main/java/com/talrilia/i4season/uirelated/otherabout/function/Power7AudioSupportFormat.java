package com.talrilia.i4season.uirelated.otherabout.function;

/**
 * The media formats the phone's player plays, by file extension: video names add
 * SUPPORT_VIDEO to the mark, audio names SUPPORT_AUDIO; other names leave it as it was.
 */
public class Power7AudioSupportFormat implements AudioSupportInterface {
    public static final int SUPPORT_VIDEO = 0x1;
    public static final int SUPPORT_AUDIO = 0x2;

    private static final String[] VIDEO_FORMATS = {".MP4", ".3GP", ".MKV", ".WEBM", ".TS"};
    private static final String[] AUDIO_FORMATS = {".MP3", ".AAC", ".M4A", ".WAV", ".OGG", ".FLAC", ".AMR", ".MID"};

    @Override
    public int getSupportFormatMarked(int marked, String type) {
        for (String format : VIDEO_FORMATS) {
            if (type.endsWith(format)) {
                return marked | SUPPORT_VIDEO;
            }
        }
        for (String format : AUDIO_FORMATS) {
            if (type.endsWith(format)) {
                return marked | SUPPORT_AUDIO;
            }
        }
        return marked;
    }
}
