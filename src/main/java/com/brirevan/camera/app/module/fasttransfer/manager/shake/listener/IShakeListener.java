/*
 * Callbacks a shake manager reports: the outcome of initialisation and each detected shake.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.shake.listener;

public interface IShakeListener {

    void onInitSuccess();

    void onInitFailed();

    void onShaking();

}
