/*
 * Plain holder for one free-form info string, with no behavior.
 */
package com.brirevan.camera.app.cameragl.utils;

public class StaticsEvent {

    public String info;
}
