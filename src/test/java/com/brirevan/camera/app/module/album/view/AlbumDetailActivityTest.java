package com.brirevan.camera.app.module.album.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.view.View;
import android.widget.TextView;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.utils.encode.JSONUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlbumDetailActivityTest {

    private static AlbumDetailActivity open(File photo) {
        Application app = RuntimeEnvironment.getApplication();
        // The last argument 0 is the value the photos in these tests use.
        PhotoData data = new PhotoData(photo.getName(), photo.getAbsolutePath(), System.currentTimeMillis(), 0);
        // The photo data travels as a JSON string under this extra.
        Intent intent = new Intent(app, AlbumDetailActivity.class).putExtra("extra_photo_data", JSONUtil.toJSON(data));
        return Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
    }

    private static File makePhoto(String name) throws Exception {
        // Any readable path works, since the absolute path is passed in the intent.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real JPEG is written so that ExifInterface can add attributes to it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** The detail screen shows where a photo came from, read from the info the photo carries. */
    @Test
    public void showsSourceCarriedByPhoto() throws Exception {
        File photo = makePhoto("IMG_2.jpg");
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // The maker note holds the JSON whose resource and externalInfo fields fill the two text
        // views.
        exif.setAttribute(ExifInterface.TAG_MAKER_NOTE, "{\"sourceType\":1,\"resource\":\"Camera\",\"externalInfo\":\"front\"}");
        // Written to the file before the activity opens, since the activity reads the info from
        // the file.
        exif.saveAttributes();

        AlbumDetailActivity activity = open(photo);
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.tv_detail_resource)).getText().toString());
        assertEquals("front", ((TextView) activity.findViewById(R.id.tv_detail_external_info)).getText().toString());
    }

    /** A photo without carried info gets the empty view instead of the details. */
    @Test
    public void photoWithoutInfoShowsEmptyView() throws Exception {
        AlbumDetailActivity activity = open(makePhoto("IMG_3.jpg"));
        // Without a maker note, the details root is GONE and the empty view shows.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_detail_root).getVisibility());
    }
}
