/*
 * Default creator that PreviewProvider installs. Each call builds a new TexturePreview for the
 * given context and parent group, so repeated calls return separate preview objects rather than
 * sharing one.
 */
package com.brirevan.snapdragon.camera.provider.preview.config.creator.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.brirevan.snapdragon.camera.provider.preview.config.creator.ICameraPreviewCreator;
import com.brirevan.snapdragon.camera.provider.preview.view.CameraPreview;
import com.brirevan.snapdragon.camera.provider.preview.view.impl.TexturePreview;

public class CameraPreviewCreatorImpl implements ICameraPreviewCreator {
    @Override
    public CameraPreview create(Context context, ViewGroup viewGroup) {
        return new TexturePreview(context, viewGroup);
    }
}
