/*
 * Pre-capture space and photo-count checks; both methods return true without checking anything.
 */
package com.brirevan.camera.app.module.takephoto;

/**
 * 照相前检查空间的策略
 */
public class CheckSpaceStrategy {

    public static boolean checkSpaceEnough() {
        return true;
    }

    public static boolean checkPhotoNumEnough (){
        return true;
    }
}
