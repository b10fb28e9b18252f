package com.brirevan.album.nsfw.recognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.album.nsfw.data.AlbumNsfwConstants;
import com.brirevan.album.nsfw.helper.AlbumNsfwFolderHelper;
import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.bean.DbAlbumNsfwResult;
import com.brirevan.album.nsfw.recognize.interfaces.IAlbumNsfwRecognizeManager;
import com.brirevan.album.nsfw.recognize.manager.AlbumNsfwRecognizeDbManager;
import com.brirevan.album.nsfw.recognize.manager.AlbumNsfwRecognizeManager;
import com.brirevan.album.nsfw.recognize.net.NsfwResult;
import com.brirevan.album.nsfw.recognize.service.AlbumNsfwRecognizeService;
import com.brirevan.album.nsfw.sdk.AlbumNsfwDataHelperSet;
import com.brirevan.album.nsfw.shared.ShareTool_Nsfw;
import com.brirevan.album.nsfw.util.NsfwSwitchUtils;
import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.system.wearswitch.function.FunSwitchUtil;
import com.brirevan.system.WatchSystemProvider;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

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
        WatchSystemProvider.register("1", "com.brirevan.account", "com.brirevan.funmanager");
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
                new AlbumNsfwFolderHelper(album, nsfw)));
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

    /** A result that comes when no task is left stops the service, whose thread still works. */
    @Test
    public void lateServerResultStopsServiceQuietly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<AlbumNsfwRecognizeService> service =
                Robolectric.buildService(AlbumNsfwRecognizeService.class).create();
        AlbumNsfwRecognizeService.dealServerRecognize(app, new NsfwResult("gone.jpg_0__0_1", false));
        deliver(app, service, 1);

        final CountDownLatch handled = new CountDownLatch(1);
        Looper looper = ReflectionHelpers.getField(service.get(), "mAsyncLooper");
        new Handler(looper).post(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /** The manager, made first from a screen, keeps the application and not the screen. */
    @Test
    public void managerMadeFromScreenKeepsApplication() {
        ReflectionHelpers.<AtomicReference<?>>getStaticField(AlbumNsfwRecognizeManager.class, "INSTANCE").set(null);
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        IAlbumNsfwRecognizeManager manager = AlbumNsfwRecognizeManager.getInstance(screen);
        assertSame(RuntimeEnvironment.getApplication(), ReflectionHelpers.getField(manager, "mContext"));
    }

    private static void deliver(Application app, ServiceController<AlbumNsfwRecognizeService> service, int id) {
        Intent intent = shadowOf(app).getNextStartedService();
        service.get().onStartCommand(intent, 0, id);
    }

    private static void setSwitches(String value) {
        WatchSystemProvider.value = value;
        FunSwitchUtil.clearAllCache();
    }

    private static void setNetwork(Application app, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
