package com.brirevan.camera.app.module.integrate.main.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.sharescene.Chat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharePresenterTest {

    /** A photo made here goes to the chat app through the shareapi, once that app is installed. */
    @Test
    public void shareToWeiChatSendsPhotoToChatApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8x8 JPEG is enough; the share is handed the file's path.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SharePresenter presenter = new SharePresenter(app);

        // Without the chat package nothing starts, and no error reaches the caller.
        presenter.shareToWeiChat(photo.getAbsolutePath(), null);
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo chat = new PackageInfo();
        chat.packageName = Chat.PACKAGE_NAME;
        // A package with only its name installed is enough for the presenter to send to it.
        shadowOf(app.getPackageManager()).installPackage(chat);
        presenter.shareToWeiChat(photo.getAbsolutePath(), null);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(SendMessageToXTC.ACTION_SEND, sent.getAction());
        assertEquals(Chat.PACKAGE_NAME, sent.getPackage());
        SendMessageToXTC.Request request = (SendMessageToXTC.Request) sent.getSerializableExtra(SendMessageToXTC.EXTRA_REQUEST);
        // The request's scene names the same package as the intent's target.
        assertEquals(Chat.PACKAGE_NAME, request.getScene().getPackageName());
    }
}
