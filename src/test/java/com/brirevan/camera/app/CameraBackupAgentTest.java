package com.brirevan.camera.app;

import static org.junit.Assert.assertEquals;

import android.app.backup.BackupAgent;
import android.app.backup.FullBackupDataOutput;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

/** The full backup takes every file under DCIM/Camera and DCIM/Video, sub-folders included, and nothing else. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraBackupAgentTest.RecordingAgent.class)
public class CameraBackupAgentTest {

    /** The backup transport is the OS's: here the files handed to it are recorded. */
    @Implements(BackupAgent.class)
    public static class RecordingAgent {
        /**
         * A TreeSet makes the comparison independent of walk order and collapses a file sent
         * twice.
         */
        static final Set<String> sent = new TreeSet<>();

        @Implementation
        protected void fullBackupFile(File file, FullBackupDataOutput output) {
            // Replaces the OS call, so only the path is recorded and nothing is written.
            sent.add(file.getPath());
        }
    }

    @Test
    public void onFullBackup_sendsCameraAndVideoTrees() throws IOException {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The nested folder checks that sub-folders are walked; "Other/d.jpg" must be left out.
        String[] files = {"Camera/a.jpg", "Camera/2024/b.jpg", "Video/c.mp4", "Other/d.jpg"};
        for (String name : files) {
            File file = new File(dcim, name);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }

        // The output is built by reflection with the largest quota, so no quota cuts the walk
        // short.
        Robolectric.setupBackupAgent(CameraBackupAgent.class).onFullBackup(
                ReflectionHelpers.callConstructor(FullBackupDataOutput.class,
                        ReflectionHelpers.ClassParameter.from(long.class, Long.MAX_VALUE)));

        Set<String> expected = new TreeSet<>();
        // Only the first three entries are expected, so the excluded one must stay last.
        for (int i = 0; i < 3; i++) {
            expected.add(new File(dcim, files[i]).getPath());
        }
        assertEquals(expected, RecordingAgent.sent);
    }
}
