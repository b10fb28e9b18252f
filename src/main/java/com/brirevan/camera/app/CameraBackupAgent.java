/*
 * Adds the device's shared photo and video folders to a full backup.
 */
package com.brirevan.camera.app;

import android.app.backup.FullBackupDataOutput;
import android.os.Environment;

import com.brirevan.ultraframework.app.backup.FullBackupAgentEx;

import java.io.File;
import java.io.IOException;

/**
 * 一键备份图片
 *
 */
public class CameraBackupAgent extends FullBackupAgentEx {
    @Override
    public void onFullBackup(FullBackupDataOutput data) throws IOException {
        // The Camera folder under the public DCIM directory is backed up first, then the Video
        // folder beside it.
        File cameraFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        fullBackupSdcardFileTree(cameraFile, data);
        File videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Video");
        fullBackupSdcardFileTree(videoFile, data);
    }
}
