package com.brirevan.camera.app.module.album.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirevan.camera.app.module.album.bean.PhotoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectManagerTest {

    private static PhotoData photo(String name) {
        // The last argument 0 marks a photo; the videos below pass 1.
        return new PhotoData(name, "/sdcard/DCIM/Camera/" + name, 1L, 0);
    }

    /** Photos are selected up to the limit; a video cannot join them; clearing the last one frees the type. */
    @Test
    public void photoLimitAndTypeRule() {
        SelectManager manager = new SelectManager();
        manager.setMaxSelectNumber(2);
        PhotoData a = photo("a.jpg");
        PhotoData video = new PhotoData("v.mp4", "/sdcard/DCIM/Camera/v.mp4", 1L, 1);

        assertEquals(SelectManager.NORMAL, manager.getFileSelectState(video));
        assertTrue(manager.addSelectFilePath(a));
        assertEquals(SelectManager.CANNOT_SELECT, manager.getFileSelectState(video));
        assertFalse(manager.addSelectFilePath(video));
        // Fresh objects are used to look up and remove, so matching goes by value, not by the same
        // instance.
        assertTrue(manager.addSelectFilePath(photo("b.jpg")));
        // With a limit of 2, a third photo is refused before it is added.
        assertEquals(SelectManager.CANNOT_SELECT_MORE, manager.getFileSelectState(photo("c.jpg")));
        assertFalse(manager.addSelectFilePath(photo("c.jpg")));
        // The index is 0-based, in the order of selection.
        assertEquals(1, manager.getFileIndex(photo("b.jpg")));

        manager.removeSelectFilePath(a);
        manager.removeSelectFilePath(photo("b.jpg"));
        assertEquals(0, manager.getSelectNum());
        // With nothing selected, the type is free again and a video is accepted.
        assertTrue(manager.addSelectFilePath(video));
        // only one video at a time
        assertFalse(manager.addSelectFilePath(new PhotoData("w.mp4", "/sdcard/DCIM/Camera/w.mp4", 2L, 1)));
    }
}
