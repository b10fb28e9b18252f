/*
 * Contract with one method, sendVlog, which takes a video file path.
 */
package com.brirevan.camera.app.serve.interfaces;

public interface IOverseasActivityServe {
     void sendVlog(String videoPath);
}
