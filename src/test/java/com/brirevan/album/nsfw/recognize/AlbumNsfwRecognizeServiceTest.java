package com.brirevan.album.nsfw.recognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.brirevan.album.nsfw.data.AlbumNsfwConstants;
import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.bean.DbAlbumNsfwResult;
import com.brirevan.album.nsfw.recognize.interfaces.IAlbumNsfwRecognizeManager;
import com.brirevan.album.nsfw.recognize.manager.AlbumNsfwRecognizeDbManager;
import com.brirevan.album.nsfw.recognize.manager.AlbumNsfwRecognizeManager;
import com.brirevan.album.nsfw.recognize.net.NsfwResult;
import com.brirevan.album.nsfw.recognize.service.AlbumNsfwRecognizeService;
import com.brirevan.album.nsfw.rollback.bean.AlbumNsfwRollBackBean;
import com.brirevan.album.nsfw.sdk.AlbumNsfwDataHelperSet;
import com.brirevan.album.nsfw.shared.ShareTool_Nsfw;
import com.brirevan.album.nsfw.util.AlbumNsfwUtil;
import com.brirevan.album.nsfw.util.NsfwSwitchUtils;
import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.system.wearswitch.function.FunSwitchUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The switches that allow a server check, and a photo's server result going through the network
 * strategy of the recognize service into the result table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumNsfwRecognizeServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void switchesAndTrafficDecideTheServerCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(SwitchProvider.class).create("com.brirevan.account");
        Robolectric.buildContentProvider(SwitchProvider.class).create("com.brirevan.funmanager");
        setNetwork(app, ConnectivityManager.TYPE_WIFI);

        setSwitches("1");
        assertTrue(NsfwSwitchUtils.canServerNsfw(app));
        setSwitches("0");
        assertFalse(NsfwSwitchUtils.canServerNsfw(app));

        // on mobile data a file is sent only while the month's traffic limit is not used up
        setSwitches("1");
        setNetwork(app, ConnectivityManager.TYPE_MOBILE);
        String photo = tmp.newFile("m.jpg").getPath();
        assertFalse(NsfwSwitchUtils.canServerNsfw(app, photo));
        ShareTool_Nsfw.saveLongValueByKey(app, "nsfw_normal_network_limit", 1024);
        assertTrue(NsfwSwitchUtils.canServerNsfw(app, photo));
    }

    @Test
    public void serverResultIsStoredAndPhotoMovedAway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper.getInstance(app, AlbumNsfwConstants.Db.DATABASE_NAME).addTable(DbAlbumNsfwResult.class);
        final File album = tmp.newFolder("album");
        final File nsfw = tmp.newFolder("nsfw");
        new File(album, "p2.jpg").createNewFile();
        AlbumNsfwDataHelperSet.registerHelpers(Collections.<IAlbumNsfwDataHelper>singletonList(
                new PhotoHelper(album, nsfw)));
        IAlbumNsfwRecognizeManager manager = AlbumNsfwRecognizeManager.getInstance(app);
        manager.addTaskToRecognizingQueue(new AlbumNsfwRecognizeBean("p2.jpg", 0,
                new File(album, "p2.jpg").getPath(), 123L));

        ServiceController<AlbumNsfwRecognizeService> service =
                Robolectric.buildService(AlbumNsfwRecognizeService.class).create();
        AlbumNsfwRecognizeService.startRecognize(app, AlbumNsfwConstants.NsfwPolicy.NETWORK_RECOGNIZE);
        deliver(app, service, 1);
        // key of a photo: name_position_bindNumber_type_taskTimeStamp
        AlbumNsfwRecognizeService.dealServerRecognize(app, new NsfwResult("p2.jpg_0__0_123", true));
        deliver(app, service, 2);

        AlbumNsfwRecognizeDbManager db = AlbumNsfwRecognizeDbManager.getInstance(app);
        for (int i = 0; i < 250 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        DbAlbumNsfwResult row = db.queryByDataName("p2.jpg");
        assertEquals(AlbumNsfwConstants.RecognizeState.NSFW, row.getResultState());
        assertEquals(0, row.getDataType());
        assertTrue(new File(nsfw, "p2.jpg").exists());
        assertFalse(manager.isRecognizing());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    private static void deliver(Application app, ServiceController<AlbumNsfwRecognizeService> service, int id) {
        Intent intent = shadowOf(app).getNextStartedService();
        service.get().onStartCommand(intent, 0, id);
    }

    private static void setSwitches(String value) {
        SwitchProvider.value = value;
        FunSwitchUtil.clearAllCache();
    }

    private static void setNetwork(Application app, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The watch's module and function switch tables: every switch has the same value.
     */
    public static class SwitchProvider extends ContentProvider {
        static volatile String value = "1";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{value});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static class PhotoHelper implements IAlbumNsfwDataHelper {
        private final File album;
        private final File nsfw;

        PhotoHelper(File album, File nsfw) {
            this.album = album;
            this.nsfw = nsfw;
        }

        @Override
        public List<AlbumNsfwRecognizeBean> loadRecognizeData() {
            return new ArrayList<>();
        }

        @Override
        public String getFilePath(String dataName) {
            return new File(album, dataName).getPath();
        }

        @Override
        public boolean moveToNormalFolder(String dataName) {
            return AlbumNsfwUtil.moveFile(dataName, nsfw.getPath() + "/", album.getPath() + "/");
        }

        @Override
        public boolean moveToNsfwFolder(String dataName) {
            return AlbumNsfwUtil.moveFile(dataName, album.getPath() + "/", nsfw.getPath() + "/");
        }

        @Override
        public int getDataType() {
            return 0;
        }

        @Override
        public List<AlbumNsfwRollBackBean> loadRollbackData() {
            return new ArrayList<>();
        }
    }
}
