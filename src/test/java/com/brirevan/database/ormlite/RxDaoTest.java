package com.brirevan.database.ormlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirevan.camera.app.module.emoticon.db.DbEmoticon;
import com.brirevan.camera.app.module.emoticon.service.EmoticonServiceImpl;
import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.camera.app.serve.StickerServeImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the ORMLite services on Robolectric's SQLite; the plain Application keeps the app's own
 * Application class from starting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxDaoTest {

    @Test
    public void stickerRoundTrip() {
        Application app = RuntimeEnvironment.getApplication();
        // The table is registered on this database file before the service is first used.
        DatabaseHelper.getInstance(app, "beauty_sticker.db").addTable(DbSticker.class);
        StickerServeImpl serve = StickerServeImpl.getInstance(app);
        DbSticker sticker = new DbSticker();
        sticker.setStickerId(7);
        sticker.setName("cat");
        sticker.setRemoteVersion(1);

        assertTrue(serve.addSticker(sticker));
        assertEquals("cat", serve.queryStickerById(7).getName());

        sticker.setRemoteVersion(3);
        assertTrue(serve.updateStickerById(sticker));
        assertEquals(3, serve.queryStickerById(7).getRemoteVersion());

        assertTrue(serve.deleteSticker(7));
        assertNull(serve.queryStickerById(7));
        // A second delete finds no row and reports false.
        assertFalse(serve.deleteSticker(7));
    }

    @Test
    public void valuesWithQuotesMatchOnlyTheirRow() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper.getInstance(app, "emoticon.db").addTable(DbEmoticon.class);
        EmoticonServiceImpl service = EmoticonServiceImpl.getInstance(app);
        DbEmoticon emoticon = new DbEmoticon();
        // If the name were pasted into SQL text, its quotes would end the string and '1'='1 would
        // match every row; the checks below need only this row to match.
        emoticon.setEmoticonName("it's' OR '1'='1");
        DbEmoticon other = new DbEmoticon();
        other.setEmoticonName("other");
        assertTrue(service.addEmoticonList(java.util.Arrays.asList(emoticon, other)));

        assertEquals("it's' OR '1'='1", service.queryEmoticonByName("it's' OR '1'='1").getEmoticonName());
        assertTrue(service.deleteEmoticonByName("it's' OR '1'='1"));
        // Only "other" is left.
        assertEquals(1, service.queryAll().size());
    }
}
