/*
 * Maps a starting marker and a file name to an integer format marker.
 */
package com.talrilia.i4season.uirelated.otherabout.function;

public interface AudioSupportInterface {
    public int getSupportFormatMarked(int marked,String type);
}
