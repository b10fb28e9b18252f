/*
 * Turns a byte array of RGBA pixels into packed ARGB ints, with an optional flip. Each 4-byte
 * group is packed by convertData. When reversing, convertData writes from the end of the array,
 * and each row of width entries is then reversed in place. For an array of exactly width*height
 * entries, the two steps reverse the row order and keep each row's left-to-right order.
 */
package com.brirevan.framework.video.smart.util;

/**
 * Description : 用于在底层setBitmap给FaceDetection方法
 */
public class ImageDataUtil {
    /**
     *将bitmap依次转为数组初始化.
     * @param image
     * @param width
     * @param height
     * @param needReverse
     * @return
     */
    public static int[] convertRGBAToPixelColor(byte[] image, int width, int height, boolean needReverse)
    {
        int len = image.length;
        if(len == 0) {
            return null;
        }
        int offSet = 0;
        if(len % 4 != 0) {
            offSet = 1;
        }
        // Needs at least width*height*4 bytes; the length only decides the extra slot. Example: a
        // 2x2 image of 16 bytes gives 4 entries; with 17 bytes len%4 is 1, so a fifth entry is
        // added and later set to opaque black.
        int[] rgb = new int[height * width + offSet];
        int tmpLen = rgb.length;
        for(int i = 0; i < (offSet == 0 ? tmpLen : tmpLen - 1); i++) {
            convertData(image, rgb, i, needReverse);
        }
        if(offSet != 0) {
            rgb[rgb.length - 1] = 0xff000000;
        }
        //需要翻转
        if(needReverse)
        {
            for(int i = 0; i < rgb.length ; i += width) {
                int mark = i + width - 1;
                int tmp,k = i;
                while(k <= mark && k < rgb.length && mark < rgb.length) {
                    tmp = rgb[k];
                    rgb[k] = rgb[mark];
                    rgb[mark] = tmp;
                    mark--;
                    k++;
                }
            }
        }
        return rgb;
    }

    private static void convertData(byte[] image, int[] colors, int period, boolean needReverse)
    {
        int offset = period * 4;
        int r = convertByteToInt(image[offset]);
        int g = convertByteToInt(image[offset + 1]);
        int b = convertByteToInt(image[offset + 2]);
        int alpha = convertByteToInt(image[offset + 3]);
        //需要翻转，colors数组高位数据交换，低位数组不需要翻转:索引翻转
        int index = needReverse ? colors.length - 1 - period : period;

        // OR-ing with 0xff000000 overrides the alpha byte, so every pixel comes out opaque; for
        // example bytes 0x10, 0x20, 0x30 give 0xff102030.
        colors[index] = alpha << 24 | r << 16 | g << 8 | b | 0xff000000;
    }

    public static int convertByteToInt(byte data) {
        // Same as data & 0xFF, which maps Java's signed byte to 0..255: byte -1 gives 15*16+15 =
        // 255.
        int heightBit = (int) ((data >> 4) & 0x0F);
        int lowBit = (int) (0x0F & data);
        return heightBit * 16 + lowBit;
    }
}
