/*
 * Lazily creates one shared instance that supplies the ICameraPreviewCreator used to build camera
 * previews. It starts with a creator that makes TexturePreview views, and the setter can swap it.
 * get() uses double-checked locking on the class over a volatile field, so concurrent first calls
 * create only one instance.
 */
package com.brirevan.snapdragon.camera.provider.preview.config;

import com.brirevan.snapdragon.camera.provider.preview.config.creator.ICameraPreviewCreator;
import com.brirevan.snapdragon.camera.provider.preview.config.creator.impl.CameraPreviewCreatorImpl;

/**
 * 称为配置提供, 动态可配置
 */
public class PreviewProvider {

    private static volatile PreviewProvider configurationProvider = null;

    private ICameraPreviewCreator cameraPreviewCreator;

    private PreviewProvider() {
        // The constructor is private and normally reached only from get(), so this throws only if
        // something builds a second instance after the first exists.
        if (configurationProvider != null) {
            throw new UnsupportedOperationException("U can't initialize me!");
        }
        initWithDefaultValues();
    }

    private void initWithDefaultValues() {
        cameraPreviewCreator = new CameraPreviewCreatorImpl();
    }

    public static PreviewProvider get() {
        if (null == configurationProvider) {
            synchronized (PreviewProvider.class) {
                if (null == configurationProvider) {
                    configurationProvider = new PreviewProvider();
                }
            }
        }
        return configurationProvider;
    }

    public ICameraPreviewCreator getCameraPreviewCreator() {
        return this.cameraPreviewCreator;
    }

    /**
     * Replaces the creator that every later caller of getCameraPreviewCreator receives.
     */
    public void setCameraPreviewCreator(ICameraPreviewCreator cameraPreviewCreator) {
        this.cameraPreviewCreator = cameraPreviewCreator;
    }
}
