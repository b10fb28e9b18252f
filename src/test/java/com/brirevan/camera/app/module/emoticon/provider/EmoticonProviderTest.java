package com.brirevan.camera.app.module.emoticon.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.camera.app.module.emoticon.db.DbEmoticon;
import com.brirevan.camera.app.module.emoticon.manager.EmoticonManager;
import com.brirevan.camera.app.module.emoticon.service.EmoticonServiceImpl;
import com.brirevan.camera.app.module.emoticon.util.EmoticonFileUtil;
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

    @Test
    public void registerMarkQueryAndDelete() throws Exception {
        // the singletons keep an earlier test's database; the table counts as built, so no rebuild runs beside
        ReflectionHelpers.setStaticField(EmoticonManager.class, "softReference", null);
        ReflectionHelpers.setStaticField(EmoticonServiceImpl.class, "sSoftReference", null);
        Application app = RuntimeEnvironment.getApplication();
        SharedManager.getInstance(app).saveInt("emoticon_db_init", 2);
        Robolectric.setupContentProvider(EmoticonProvider.class, EmoticonProvider.AUTHORITY);
        ContentResolver resolver = app.getContentResolver();

        File photo = new File(app.getFilesDir(), "1765700000000.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        EmoticonFileUtil.setPhotoDescData(photo.getPath(), "emoticon_photo");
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
}
