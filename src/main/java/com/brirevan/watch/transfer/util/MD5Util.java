/*
 * Computes MD5 digests as 32-character uppercase hex strings. It works either in one call over a
 * byte array, a string's UTF-8 bytes or a file, or incrementally through an instance that wraps
 * one MessageDigest. Every path ends in toHexString. Failures differ: the byte-array form returns
 * null, while the file and instance forms return an empty string.
 */
package com.brirevan.watch.transfer.util;

import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private MessageDigest mDigest;

    public static String md5( byte[] bytes ) {

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] mds = digest.digest();
            return toHexString(mds);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String toHexString( byte[] mds ) {
        int mdsLen = mds.length;
        char[] str = new char[2 * mdsLen];
        int k = 0;
        for (int i = 0; i < mdsLen; i++) {
            byte b = mds[i];
            // The shift binds before the mask, so the sign-extended high bits drop out. For
            // example, byte 0xAB gives 'A' here and 'B' below.
            str[k++] = hexDigits[b >>> 4 & 0xf];
            str[k++] = hexDigits[b & 0xf];
        }

        return new String(str);
    }

    public static String md5( String content ) {
        return md5(content.getBytes(Charset.forName("utf-8")));
    }

    public static String md5(RandomAccessFile accessFile) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] temp = new byte[1024];
            while (true) {
                // Reading starts at the file's current position, which is not necessarily the
                // start, and proceeds in 1024-byte blocks.
                int len = accessFile.read(temp);
                if (len == -1) {
                    break;
                }
                digest.update(temp, 0, len);
            }

            accessFile.seek(0);

            byte[] mds = digest.digest();
            return toHexString(mds);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public MD5Util() {
        try {
            mDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public void update(byte[] content) {
        if (mDigest != null) {
            mDigest.update(content);
        }
    }

    public void reset() {
        if (mDigest != null) {
            mDigest.reset();
        }
    }

    public String getMd5() {
        if (mDigest == null) {
            return "";
        }

        // digest() also resets the digest, so any updates after this call start a new hash.
        byte[] mds = mDigest.digest();
        return toHexString(mds);
    }
}
