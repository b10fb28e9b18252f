package com.brirevan.gifflen;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the native gifflen encoder (libgifflen.so), a native library that is not rebuilt
 * here. It writes a real GIF89a file so the Java side's output can be read back: a fixed 3-3-2
 * RGB palette of 256 colours (the native side's colour count and NeuQuant quality are not used)
 * and uncompressed LZW codes. The delay is in milliseconds and is written in 1/100 s.
 */
class Gifflen {
    /**
     * 9-bit codes are kept by sending a clear code before the code table reaches 512 entries.
     */
    private static final int CODES_PER_CLEAR = 250;
    /**
     * Codes 0-255 are the pixel indices for LZW minimum code size 8, so clear is 256 and end is
     * 257; the first free table entry is 258, and 258 + 250 = 508 stays under 512.
     */
    private static final int CLEAR_CODE = 256;
    private static final int END_CODE = 257;

    private OutputStream mOut;
    private int mWidth;
    private int mHeight;
    private int mDelay;

    /**
     * @return 0 on success, -1 when the file cannot be opened
     */
    int init(String path, int width, int height, int colors, int quality, int delay) {
        mWidth = width;
        mHeight = height;
        mDelay = delay;
        try {
            mOut = new BufferedOutputStream(new FileOutputStream(path));
            // Header, then the logical screen descriptor: width and height little-endian, packed
            // byte, background index, aspect ratio.
            mOut.write("GIF89a".getBytes());
            writeShort(width);
            writeShort(height);
            // 0xF7 sets the table flag, colour resolution 7 and size 2^(7+1) = 256.
            mOut.write(0xF7); // global colour table of 256 entries
            // Background colour index 0 and pixel aspect ratio 0, meaning no ratio is given.
            mOut.write(0);
            mOut.write(0);
            for (int i = 0; i < 256; i++) {
                // Index bits 7-5 are red, 4-2 green and 1-0 blue, each spread over 0..255 (3 bits:
                // 7 * 255 / 7 = 255).
                mOut.write((i >> 5) * 255 / 7);
                mOut.write(((i >> 2) & 7) * 255 / 7);
                mOut.write((i & 3) * 255 / 3);
            }
            // NETSCAPE2.0: loop forever
            mOut.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
            mOut.write("NETSCAPE2.0".getBytes());
            // Sub-block of 3 bytes, id 1, loop count 0 (forever), then the block terminator.
            mOut.write(new byte[]{0x03, 0x01, 0x00, 0x00, 0x00});
            return 0;
        } catch (IOException e) {
            // With no stream, addFrame returns -1 and close does nothing.
            mOut = null;
            return -1;
        }
    }

    /**
     * @param pixels ARGB pixels, width * height of them
     * @return 0 on success, -1 when not initialised, the size is wrong or writing fails
     */
    int addFrame(int[] pixels) {
        // Each frame must fill the whole screen; no offset or smaller size is written.
        if (mOut == null || pixels.length != mWidth * mHeight) {
            return -1;
        }
        try {
            // Graphic control extension of 4 bytes; packed 0 means no disposal method and no
            // transparency.
            mOut.write(new byte[]{0x21, (byte) 0xF9, 0x04, 0x00});
            // Milliseconds to hundredths: 100 ms gives 10, and anything under 10 ms gives 0.
            writeShort(mDelay / 10);
            // Transparent index (unused because its flag is off) and the block terminator.
            mOut.write(new byte[]{0x00, 0x00});
            mOut.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(mWidth);
            writeShort(mHeight);
            // No local colour table and no interlace, so the 3-3-2 global table applies.
            mOut.write(0);
            mOut.write(8); // LZW minimum code size
            writeImageData(pixels);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    void close() {
        if (mOut == null) {
            return;
        }
        try {
            mOut.write(0x3B);
            mOut.close();
        } catch (IOException ignored) {
            // the file stays incomplete
        }
        mOut = null;
    }

    /**
     * Every pixel is sent as its own 9-bit literal code, with no string matching.
     */
    private void writeImageData(int[] pixels) throws IOException {
        byte[] block = new byte[255];
        int blockSize = 0;
        int bitBuffer = 0;
        int bitCount = 0;
        // Starting at the limit makes the first code a clear, which the stream requires.
        int sinceClear = CODES_PER_CLEAR;
        for (int i = 0; i <= pixels.length; i++) {
            int code;
            if (i == pixels.length) {
                code = END_CODE;
            } else if (sinceClear == CODES_PER_CLEAR) {
                code = CLEAR_CODE;
                sinceClear = 0;
                // The clear used this pass, so the same pixel is encoded on the next one.
                i--;
            } else {
                int p = pixels[i];
                // Keeps the top 3 bits of red, top 3 of green and top 2 of blue at their palette
                // index places. Example: 0xFF8040 gives 0xE0 | 0x10 | 0x01 = 0xF1.
                code = ((p >> 16) & 0xE0) | (((p >> 8) & 0xE0) >> 3) | ((p & 0xC0) >> 6);
                sinceClear++;
            }
            // Codes are packed least significant bit first; fewer than 8 bits are pending before
            // each add, so 9 more fit easily.
            bitBuffer |= code << bitCount;
            bitCount += 9;
            while (bitCount >= 8) {
                block[blockSize++] = (byte) bitBuffer;
                bitBuffer >>>= 8;
                bitCount -= 8;
                // A data sub-block holds at most 255 bytes, so a full one is written out at once.
                if (blockSize == block.length) {
                    mOut.write(blockSize);
                    mOut.write(block, 0, blockSize);
                    blockSize = 0;
                }
            }
        }
        // The leftover bits of the end code go out in one byte padded with zeros.
        if (bitCount > 0) {
            block[blockSize++] = (byte) bitBuffer;
        }
        if (blockSize > 0) {
            mOut.write(blockSize);
            mOut.write(block, 0, blockSize);
        }
        // A zero-length sub-block ends the image data.
        mOut.write(0);
    }

    /**
     * GIF stores 16-bit values little-endian; only the low 16 bits are written.
     */
    private void writeShort(int value) throws IOException {
        mOut.write(value & 0xFF);
        mOut.write((value >> 8) & 0xFF);
    }
}
