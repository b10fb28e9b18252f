/*
 * Keeps one shared holder for three effect services: MeiShe effects, smart video recognition and
 * video editing. Each field starts as its Empty implementation, so until a load call replaces it,
 * the matching getter returns an object that only logs. The load methods overwrite the field
 * outright, and later getter calls return the last object loaded.
 */
package com.brirevan.common.effect.data.component;

import com.brirevan.common.effect.data.component.empty.EmptyEditVideoService;
import com.brirevan.common.effect.data.component.empty.EmptyMeiSheEffectService;
import com.brirevan.common.effect.data.component.empty.EmptyVideoSmartService;
import com.brirevan.common.effect.data.component.interfaces.IEditVideoService;
import com.brirevan.common.effect.data.component.interfaces.IMeiSheEffectService;
import com.brirevan.common.effect.data.component.interfaces.IVideoSmartService;

/**
 * 组件服务工厂类
 *
 */
@SuppressWarnings("unused")
public class ComponentServices {
    private static final String TAG = "ComponentServices";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ComponentServices mInstance;
    private IMeiSheEffectService meiSheEffectService = new EmptyMeiSheEffectService();
    private IVideoSmartService videoSmartService = new EmptyVideoSmartService();
    private IEditVideoService editVideoService = new EmptyEditVideoService();

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private ComponentServices() {
    }

    public static ComponentServices getInstance() {
        if (mInstance == null) {
            synchronized (ComponentServices.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and entering the block.
                if (mInstance == null) {
                    mInstance = new ComponentServices();
                }
            }
        }
        return mInstance;
    }

    public IMeiSheEffectService getMeiSheEffectService() {
        return meiSheEffectService;
    }

    public IVideoSmartService getVideoSmartService() {
        return videoSmartService;
    }

    /**
     * There is no null check here: loading null makes getMeiSheEffectService return null instead
     * of an Empty fallback.
     */
    public void loadMeiSheEffectService(IMeiSheEffectService meiSheEffectService) {
        this.meiSheEffectService = meiSheEffectService;
    }

    public void loadVideoSmartService(IVideoSmartService videoSmartService) {
        this.videoSmartService = videoSmartService;
    }

    public IEditVideoService getEditVideoService() {
        return editVideoService;
    }

    public void loadEditVideoService(IEditVideoService editVideoService) {
        this.editVideoService = editVideoService;
    }
}
