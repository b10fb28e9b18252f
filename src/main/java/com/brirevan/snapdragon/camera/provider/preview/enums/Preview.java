/*
 * Integer constants for the two preview view kinds, plus a source-only Type annotation marker.
 */
package com.brirevan.snapdragon.camera.provider.preview.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Preview {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}
    public static final int SURFACE_VIEW = 0;
    public static final int TEXTURE_VIEW = 1;
}
