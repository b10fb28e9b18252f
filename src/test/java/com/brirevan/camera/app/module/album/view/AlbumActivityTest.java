package com.brirevan.camera.app.module.album.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.utils.storage.SharedManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    private File older;
    private File newer;

    @Before
    public void makePhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Saved before any activity is built, so the activity sees it from its start.
        SharedManager.getInstance(app).saveBoolean("camera_permission_remind", true);
        File dir = new File(CameraFileManager.getAlbumPath());
        dir.mkdirs();
        // IMG_2 has the later modified time, so it sorts first (position 0) and IMG_1 second
        // (position 1).
        older = photo(dir, "IMG_1.jpg", 1_000_000L);
        newer = photo(dir, "IMG_2.jpg", 2_000_000L);
    }

    private static File photo(File dir, String name, long time) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Set after writing, since writing the file updates its modified time.
        f.setLastModified(time);
        return f;
    }

    /** Starts the album and waits for its loader to fill the grid, laid out so holders exist. */
    private static RecyclerView loaded(AlbumActivity activity) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.rv_album);
        // Waits up to 100 × 20 ms = 2 s for the loader to set the adapter.
        for (int i = 0; i < 100 && rv.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The layout is tall enough that all four rows get holders; without it
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 1600);
        return rv;
    }

    /** The album's buttons drop a tap within 2 s (wall clock) of the last one, in any test. */
    private static void tap(View button) throws Exception {
        // 2100 ms clears the 2 s window with a 100 ms margin; a shorter sleep makes the tap
        // silently ignored.
        Thread.sleep(2100);
        button.performClick();
    }

    private static void untilFinishing(AlbumActivity activity) throws Exception {
        // Waits up to 2 s, idling the main thread, for the delete to finish and close the album.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The album lists the photos in the camera folder, newest first, with its two footer rows. */
    @Test
    public void browseListsCameraPhotos() throws Exception {
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, new Intent()).setup().get();
        RecyclerView rv = loaded(activity);
        // The two photos plus the two footer rows make four.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
    }

    /** Another app's clean request: the picked photo is deleted from disk and the album closes. */
    @Test
    public void thirdPartyDeleteRemovesSelectedFile() throws Exception {
        Intent intent = new Intent().putExtra("setting_clean_album", true);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        RecyclerView rv = loaded(activity);
        // Position 0 is the newer photo, since the grid is newest first.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumb_iv).performClick();
        tap(activity.findViewById(R.id.btn_delete_some));
        untilFinishing(activity);
        // Only the picked photo is gone; the other stays on disk.
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertTrue(activity.isFinishing());
    }

    /** GET_CONTENT with a multiple limit returns the picked photo's path to the caller. */
    @Test
    public void thirdPartyGetReturnsPickedPhoto() throws Exception {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra("com.brirevan.camera.SELECT_PHOTO_NUM", 2);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        RecyclerView rv = loaded(activity);
        // Position 1 is the older photo.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_publish_item_select_layout).performClick();
        tap(activity.findViewById(R.id.btn_upload));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The path comes back as an absolute path in the "output" extra.
        assertEquals(older.getAbsolutePath(), shadow.getResultIntent().getStringExtra("output"));
    }
}
