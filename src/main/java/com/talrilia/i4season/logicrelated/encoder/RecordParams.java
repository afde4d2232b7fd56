package com.talrilia.i4season.logicrelated.encoder;

/**
 * What one recording is asked for: the file path without its extension, a time limit (0: none)
 * and whether the sound is left out.
 */
public class RecordParams {

    private String recordPath;
    private long recordDuration;
    private boolean voiceClose;

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRecordDuration(long recordDuration) {
        this.recordDuration = recordDuration;
    }

    public void setVoiceClose(boolean voiceClose) {
        this.voiceClose = voiceClose;
    }
}
