package com.brirevan.camera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirevan.album.nsfw.recognize.bean.DbAlbumNsfwResult;
import com.brirevan.album.nsfw.sdk.AlbumNsfwDataHelperSet;
import com.brirevan.camera.app.constant.BeautyConstant;
import com.brirevan.camera.app.module.emoticon.db.DbEmoticon;
import com.brirevan.camera.app.module.emoticon.db.DbEmoticonTemplate;
import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.utils.storage.FolderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The manifest's CameraApplication starts: folders, the four databases and every dispatcher task.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraApplicationTest {

    @Test
    public void onCreate_makesFoldersDatabasesAndRunsEveryTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No @Config application is set, so the manifest's CameraApplication is created before the
        // test runs.
        assertTrue(app instanceof CameraApplication);
        assertEquals(app, CameraApplication.getAppContext());

        assertTrue(new File(FolderManager.getInstance().getRootPath(), "camera").isDirectory());
        // The path ends with a separator, so file names can be appended directly.
        assertTrue(BeautyConstant.sStickerDownloadPath.endsWith("xtc_stickerzip" + File.separator));
        String[] dbs = {"beauty_sticker.db", "emoticon.db", "emoticon_template.db", "AlbumNsfw.db"};
        Class<?>[] tables = {DbSticker.class, DbEmoticon.class, DbEmoticonTemplate.class, DbAlbumNsfwResult.class};
        for (int i = 0; i < dbs.length; i++) {
            // dbs and tables pair up by index and must stay aligned.
            assertTrue(dbs[i], DatabaseHelper.getInstance(app, dbs[i]).getDao(tables[i]).isTableExists());
        }

        // Six of the seven tasks run on the dispatcher's background pool; each logs its cost when done.
        long deadline = System.currentTimeMillis() + 20000;
        // The 20 s cap bounds the wait; idling the main looper lets the task that runs there
        // finish.
        while (finishedTasks() < 7 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(7, finishedTasks());
        assertEquals(4, AlbumNsfwDataHelperSet.getDataHelpers().size());
    }

    /**
     * Counts the dispatcher's " cost " log lines, one per finished task, so it depends on that log
     * text.
     */
    private static int finishedTasks() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TaskDispatcher")) {
            if (item.msg.contains(" cost ")) {
                count++;
            }
        }
        return count;
    }
}
