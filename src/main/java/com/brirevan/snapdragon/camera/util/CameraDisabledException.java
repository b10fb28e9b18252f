/*
 * Checked exception with no added members, so callers must catch or declare it.
 */
package com.brirevan.snapdragon.camera.util;

public class CameraDisabledException extends Exception{

}
