/*
 * Abstract per-camera policy for mirroring and for picture, preview and video sizes, which
 * subclasses fill in. setCameraAndZSLMode is the only hook with a default body, and that body does
 * nothing, so subclasses override it only when needed.
 */
package com.brirevan.camera.app.util;

import android.hardware.Camera;

import com.brirevan.camera.app.module.video.config.AbsVideoRecordParam;
import com.brirevan.camera.app.widget.cameraview.core.Size;

public abstract class BaseCameraStrategy{
	
	public abstract void setPrewViewFlip(Camera.Parameters parameters);
	public abstract void setSnapshotPicitureFlip(Camera.Parameters parameters);
	public abstract void setPictureSize(Camera.Parameters parameters, int qualityFlag);
	public  void setCameraAndZSLMode(Camera.Parameters parameters, int photoMode) {

	}
	public abstract void setVideoFlip(Camera.Parameters parameters);
    public abstract void setPreViewSize(Camera.Parameters parameters);
    public abstract void setVideoSize(AbsVideoRecordParam recordParam);
    public abstract Size getPictureSize(int qualityFlag);
	
}
