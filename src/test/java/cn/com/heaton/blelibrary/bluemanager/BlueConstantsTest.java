/*
 * Round-trips command frames through BlueConstants: a frame built by convertCommand2Data is parsed
 * back by parseResultValue and checked field by field. A wrong checksum, a truncated frame, null
 * input, or a length field larger than the bytes received must each come back flagged as a package
 * error rather than throwing.
 */
package cn.com.heaton.blelibrary.bluemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.heaton.blelibrary.bluemanager.bean.CommandReaultBean;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class BlueConstantsTest {

    @Test
    public void frameRoundTrips() {
        assertArrayEquals(new byte[]{0x55, (byte) 0xAA, 1, 0, 4, 0, 0, 0, 4},
                BlueConstants.convertCommand2Data(BlueConstants.COMMAND_SCAN_AP, 0, new byte[0]));

        byte[] frame = BlueConstants.convertCommand2Data(BlueConstants.COMMAND_CONNECT_AP, 0x85, "AiSee-1".getBytes(StandardCharsets.UTF_8));
        // The nine bytes of the empty frame above are framing alone, so this frame adds the seven
        // payload bytes to them.
        assertEquals(9 + 7, frame.length);
        CommandReaultBean bean = BlueConstants.parseResultValue(frame);
        assertFalse(bean.pacekageError);
        assertEquals(BlueConstants.VERSION, bean.version);
        assertEquals((byte) 0x85, bean.msgId);
        assertEquals(BlueConstants.COMMAND_CONNECT_AP, bean.cmd);
        assertEquals(0, bean.ret);
        assertEquals(7, bean.dataLength);
        assertEquals("AiSee-1", bean.data);
        assertEquals(frame[frame.length - 1], bean.checkSum);
    }

    @Test
    public void badFramesAreReportedAsPackageErrors() {
        byte[] frame = BlueConstants.convertCommand2Data(BlueConstants.COMMAND_GET_DEV_INFO, 1, new byte[]{1, 2, 3});
        byte[] badSum = frame.clone();
        badSum[badSum.length - 1]++;
        assertTrue(BlueConstants.parseResultValue(badSum).pacekageError);
        // Seven bytes is shorter than the nine that the framing alone takes.
        assertTrue(BlueConstants.parseResultValue(Arrays.copyOf(frame, 7)).pacekageError);
        assertTrue(BlueConstants.parseResultValue(null).pacekageError);

        // A length beyond the bytes received, with a checksum that matches.
        byte[] longLength = frame.clone();
        longLength[7] = 100;
        // The length byte grew from 3 to 100, so the last byte gains the same 97, and the frame
        // can only be refused for its length.
        longLength[longLength.length - 1] += 100 - 3;
        assertTrue(BlueConstants.parseResultValue(longLength).pacekageError);
    }
}
