package com.brirevan.framwork.video.basis.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** NV21 frames: a 4x2 frame has eight luma bytes and two VU pairs. */
public class CameraDataUtilTest {

    // luma 1..8, then V0 U0 V1 U1
    private static byte[] frame() {
        return new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 20, 21};
    }

    @Test
    public void mirrorSwapsWholeVuPairs() {
        assertArrayEquals(new byte[]{4, 3, 2, 1, 8, 7, 6, 5, 20, 21, 10, 11},
                CameraDataUtil.INSTANCE.NV21_mirror(frame(), 4, 2));
    }

    @Test
    public void frameMirrorKeepsVuPairOrder() {
        assertArrayEquals(new byte[]{4, 3, 2, 1, 8, 7, 6, 5, 20, 21, 10, 11},
                CameraDataUtil.INSTANCE.frameMirror(frame(), 4, 2));
    }

    @Test
    public void conversionFillsFrameAtZeroAnd180() {
        CameraDataUtil util = CameraDataUtil.INSTANCE;
        assertArrayEquals(frame(), util.YUV_420_888toNV21(frame(), 0, false, 4, 2));
        // unrotated, the mirror works on rows of the frame's own width
        assertArrayEquals(new byte[]{4, 3, 2, 1, 8, 7, 6, 5, 20, 21, 10, 11},
                util.YUV_420_888toNV21(frame(), 0, true, 4, 2));
        assertArrayEquals(new byte[]{8, 7, 6, 5, 4, 3, 2, 1, 20, 21, 10, 11},
                util.YUV_420_888toNV21(frame(), 180, false, 4, 2));
    }
}
