/*
 * Holds two fixed width and height pairs as int constants: 1440 by 1280, and 320 by 360.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.data;

public interface ClipPhotoConstant {
    interface PictureSize {
        int WIDTH = 1440;
        int HEIGHT = 1280;
    }

    interface CompressSize {
        int WIDTH = 320;
        int HEIGHT = 360;
    }
}
