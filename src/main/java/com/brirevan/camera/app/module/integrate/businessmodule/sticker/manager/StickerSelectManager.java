/*
 * Keeps the last selection name in memory; it is null until updateSelectName first runs.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.sticker.manager;

public class StickerSelectManager {

    String mSelectName;

    public void updateSelectName(String selectName) {
        this.mSelectName = selectName;
    }

    public String getSelectName() {
        return mSelectName;
    }
}
