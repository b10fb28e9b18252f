package com.brirevan.camera.app.module.emoticon.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.emoticon.db.DbEmoticon;
import com.brirevan.camera.app.module.emoticon.manager.EmoticonManager;
import com.brirevan.camera.app.module.emoticon.service.EmoticonServiceImpl;
import com.brirevan.camera.app.module.emoticon.util.EmoticonFileUtil;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The IM app registers an emoticon photo, marks it, reads it back and deletes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy shadow gives no mime type for a decoded file
public class EmoticonProviderTest {
    private static final Uri ALL = Uri.parse("content://" + EmoticonProvider.AUTHORITY + "/emoticon");
    private static final Uri BY_NUMBER = Uri.withAppendedPath(ALL, "1");

    private static ContentValues values(DbEmoticon emoticon) {
        ContentValues values = new ContentValues();
        values.put("emoticon", JSONUtil.toJSON(emoticon));
        return values;
    }

    private static DbEmoticon queryOne(ContentResolver resolver, Uri uri, String[] args) {
        try (Cursor cursor = resolver.query(uri, null, null, args, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return JSONUtil.fromJSON(cursor.getString(cursor.getColumnIndexOrThrow("emoticon")), DbEmoticon.class);
        }
    }

    private static Application freshApp() {
        ReflectionHelpers.setStaticField(EmoticonManager.class, "softReference", null);
        ReflectionHelpers.setStaticField(EmoticonServiceImpl.class, "sSoftReference", null);
        Robolectric.setupContentProvider(EmoticonProvider.class, EmoticonProvider.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        app.getContentResolver().delete(ALL, null, null); // the database helper keeps an earlier test's rows
        return app;
    }

    private static File photo(File dir, String name, String description) throws Exception {
        File photo = new File(dir, name);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        EmoticonFileUtil.setPhotoDescData(photo.getPath(), description);
        return photo;
    }

    @Test
    public void firstQueryBuildsTheTableFromTheAlbum() throws Exception {
        Application app = freshApp();
        File album = new File(CameraFileManager.getAlbumPath());
        album.mkdirs();
        photo(album, "1765700000001.jpg", "emoticon_photo");
        File second = photo(album, "1765700000002.jpg", "emoticon_photo");
        photo(album, "1765700000003.jpg", app.getString(R.string.string_media_resource_emoticon_external));
        ContentResolver resolver = app.getContentResolver();

        resolver.query(ALL, null, null, null, null).close(); // starts the rebuild on the IO thread
        for (int i = 0; i < 250 && SharedManager.getInstance(app).getInt("emoticon_db_init", 0) != 2; i++) {
            Thread.sleep(20);
        }
        List<Integer> types = new ArrayList<>();
        try (Cursor cursor = resolver.query(ALL, null, null, null, null)) {
            while (cursor.moveToNext()) {
                types.add(JSONUtil.fromJSON(cursor.getString(0), DbEmoticon.class).getEmoticonType());
            }
        }
        types.sort(null);
        assertEquals(List.of(1, 1, 2), types);
        assertEquals(second.getPath(), queryOne(resolver, BY_NUMBER, new String[]{second.getName()}).getEmoticonPath());
        resolver.delete(ALL, "emoticonName = ?", new String[]{second.getPath()});
        try (Cursor cursor = resolver.query(ALL, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
        }
    }

    @Test
    public void registerMarkQueryAndDelete() throws Exception {
        Application app = freshApp();
        // the table counts as built, so no rebuild runs beside
        SharedManager.getInstance(app).saveInt("emoticon_db_init", 2);
        ContentResolver resolver = app.getContentResolver();

        File photo = photo(app.getFilesDir(), "1765700000000.jpg", "emoticon_photo");
        DbEmoticon sent = new DbEmoticon();
        sent.setEmoticonPath(photo.getPath());
        assertEquals(0, resolver.update(BY_NUMBER, values(sent), null, null));
        DbEmoticon stored = queryOne(resolver, ALL, null);
        assertEquals(photo.getName(), stored.getEmoticonName());
        assertEquals(Integer.valueOf(1), stored.getEmoticonType());
        assertEquals(EmoticonFileUtil.dateToString(1765700000000L), stored.getCreateTime());
        assertTrue(stored.isWeiChatSensitive());

        // moved to the sensitive album, then registered again: only the WeChat mark is set back
        stored.setEmoticonPath("/sdcard/Sensitive/" + photo.getName());
        stored.setSensitive(true);
        stored.setWeiChatSensitive(false);
        assertEquals(0, resolver.update(ALL, values(stored), null, null));
        assertEquals(0, resolver.update(BY_NUMBER, values(sent), null, null));
        DbEmoticon byName = queryOne(resolver, BY_NUMBER, new String[]{photo.getName()});
        assertEquals(stored.getEmoticonPath(), byName.getEmoticonPath());
        assertTrue(byName.isSensitive() && byName.isWeiChatSensitive());

        resolver.delete(Uri.withAppendedPath(ALL, photo.getName()), "emoticonName = ?", new String[]{photo.getPath()});
        try (Cursor cursor = resolver.query(ALL, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void deleteByNameWithoutSelectionRemovesThatEmoticonOnly() throws Exception {
        Application app = freshApp();
        SharedManager.getInstance(app).saveInt("emoticon_db_init", 2);
        ContentResolver resolver = app.getContentResolver();
        File first = photo(app.getFilesDir(), "1765700000001.jpg", "emoticon_photo");
        for (File photo : new File[]{first, photo(app.getFilesDir(), "1765700000002.jpg", "emoticon_photo")}) {
            DbEmoticon sent = new DbEmoticon();
            sent.setEmoticonPath(photo.getPath());
            resolver.update(BY_NUMBER, values(sent), null, null);
        }

        resolver.delete(Uri.withAppendedPath(ALL, first.getName()), null, null);
        assertEquals("1765700000002.jpg", queryOne(resolver, ALL, null).getEmoticonName());
    }
}
