package com.brirevan.framwork.video.basis.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Vertex rotation and flip permute the four x,y pairs of the quad. */
public class VertexRotationUtilTest {

    // four vertices 0..3 as (10+i, 20+i)
    private static final float[] QUAD = {10, 20, 11, 21, 12, 22, 13, 23};

    @Test
    public void rotatePermutesVertexPairs() {
        VertexRotationUtil util = VertexRotationUtil.INSTANCE;
        assertSame(QUAD, util.rotate(QUAD, 0));
        assertArrayEquals(new float[]{12, 22, 10, 20, 13, 23, 11, 21}, util.rotate(QUAD, 90), 0f);
        assertArrayEquals(new float[]{13, 23, 12, 22, 11, 21, 10, 20}, util.rotate(QUAD, 180), 0f);
        assertArrayEquals(new float[]{11, 21, 13, 23, 10, 20, 12, 22}, util.rotate(QUAD, 270), 0f);
        // angles other than the four right angles leave the quad as it is
        assertEquals(VertexRotationUtil.Rotation.NORMAL, util.getRotation(45));
    }

    @Test
    public void flipSwapsPairsAndNeverAliases() {
        VertexRotationUtil util = VertexRotationUtil.INSTANCE;
        float[] none = util.flip(QUAD, false, false);
        assertArrayEquals(QUAD, none, 0f);
        assertEquals(false, none == QUAD);
        assertArrayEquals(new float[]{11, 21, 10, 20, 13, 23, 12, 22}, util.flip(QUAD, true, false), 0f);
        // vertical then horizontal mirror both ways, the 180 rotation
        assertArrayEquals(new float[]{13, 23, 12, 22, 11, 21, 10, 20}, util.flip(QUAD, true, true), 0f);
    }
}
