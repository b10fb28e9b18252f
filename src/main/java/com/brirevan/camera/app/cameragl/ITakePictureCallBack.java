/*
 * Callback that receives a captured picture as a java.nio Buffer.
 */
package com.brirevan.camera.app.cameragl;

import java.nio.Buffer;

public interface ITakePictureCallBack {
  void onTakPicture(Buffer buffer);
}
