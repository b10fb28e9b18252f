package com.brirevan.camera.app.module.integrate.businessmodule;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.constant.Constants;
import com.brirevan.camera.app.module.config.CameraConfigManager;
import com.brirevan.camera.app.module.integrate.businessmodule.interfaces.IBusinessModule;
import com.brirevan.camera.app.module.integrate.main.view.CameraActivity;
import com.brirevan.camera.app.util.ModuleSwitchUtil;
import com.brirevan.camera.app.widget.DoubleButton;
import com.brirevan.domain.DomainConfig;
import com.brirevan.framwork.video.basis.widget.GLTextureView;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.system.WatchSystemProvider;
import com.google.gson.JsonParser;

import localserver.LocalCloudServer;

import org.junit.rules.ExternalResource;
import org.libpag.PAGFile;
import pl.droidsonroids.gif.GifDrawable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The main screen as the launcher starts it (front and back camera), switched to a mode by its mode switch. */
public class EffectModeHost extends ExternalResource {

    /**
     * The watch's camera: it lists "auto" modes and its view angles (Robolectric's lists none), and answers the
     * app's takePicture (three or four callbacks) with a 640x480 JPEG; a tap focus succeeds at once.
     */
    @Implements(Camera.class)
    public static class ShadowWatchCamera extends ShadowCamera {
        /**
         * The camera whose preview started last. It is cleared before a start or a switch to
         * another module, so that previewFrames waits for the new one.
         */
        static Camera previewing;
        @RealObject
        private Camera camera;

