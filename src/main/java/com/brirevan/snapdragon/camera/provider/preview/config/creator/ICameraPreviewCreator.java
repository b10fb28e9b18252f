/*
 * Factory contract that builds a CameraPreview for a context inside a given parent view group.
 */
package com.brirevan.snapdragon.camera.provider.preview.config.creator;

import android.content.Context;
import android.view.ViewGroup;

import com.brirevan.snapdragon.camera.provider.preview.view.CameraPreview;

public interface ICameraPreviewCreator {

    CameraPreview create(Context context, ViewGroup viewGroup);
}
