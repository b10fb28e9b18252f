package com.brirevan.camera.app.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirevan.utils.storage.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

/** The delete service removes the system log folder only when system space is short. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDeleteServiceTest.LogFolderHere.class)
public class CameraDeleteServiceTest {

    /** The watch's log folder /data/slog is the host's here: it is played by a folder under the app's files. */
    @Implements(FileUtils.class)
    public static class LogFolderHere {
        static File slog;

        @Implementation
        protected static boolean deleteDir(String dirPath) {
            // Only the String overload is replaced; the File overload does the real deletion, so
            // any path other than /data/slog is deleted where it lies.
            return FileUtils.deleteDir("/data/slog".equals(dirPath) ? slog : new File(dirPath));
        }
    }

    @Test
    public void onHandleIntent_deletesLogsOnlyWhenSpaceIsShort() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        LogFolderHere.slog = new File(app.getFilesDir(), "slog");
        // A nested file means only a recursive delete can remove the folder.
        assertTrue(new File(LogFolderHere.slog, "sub").mkdirs());
        assertTrue(new File(LogFolderHere.slog, "sub/kernel.log").createNewFile());
        CameraDeleteService.startCameraDeleteService(app);
        // The intent that startCameraDeleteService sent is replayed, so the service sees the same
        // action and extras.
        Intent intent = shadowOf(app).getNextStartedService();

        // The default storage has space, so the logs must stay.
        Robolectric.buildIntentService(CameraDeleteService.class, intent).create().handleIntent();
        assertTrue(LogFolderHere.slog.exists());

        // A storage path with no partition behind it has no usable space
        ShadowEnvironment.setExternalStorageDirectory(new File(app.getFilesDir(), "no-partition").toPath());
        Robolectric.buildIntentService(CameraDeleteService.class, intent).create().handleIntent();
        assertFalse(LogFolderHere.slog.exists());
    }
}
