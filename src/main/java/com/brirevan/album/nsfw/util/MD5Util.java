/*
 * Hashes data with MD5 into uppercase hex strings. Single calls cover a byte array, a UTF-8 string
 * or a RandomAccessFile. Alternatively, an instance holds one MessageDigest across update, reset
 * and getMd5 calls for incremental hashing.
 */
package com.brirevan.album.nsfw.util;

import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private MessageDigest mDigest;

    /* 获得md5值 */
    public static String md5(byte[] data) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(data);
            return toHexString(messagedigest.digest());
        } catch (Exception e) {
            // On failure this returns null, unlike the RandomAccessFile overload, which returns an
            // empty string.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each byte becomes two digits, high nibble first. Masking with 0x0f drops the sign-extended
     * bits, so byte 0xA5 yields A then 5, and a 16-byte digest gives 32 characters.
     */
    private static String toHexString(byte[] b) {// byte to hex String
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(hexDigits[(b[i] >>> 4) & 0x0f]);
            sb.append(hexDigits[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * code=UTF-8
     */
    public static String md5(String content) {
        byte[] c = content.getBytes(Charset.forName("utf-8"));
        return md5(c);
    }

    /**
     * 传入的RandomAccessFile对象不会被关闭，读取完成后seek(0l)，
     * 以免后续文件在使用时可能会出错
     */
    public static String md5(RandomAccessFile random) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[1024];
            int byteCount;
            // Only byteCount bytes are hashed, because the final read may fill just part of the
            // 1024-byte buffer.
            while ((byteCount = random.read(bytes)) != -1) {
                digester.update(bytes, 0, byteCount);
            }
            // Rewinds so the caller can reuse the file; this is skipped if reading throws.
            random.seek(0l);
            return toHexString(digester.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public MD5Util() {
        try {
            mDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public void update(byte[] bytes) {
        if (null != mDigest) {
            mDigest.update(bytes);
        }
    }

    public void reset() {
        if (null != mDigest) {
            mDigest.reset();
        }
    }

    public String getMd5() {
        if (null == mDigest) {
            return "";
        } else {
            // digest() also resets the MessageDigest, so calling again without update returns the
            // hash of empty input.
            return toHexString(mDigest.digest());
        }
    }
}
