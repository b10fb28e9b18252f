package com.brirevan.camera.app.module.integrate.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.brirevan.camera.app.R;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.sharescene.Chat;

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
public class ShareActivityTest {

    /**
     * Writes an 8x8 JPEG and opens the share screen on it through the path extra, run through to
     * resumed.
     */
    private static ShareActivity open(Application app) throws Exception {
        File photo = new File(app.getFilesDir(), "IMG_share.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, ShareActivity.class).putExtra(ShareActivity.EXTRA_FILE_PATH, photo.getAbsolutePath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** Chat is always the first target; picking it hands the photo to the chat app. */
    @Test
    public void shareToChatSendsPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo chat = new PackageInfo();
        chat.packageName = Chat.PACKAGE_NAME;
        shadowOf(app.getPackageManager()).installPackage(chat);
        ShareActivity activity = open(app);

        RecyclerView rv = activity.findViewById(R.id.rv_share);
        // The list has no window here, so it is measured and laid out by hand to 320x360;
        // otherwise no holder exists for position 0.
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 360);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_share).performClick();
        Intent sent = null;
        // The send comes after the click returns, so it is polled up to 50 times 40 ms apart,
        // about 2 s; if nothing starts, sent stays null and the next line fails.
        for (int i = 0; i < 50 && sent == null; i++) {
            Thread.sleep(40);
            sent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(SendMessageToXTC.ACTION_SEND, sent.getAction());
        assertEquals(Chat.PACKAGE_NAME, sent.getPackage());
    }

    /** Without the chat app the screen tells so and closes, leaving no share running. */
    @Test
    public void missingChatAppClosesScreen() throws Exception {
        ShareActivity activity = open(RuntimeEnvironment.getApplication());
        RecyclerView rv = activity.findViewById(R.id.rv_share);
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 360);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_share).performClick();
        // Finishing is checked at once, with no polling: the click itself closes the screen.
        assertTrue(activity.isFinishing());
    }
}
