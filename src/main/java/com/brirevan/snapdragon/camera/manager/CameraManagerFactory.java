/*
 * Lazily builds one shared AndroidCameraManagerImpl; the synchronized getter stops concurrent
 * first calls from creating two instances.
 */
package com.brirevan.snapdragon.camera.manager;

public class CameraManagerFactory {
    private static AndroidCameraManagerImpl sAndroidCameraManager;

    public static synchronized CameraManager getAndroidCameraManager() {
        if (sAndroidCameraManager == null) {
            sAndroidCameraManager = new AndroidCameraManagerImpl();
        }
        return sAndroidCameraManager;
    }
}
