package com.brirevan.gifflen;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: reads a GIF file's frame delays and waits for background work.
 */
public final class GifManagerTestGif {

    /**
     * @return {width, height} of the logical screen
     */
    public static int[] size(File gif) throws IOException {
        // Width and height are little-endian 16-bit values at offsets 6 and 8, just after the
        // 6-byte signature.
        byte[] b = Files.readAllBytes(gif.toPath());
        return new int[]{u16(b, 6), u16(b, 8)};
    }

    /**
     * @return the delay (1/100 s) of each frame, in order; throws if the file is not a whole GIF
     */
    public static List<Integer> delays(File gif) throws IOException {
        byte[] b = Files.readAllBytes(gif.toPath());
        if (!new String(b, 0, 6).equals("GIF89a")) throw new IOException("not a GIF");
        // The header and logical screen descriptor take 13 bytes. If bit 0x80 is set, a global
        // colour table of 3 << (n + 1) bytes follows, e.g. n = 7 gives 768.
        int i = 13 + (((b[10] & 0x80) != 0) ? 3 << ((b[10] & 7) + 1) : 0);
        List<Integer> delays = new ArrayList<>();
        int delay = 0;
        // 0x3B is the trailer.
        while (b[i] != 0x3B) {
            if (b[i] == 0x21) {
                // In a graphic control extension the delay sits 4 bytes past the 0x21 introducer.
                // It applies to the next image.
                if ((b[i + 1] & 0xFF) == 0xF9) delay = u16(b, i + 4);
                i = skipBlocks(b, i + 2);
            } else if (b[i] == 0x2C) {
                delays.add(delay);
                // The image descriptor is 10 bytes and is followed by the LZW code size byte, so i
                // + 11 is the first data sub-block.
                i = skipBlocks(b, i + 11);
            } else {
                throw new IOException("bad block at " + i);
            }
        }
        return delays;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // After 10 s this returns without failing. The caller's assertions then report the
        // timeout.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper runs callbacks posted to it, such as the encode listener.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Each sub-block is a length byte plus that many bytes. A zero length ends the run, and the
     * returned index is just past it.
     */
    private static int skipBlocks(byte[] b, int i) {
        while (b[i] != 0) i += (b[i] & 0xFF) + 1;
        return i + 1;
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
    }
}
