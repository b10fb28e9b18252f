/*
 * Gzip-compresses a string's bytes in a chosen charset and inflates gzip bytes back into raw
 * bytes, all in memory through byte-array streams. The two static methods share no state: bytes
 * from compressToByte feed uncompress, and the caller decodes the result with the same charset.
 * Null or empty input gives null in both.
 */
package com.brirevan.utils.encode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    /**
     * code is a charset name passed to String.getBytes; an unknown name throws
     * UnsupportedEncodingException, which is an IOException, so it reaches the catch below.
     */
    public static byte[] compressToByte(String data, String code) {
        if (data == null || data.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            try {
                gzip = new GZIPOutputStream(out);
                gzip.write(data.getBytes(code));
                // Closing finishes deflation and writes the gzip trailer before the bytes are
                // read; reading out first would give a truncated stream.
                gzip.close();
                byte[] byteArray = out.toByteArray();
                try {
                    out.close();
                    // The gzip stream is already closed here, so this second close has no effect.
                    gzip.close();
                } catch (IOException e) {
                }
                return byteArray;
            } catch (IOException e2) {
                e2.printStackTrace();
                // on failure, whatever was written so far is returned
                byte[] byteArray2 = out.toByteArray();
                try {
                    out.close();
                    if (gzip != null) {
                        gzip.close();
                    }
                } catch (IOException e3) {
                }
                return byteArray2;
            }
        } catch (Throwable th2) {
            out.toByteArray();
            try {
                out.close();
                if (gzip != null) {
                    gzip.close();
                }
            } catch (IOException e4) {
            }
            throw th2;
        }
    }

    /**
     * Returns null on empty input or on any read failure, such as a corrupt body or a bad trailer
     * checksum.
     */
    public static byte[] uncompress(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        GZIPInputStream gzip = null;
        try {
            try {
                // The constructor reads and checks the gzip header, so input that is not gzip
                // fails here and returns null.
                gzip = new GZIPInputStream(in);
                byte[] buffer = new byte[256];
                // read returns -1 at end of data and may fill less than the 256-byte buffer, so
                // only n bytes are copied on each pass.
                while (true) {
                    int n = gzip.read(buffer);
                    if (n < 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
                gzip.close();
                byte[] byteArray = out.toByteArray();
                try {
                    out.close();
                    gzip.close();
                } catch (IOException e) {
                }
                return byteArray;
            } catch (IOException e2) {
                e2.printStackTrace();
                // on failure, null is returned rather than any partial output
                try {
                    out.close();
                    if (gzip != null) {
                        gzip.close();
                    }
                } catch (IOException e3) {
                }
                return null;
            }
        } catch (Throwable th2) {
            out.toByteArray();
            try {
                out.close();
                if (gzip != null) {
                    gzip.close();
                }
            } catch (IOException e4) {
            }
            throw th2;
        }
    }
}