        @Implementation
        protected void startPreview() {
            super.startPreview();
            previewing = camera;
        }

        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters params = super.getParameters();
            // The values are filled in only while the angle is unset; parameters that already hold
            // it come back as they are.
            if (params.get("horizontal-view-angle") == null) {
                for (String key : new String[]{"antibanding", "whitebalance", "effect", "scene-mode"}) {
                    params.set(key + "-values", "auto");
                }
                params.set("horizontal-view-angle", "64");
                params.set("vertical-view-angle", "50");
            }
            return params;
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // The callback runs before autoFocus returns, on the caller's thread.
            callback.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            // Shutter, raw and postview are never called; the JPEG callback gets the picture
            // before takePicture returns.
            jpeg.onPictureTaken(image(640, 480, Bitmap.CompressFormat.JPEG), camera);
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The three-callback form goes through the four-callback one with no postview.
            takePicture(shutter, raw, null, jpeg);
        }
    }

    /** A TextureView's frame lives in a GPU layer the host has not: reading it back gives a grey frame of its size. */
    @Implements(TextureView.class)
    public static class ShadowPreviewTexture extends ShadowTextureView {
        @Implementation
        protected Bitmap getBitmap() {
            // 320x360 is the size showPreview hands the surface, so a read-back matches the
            // preview.
            Bitmap frame = Bitmap.createBitmap(320, 360, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            return frame;
        }
    }

    /** No EGL here: the effect renderer's GL thread is not started; its frame reads back as a TextureView's. */
    @Implements(value = GLTextureView.class, isInAndroidSdk = false)
    public static class ShadowEffectTexture extends ShadowPreviewTexture {
        /**
         * Left empty so no GL thread is started.
         */
        @Implementation
        protected void setRenderer(GLTextureView.Renderer renderer) {
        }
    }

    /** The GIF decoder's native library is the watch's: a GIF's first frame comes from BitmapFactory here. */
    @Implements(value = GifDrawable.class, isInAndroidSdk = false)
    public static class ShadowGifDrawable {
        private String path;

        @Implementation
        protected void __constructor__(String path) {
            // Only the path is kept; every seek decodes the whole file again and ignores the
            // position.
            this.path = path;
        }

        /** The constructor GifDrawable(String) hands on to: it would size its frame buffer by the native decoder. */
        @Implementation
        protected void __constructor__(@ClassName("pl.droidsonroids.gif.GifInfoHandle") Object handle,
                GifDrawable oldDrawable, ScheduledThreadPoolExecutor executor, boolean isRenderingTriggeredOnDraw) {
        }

        @Implementation
        protected Bitmap seekToPositionAndGet(int position) {
            return BitmapFactory.decodeFile(path);
        }
    }

    /**
     * libpag draws through its native library, which has no host build: with org.libpag instrumented its
     * natives do nothing, and a PAG file loads as an empty composition.
     */
    @Implements(PAGFile.class)
    public static class ShadowPagFile {
        @Implementation
        protected static PAGFile Load(android.content.res.AssetManager manager, String path) {
            // A PAGFile on native handle 0, which is the empty composition.
            return ReflectionHelpers.callConstructor(PAGFile.class, ReflectionHelpers.ClassParameter.from(long.class, 0L));
        }
    }

    private LocalCloudServer server;
    private ActivityController<? extends Activity> controller;
    public CameraActivity activity;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Starts the launcher screen with the given module switches on. */
    public void start(String... switchesOn) {
        activity = (CameraActivity) start(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class), switchesOn).get();
    }

    /** Starts the screen the explicit intent names, as the OS does, with the given module switches on. */
    public ActivityController<? extends Activity> start(Intent intent, String... switchesOn) {
        // Cleared so that previewFrames waits for this start's camera, not one left by an earlier
        // test.
        ShadowWatchCamera.previewing = null;
        WatchSystemProvider.register("1", "com.brirevan.account");
        WatchSystemProvider.switchesOn = Arrays.asList(switchesOn);
        // Lets the main looper run what registering the provider posted before the switch cache is
        // cleared.
        await(() -> false, 300);
        // the values the app's start task cached before the provider was there go, as on a switch update
        ModuleSwitchUtil.clearCache();
        // a watch model whose function list has the integrated camera (5020)
        ShadowSystemProperties.override("ro.product.innermodel", "ND01");
        // the camera config is built for the model once per process: an earlier test may have built it for none
        ReflectionHelpers.setStaticField(CameraConfigManager.class, "softReference", null);
        addWatchCameras();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // the privacy hint was accepted earlier, so the camera opens at once
        SharedManager.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("camera_permission_remind", true);
        // The intent must be explicit, because the activity class is loaded from its component
        // name.
        controller = Robolectric.buildActivity(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Window focus is given as the OS does once the screen shows.
        controller.get().onWindowFocusChanged(true);
        await(() -> false, 300);
        return controller;
    }

    /** The watch's cameras: one at the back, one at the front. */
    public static void addWatchCameras() {
        // The camera ids are the facing constants, so back is 0 and front is 1.
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    public List<IBusinessModule> modules() {
        // These are read by field name through reflection, so renaming the field in CameraActivity
        // breaks every test that uses this host.
        return ReflectionHelpers.getField(activity, "mModules");
    }

    /** The mode the screen shows now. */
    public IBusinessModule current() {
        return modules().get(ReflectionHelpers.getField(activity, "mCurrentModuleIndex"));
    }

    /** A tap on the centre of the screen's view with this id. */
    public void tap(int id) {
        tap(controller.get().findViewById(id));
    }

    /** A tap on the centre of the view, in window coordinates. */
    public void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates, because touch() dispatches to the decor view.
        touch(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A tap at the first point, or a swipe through the points, on the screen's window. */
    public void touch(float... points) {
        touch(controller.get().getWindow().getDecorView(), points);
        await(() -> false, 300);
    }

    /** A tap on the preview takes a photo, then Save on the mode's result view: the new JPEG in DCIM, or null. */
    public File tapPhotoAndSave(int resultId) {
        File dir = new File(Constants.PHOTO_PATH);
        // This is null when DCIM does not exist yet; every JPEG found later then counts as new.
        String[] before = dir.list();
        tapPhotoAndSave(() -> controller.get().findViewById(resultId));
        await(() -> newJpeg(dir, before) != null, 5000);
        return newJpeg(dir, before);
    }

    /** A tap on the preview takes a photo, then a tap on Save, the right button of the result view (once there). */
    public void tapPhotoAndSave(Supplier<View> result) {
        // 160,120 lies on the preview, and the tap there takes the photo.
        touch(160, 120);
        assertTrue(await(() -> result.get() != null && result.get().getVisibility() == View.VISIBLE, 5000));
        // Save is tapped only after a further 300 ms of looper time once the result view is
        // visible.
        await(() -> false, 300);
        tap(((DoubleButton) result.get().findViewById(R.id.btn_take_photo_layout)).getRightArea());
    }

    /** Selects the module as a swipe does, then hands its preview a surface. */
    @SuppressWarnings("unchecked")
    public <T extends IBusinessModule> T switchTo(Class<T> type) {
        for (int i = 0; i < modules().size(); i++) {
            if (type.isInstance(modules().get(i))) {
                // Previewing is cleared only when another module is picked. Re-selecting the
                // current one keeps the camera already seen, so previewFrames does not wait for a
                // start that may not come.
                if (i != (int) ReflectionHelpers.getField(activity, "mCurrentModuleIndex")) {
                    ShadowWatchCamera.previewing = null;
                }
                activity.onModuleSelected(i);
                await(() -> false, 300);
                showPreview();
                return (T) modules().get(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + modules());
    }

    /** Hands the screen's module preview a surface as the host would (Robolectric draws none). */
    public void showPreview() {
        // This is the first shown TextureView in depth-first order; hidden textures of other
        // modules are skipped.
        findTexture(controller.get().findViewById(R.id.layout_camera_activity_module)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 360);
        await(() -> false, 300);
    }

    /** Preview frames, as the camera last started hands them to its preview callback. */
    public static void previewFrames(int count) {
        // the camera opens and starts its preview on its own thread
        await(() -> ShadowWatchCamera.previewing != null, 5000);
        for (int i = 0; i < count; i++) {
            ((ShadowCamera) Shadow.extract(ShadowWatchCamera.previewing)).invokePreviewCallback(new byte[320 * 360 * 3 / 2]);
            await(() -> false, 100);
        }
    }

    /** Runs the services the screen started as the OS does: one instance per service, a command per start. */
    @SuppressWarnings("unchecked")
    public void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        // The queue is drained, so services started while a command runs are picked up in the same
        // loop.
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            // One controller per class name, created on its first start; later starts only deliver
            // another command.
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
            }
            // Every command carries flags 0 and start id 1.
            services.get(name).withIntent(intent).startCommand(0, 1);
        }
    }

    /** The cloud's stand-in on localhost, with the app's domain pointed at it until the test ends. */
    public LocalCloudServer startServer() throws IOException {
        server = LocalCloudServer.start();
        // The domain stays on the local server until after() sets it back to null.
        DomainConfig.setCurrent(DomainConfig.forBaseUrl(server.getBaseUrl()));
        return server;
    }

    /** The cloud's stand-in serving one emoticon template (a picture with a text box) and its text library. */
    public LocalCloudServer serveEmoticonTemplate() throws IOException {
        LocalCloudServer server = startServer();
        // The lenient parser takes the unquoted names and the single-quoted strings. topLeft and
        // bottomRight are strings holding arrays.
        server.putData("POST /camera-service/face_gif/fetchResource", JsonParser.parseString(
                "{version: 1, lastPage: true, text: [Wow], resources: [{emoticonId: 3, name: wow, type: 101, version: 1,"
                + " status: 1, topLeft: '[20,280]', bottomRight: '[300,340]', imgUrl: '"
                + server.putFile("wow.png", image(320, 360, Bitmap.CompressFormat.PNG)) + "'}]}"));
        return server;
    }

    /** Releases the camera CameraHolder keeps for the next start, and the server. */
    @Override
    protected void after() {
        if (controller != null) {
            // This is the lifecycle order the OS uses; destroy releases the camera before the next
            // test starts the screen.
            controller.pause().stop().destroy();
            await(() -> false, 300);
        }
        if (server != null) {
            server.stop();
            DomainConfig.setCurrent(null);
        }
    }

    /** A blue picture, encoded. */
    public static byte[] image(int width, int height, Bitmap.CompressFormat format) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality of 90; only JPEG uses it.
        picture.compress(format, 90, out);
        return out.toByteArray();
    }

    private static TextureView findTexture(View view) {
        // isShown skips the textures of modules that are not on screen.
        if (view instanceof TextureView && view.isShown()) {
            return (TextureView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextureView found = findTexture(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A JPEG in dir that was not among the names listed before. */
    public static File newJpeg(File dir, String[] before) {
        // Only .jpg names count, and with before null every one of them counts.
        File[] now = dir.listFiles((d, name) -> name.endsWith(".jpg")
                && (before == null || !Arrays.asList(before).contains(name)));
        // listFiles gives null when the directory is missing. With several new files, the first in
        // listing order is returned, not the newest.
        return now == null || now.length == 0 ? null : now[0];
    }

    /** A tap at the first point, or a swipe through the points, dispatched to the view. */
    public static void touch(View view, float... points) {
        long t = SystemClock.uptimeMillis();
        // Points come in x,y pairs; at least one pair is required.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        for (int i = 2; i < points.length; i += 2) {
            // i counts values, so the moves are 20 ms apart. For the swipe 250,150,70,150: down at
            // t, move at t+20, up at t+40.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
        // For a single pair last is 0, so the up lands where the down did.
        int last = points.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * points.length, MotionEvent.ACTION_UP, points[last], points[last + 1], 0));
    }

    /**
     * Runs the main looper in 20 ms steps and also sleeps in real time so worker threads advance,
     * until done holds or millis pass. It returns done's last value, or false on interrupt. With
     * () -> false it is a fixed pause.
     */
    public static boolean await(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }
}
