/*
 * Draws one known 640x480 frame and checks ImgUtil's square crop, round mask, rotations, mirror
 * and zooms. Each check looks at the output size and samples pixels whose colour follows from
 * where the operation must move the red half, the blue half and the green corner. GraphicsMode
 * NATIVE makes Robolectric really draw the rectangles and move pixels, which every colour
 * assertion relies on.
 */
package com.talrilia.i4season.uirelated.otherabout.i4seasonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgUtilTest {

    /** 640x480: left half red, right half blue, a green 40x40 block at the top-left corner. */
    private static Bitmap frame() {
        Bitmap bmp = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 320, 480, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(320, 0, 640, 480, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 0, 40, 40, paint);
        return bmp;
    }

    @Test
    public void bytesThatAreNoPictureGiveNoFrame() {
        // Three arbitrary bytes are no decodable image format, so null is expected rather than an
        // exception.
        assertNull(ImgUtil.byteToBitmap(new byte[]{1, 2, 3}));
    }

    @Test
    public void squareCropAndRoundMask() {
        // The side is expected to be the shorter edge, 480, which leaves (640 - 480) / 2 = 80
        // columns to cut from each side.
        Bitmap square = ImgUtil.cropBitmap(frame());
        assertEquals(480, square.getWidth());
        assertEquals(480, square.getHeight());
        // the centred square runs from x 80 to 560: red left, blue right, no green corner
        assertEquals(Color.RED, square.getPixel(5, 5));
        assertEquals(Color.BLUE, square.getPixel(475, 475));

        // toRoundBitmap is expected to square the frame the same way and clear everything outside
        // the inscribed circle. (2, 2) and (477, 477) lie about 336 px from the centre (240, 240),
        // beyond the radius of 240, so they are transparent. (100, 240) and (380, 240) lie inside,
        // on either side of the colour split at x 240.
        Bitmap round = ImgUtil.toRoundBitmap(frame());
        assertEquals(480, round.getWidth());
        assertEquals(480, round.getHeight());
        assertEquals(Color.TRANSPARENT, round.getPixel(2, 2));
        assertEquals(Color.TRANSPARENT, round.getPixel(477, 477));
        assertEquals(Color.RED, round.getPixel(100, 240));
        assertEquals(Color.BLUE, round.getPixel(380, 240));
    }

    @Test
    public void rotationsAndFlip() {
        Bitmap rotated = ImgUtil.rotateBitmap(frame(), 90f);
        assertEquals(480, rotated.getWidth());
        assertEquals(640, rotated.getHeight());
        // clockwise: the top-left corner goes to the top-right, red (left) to the top
        assertEquals(Color.GREEN, rotated.getPixel(470, 10));
        // A 90 degree turn swaps the sides to 480x640, and frame x becomes rotated y. Red frame
        // columns 0..320 therefore become rows 0..320, so y 100 is red and y 540 is blue.
        assertEquals(Color.RED, rotated.getPixel(240, 100));
        assertEquals(Color.BLUE, rotated.getPixel(240, 540));

        // Turning the 480 square by 180 degrees moves its red left half to the right, so (100,
        // 240) is expected to be blue.
        Bitmap turned = ImgUtil.rotateBitmap2(ImgUtil.cropBitmap(frame()), 180f);
        assertEquals(480, turned.getWidth());
        assertEquals(480, turned.getHeight());
        assertEquals(Color.BLUE, turned.getPixel(100, 240));

        // The mirror is expected to keep the size and swap left and right: the green corner moves
        // to x 600..640 and blue now fills the left half.
        Bitmap flipped = ImgUtil.fzBitmap(frame());
        assertEquals(640, flipped.getWidth());
        assertEquals(Color.GREEN, flipped.getPixel(630, 10));
        assertEquals(Color.BLUE, flipped.getPixel(100, 240));
    }

    @Test
    public void zoomKeepsOrSetsTheSize() {
        Bitmap source = frame();
        // Zoomed x 300 and x 340 come from frame x 160 + 150 = 310 and 160 + 170 = 330, one on
        // each side of the split at 320. Zoomed (5, 5) comes from about (162, 122), which is well
        // clear of the green block.
        Bitmap zoomed = ImgUtil.cuttingZoom(source, 0.5f);
        assertEquals(640, zoomed.getWidth());
        assertEquals(480, zoomed.getHeight());
        // the centre half (x 160..480) fills the frame: the green corner is gone, the halves widen
        assertEquals(Color.RED, zoomed.getPixel(5, 5));
        assertEquals(Color.RED, zoomed.getPixel(300, 240));
        assertEquals(Color.BLUE, zoomed.getPixel(340, 240));
        // A factor of 1 is expected to return the source bitmap itself.
        assertEquals(source, ImgUtil.cuttingZoom(source, 1f));

        // The result must have exactly the requested size, and the source bitmap must still be
        // unrecycled afterwards.
        Bitmap scaled = ImgUtil.zoomBitmapNoRecyled(source, 2600, 1950);
        assertEquals(2600, scaled.getWidth());
        assertEquals(1950, scaled.getHeight());
        assertEquals(false, source.isRecycled());
    }
}
