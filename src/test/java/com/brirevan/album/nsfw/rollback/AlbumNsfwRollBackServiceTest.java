package com.brirevan.album.nsfw.rollback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirevan.album.nsfw.data.AlbumNsfwConstants;
import com.brirevan.album.nsfw.helper.AlbumNsfwFolderHelper;
import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.bean.DbAlbumNsfwResult;
import com.brirevan.album.nsfw.recognize.manager.AlbumNsfwRecognizeDbManager;
import com.brirevan.album.nsfw.rollback.bean.AlbumNsfwRollBackBean;
import com.brirevan.album.nsfw.rollback.manager.AlbumNsfwRollBackManager;
import com.brirevan.album.nsfw.rollback.service.AlbumNsfwRollBackService;
import com.brirevan.album.nsfw.sdk.AlbumNsfwDataHelperSet;
import com.brirevan.database.ormlite.DatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stored results and the roll back: NSFW files go back to the album folder and their rows are
 * removed, while a file that cannot be moved keeps its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumNsfwRollBackServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storedResultIsReplacedNotDuplicated() {
        AlbumNsfwRecognizeDbManager db = openDb();

        // A second insert for the same name replaces the row, and both calls report success.
        assertTrue(db.insertRecognizeData("a.jpg", AlbumNsfwConstants.RecognizeState.NSFW, 0));
        assertTrue(db.insertRecognizeData("a.jpg", AlbumNsfwConstants.RecognizeState.NEUTRAL, 0));
        DbAlbumNsfwResult row = db.queryByDataName("a.jpg");
        assertEquals(AlbumNsfwConstants.RecognizeState.NEUTRAL, row.getResultState());

        List<AlbumNsfwRecognizeBean> tasks = new ArrayList<>(Arrays.asList(
                new AlbumNsfwRecognizeBean("a.jpg", 0, "/a.jpg", 1L),
                new AlbumNsfwRecognizeBean("b.jpg", 0, "/b.jpg", 1L)));
        // Removes in place every task whose name already has a row. b.jpg has none, so it stays.
        db.removeRecognizedTask(tasks);
        assertEquals(1, tasks.size());
        assertEquals("b.jpg", tasks.get(0).getDataName());
    }

    @Test
    public void rollBackMovesFilesBackAndDropsTheirRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlbumNsfwRecognizeDbManager db = openDb();
        // gone.jpg has a row and a rollback entry but no file in the nsfw folder, so its move
        // fails.
        AlbumNsfwFolderHelper helper = new AlbumNsfwFolderHelper(tmp.newFolder("album"), tmp.newFolder("nsfw"),
                new AlbumNsfwRollBackBean("p1.jpg", 0), new AlbumNsfwRollBackBean("gone.jpg", 0));
        new File(helper.nsfw, "p1.jpg").createNewFile();
        db.insertRecognizeData("p1.jpg", AlbumNsfwConstants.RecognizeState.NSFW, 0);
        db.insertRecognizeData("gone.jpg", AlbumNsfwConstants.RecognizeState.NSFW, 0);
        List<IAlbumNsfwDataHelper> helpers = Collections.<IAlbumNsfwDataHelper>singletonList(helper);
        AlbumNsfwDataHelperSet.registerHelpers(helpers);
        // The listener may run on another thread than the test.
        final List<String> rolledBack = new CopyOnWriteArrayList<>();
        // A one-element array, so the anonymous listener can write the flag.
        final boolean[] finished = new boolean[1];
        AlbumNsfwRollBackManager.getInstance(app).registerListener(
                new AlbumNsfwRollBackManager.IAlbumNsfwRollBackListener() {
                    @Override
                    public void rollbackResultCallback(String dataName, int dataType) {
                        rolledBack.add(dataName);
                    }

                    @Override
                    public void rollBackFinish() {
                        finished[0] = true;
                    }
                });

        // The service is started asynchronously. Polls up to 200 × 20 ms = 4 s for its intent.
        AlbumNsfwRollBackManager.getInstance(app).startRollBack(helpers);
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(20);
            intent = shadowOf(app).getNextStartedService();
        }
        ServiceController<AlbumNsfwRollBackService> service =
                Robolectric.buildService(AlbumNsfwRollBackService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(20);
        }

        assertTrue(finished[0]);
        // Only the file that moved is reported. gone.jpg gets no callback and keeps its row, as
        // checked below.
        assertEquals(Collections.singletonList("p1.jpg"), rolledBack);
        assertTrue(new File(helper.album, "p1.jpg").exists());
        assertNull(db.queryByDataName("p1.jpg"));
        assertTrue(db.isRecognized("gone.jpg"));
        assertFalse(AlbumNsfwRollBackManager.getInstance(app).isRollBacking());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    private static AlbumNsfwRecognizeDbManager openDb() {
        Application app = RuntimeEnvironment.getApplication();
        // The table is added before the manager is fetched, so queries find it.
        DatabaseHelper.getInstance(app, AlbumNsfwConstants.Db.DATABASE_NAME).addTable(DbAlbumNsfwResult.class);
        return AlbumNsfwRecognizeDbManager.getInstance(app);
    }
}
