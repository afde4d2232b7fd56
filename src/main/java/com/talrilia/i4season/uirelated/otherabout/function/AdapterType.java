/*
 * Helpers that classify a file name into an audio-format marker through Power7AudioSupportFormat
 * and load a raw resource as a full-size bitmap.
 */
package com.talrilia.i4season.uirelated.otherabout.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class AdapterType {
    /**
     * Null name maps to 0; otherwise the name is upper-cased with the root locale before
     * matching, e.g. "song.mp3" becomes "SONG.MP3".
     */
    public static int getFileTypeMarked(String name){
        if(name == null){
            return 0;
        }
        String uprname = name.toUpperCase(Locale.ROOT);
        // A fresh format table is built on each call and queried with a starting marker of 0.
        AudioSupportInterface mSupportFormat = new Power7AudioSupportFormat();
        return mSupportFormat.getSupportFormatMarked(0x0, uprname);
    }

    public static int getPicID(int sourceType){
        return 0;
    }

    /**
     * Returns null when context is null; otherwise decodes the raw resource at full size (sample
     * size 1) and always closes the stream, logging a failed close. With no catch block, a missing
     * resource's exception still reaches the caller.
     */
    public static Bitmap getShowBitmap(Context context, int picID){
        InputStream is = null;
        Bitmap bitmap = null;

        if(context == null){
            return null;
        }
        try {
            is = context.getResources().openRawResource(picID);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {

                LogWD.writeMsg( e);
            }
        }
        return bitmap;
    }

}
