package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Geometry of the camera frames: decode, square crop, round mask, rotation, flip, zoom and
 * scaling. The source bitmap is left as it was.
 */
public class ImgUtil {

    /**
     * Decodes a compressed frame (JPEG); null when the bytes are not a picture.
     */
    public static Bitmap byteToBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * The largest centred square.
     */
    public static Bitmap cropBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int size = Math.min(w, h);
        return Bitmap.createBitmap(bitmap, (w - size) / 2, (h - size) / 2, size, size);
    }

    /**
     * The centred circle of the bitmap on a transparent square; outside it is transparent.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int size = Math.min(w, h);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (w - size) / 2;
        int top = (h - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * Rotates the whole picture by the angle (clockwise); the result is as large as the rotated
     * picture, so 90 swaps width and height.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Rotates the picture by the angle about its centre and keeps its size: the corners turned out
     * are cut off, those turned in are transparent (the gyroscope view masks them with a circle).
     */
    public static Bitmap rotateBitmap2(Bitmap bitmap, float angle) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.rotate(angle, w / 2f, h / 2f);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * Digital zoom: the centred part of the picture, ratio of its width and height, scaled back to
     * the picture's size. A ratio of 1 (or more) returns the picture as it is.
     */
    public static Bitmap cuttingZoom(Bitmap bitmap, float ratio) {
        if (ratio >= 1f) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = Math.round(w * ratio);
        int ch = Math.round(h * ratio);
        Bitmap crop = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        return Bitmap.createScaledBitmap(crop, w, h, true);
    }

    /**
     * Mirrors the picture left to right.
     */
    public static Bitmap fzBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the picture to width x height; the source is not recycled.
     */
    public static Bitmap zoomBitmapNoRecyled(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
