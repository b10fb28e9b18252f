package com.brirevan.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.brirevan.camera.common.resource.shared.SharedTool_Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FolderManagerTest {

    @Test
    public void foldersLieUnderTheAppFolderOfTheRoot() {
        FolderManager.getInstance().init("ibwatch", "camera");
        // The root path keeps its trailing slash, while folder paths built on it have none, e.g.
        // root + "camera/photoTemp".
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xtc/ibwatch/";
        assertEquals(root, FolderManager.getInstance().getRootPath());
        String temp = FolderManager.getInstance().getFolderPath("photoTemp");
        assertEquals(root + "camera/photoTemp", temp);
        // Asking for a folder path must also create the directory, or this check fails.
        assertTrue(new File(temp).isDirectory());
    }

    @Test
    public void migratedValuesAreReadThroughSharedManager() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the values are in the file before the migration reads
        // it.
        context.getSharedPreferences("temp", Context.MODE_PRIVATE).edit()
                .putBoolean("k_bool", true).putLong("k_long", 7L).commit();
        SharedTool_Camera.migrateSpFileToCamera(context, "temp", context.getPackageName());
        assertTrue(SharedTool_Camera.getBooleanValueByKey(context, "k_bool", false));
        assertEquals(7L, SharedTool_Camera.getLongValueByKey(context, "k_long", 0L));
        // The migration moves the keys: they must be gone from the source file afterwards.
        assertFalse(context.getSharedPreferences("temp", Context.MODE_PRIVATE).contains("k_bool"));
    }
}
