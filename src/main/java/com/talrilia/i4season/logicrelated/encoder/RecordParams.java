package com.talrilia.i4season.logicrelated.encoder;

/**
 * What one recording is asked for: the file path without its extension. The recording has no time
 * limit and no sound, so the setters for those keep nothing.
 */
public class RecordParams {

    private String recordPath;

    public String getRecordPath() {
        return recordPath;
    }

    /**
     * Nothing is checked here: a null or empty path is kept as given.
     */
    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    /**
     * The value is dropped, so a recording never stops on time and always has no sound.
     */
    public void setRecordDuration(long recordDuration) {
    }

    public void setVoiceClose(boolean voiceClose) {
    }
}
