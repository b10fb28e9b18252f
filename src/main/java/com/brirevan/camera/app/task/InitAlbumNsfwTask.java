/*
 * Startup task run through AbsTask. When executed, it builds the album NSFW data helpers for
 * photos, videos, live photos and panoramas and hands them to AlbumNsfwDataHelperSet in one
 * registerHelpers call, then logs that registration finished.
 */
package com.brirevan.camera.app.task;

import android.app.Application;

import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;
import com.brirevan.album.nsfw.sdk.AlbumNsfwDataHelperSet;
import com.brirevan.album.nsfw.util.AlbumNsfwLogUtil;
import com.brirevan.camera.app.module.album.nsfw.AlbumNsfwLivePhotoDataHelper;
import com.brirevan.camera.app.module.album.nsfw.AlbumNsfwPanoramaDataHelper;
import com.brirevan.camera.app.module.album.nsfw.AlbumNsfwPhotoDataHelper;
import com.brirevan.camera.app.module.album.nsfw.AlbumNsfwVideoDataHelper;
import com.brirevan.dispatch.task.AbsTask;

import java.util.ArrayList;
import java.util.List;

/**
 * album_nsfw Helper初始化
 *
 */
public class InitAlbumNsfwTask extends AbsTask {

    public InitAlbumNsfwTask(Application application) {
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        initAlbumNsfwHelper();
    }

    private static void initAlbumNsfwHelper() {
        // All four helpers go into one list, so the set receives them in a single registration, in
        // the order photo, video, live photo, panorama.
        List<IAlbumNsfwDataHelper> helpers = new ArrayList<>();
        helpers.add(new AlbumNsfwPhotoDataHelper());
        helpers.add(new AlbumNsfwVideoDataHelper());
        helpers.add(new AlbumNsfwLivePhotoDataHelper());
        helpers.add(new AlbumNsfwPanoramaDataHelper());
        AlbumNsfwDataHelperSet.registerHelpers(helpers);
        AlbumNsfwLogUtil.i("AbsTask", "initAlbumNsfwHelper: register finish!");
    }

}
