package com.brirevan.camera.app;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.camera.app.module.integrate.businessmodule.EffectModeHost;
import com.brirevan.dispatch.TaskDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric the way the OS does (README: "Start the app").
 * With no -Dstart it creates CameraApplication, then the manifest's launcher activity, started and resumed,
 * prints its views and writes screen.png into the build directory (target/). -Dstart takes another entry point by its intent:
 * activity:CLASS, service:CLASS, broadcast:ACTION, provider:URI (a query). The services it starts run too, and the
 * start tasks are waited for. -Dmodel sets the watch model
 * (system property ro.product.innermodel, default ND01) that picks the function list. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Set before addWatchCameras and before any entry point below reads the model.
        ShadowSystemProperties.override("ro.product.innermodel", System.getProperty("model", "ND01"));
        EffectModeHost.addWatchCameras();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START: application " + app.getClass().getName() + " created");
        String start = System.getProperty("start", "");
        if (start.startsWith("service:")) {
            // 8 is the length of "service:".
            startService(new Intent().setClassName(app, start.substring(8)));
        } else if (start.startsWith("broadcast:")) {
            // 10 is the length of "broadcast:".
            Intent intent = new Intent(start.substring(10));
            List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
            for (ResolveInfo info : receivers) {
                // Receivers are built by reflection and called directly, so each needs an
                // accessible no-argument constructor.
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
                receiver.onReceive(app, intent);
                System.out.println("START: broadcast " + intent.getAction() + " -> " + info.activityInfo.name);
            }
            // Runs the work the receivers posted to the main thread.
            ShadowLooper.idleMainLooper();
        } else if (start.startsWith("provider:")) {
            // 9 is the length of "provider:". A null cursor is allowed: try-with-resources skips
            // closing it.
            try (Cursor cursor = app.getContentResolver().query(Uri.parse(start.substring(9)), null, null, null, null)) {
                System.out.println("START: provider answered " + (cursor == null ? "null" : cursor.getCount() + " rows"));
                while (cursor != null && cursor.moveToNext()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        row.append(cursor.getColumnName(i)).append('=').append(cursor.getString(i)).append(' ');
                    }
                    System.out.println("  " + row);
                }
            }
        } else {
            String name;
            if (start.startsWith("activity:")) {
                // 9 is the length of "activity:".
                name = start.substring(9);
            } else {
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                // Takes the first launcher match; a manifest without one throws here.
                name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
            }
            Class<? extends Activity> c;
            try {
                // Only a missing class is reported; a class that is not an Activity throws
                // ClassCastException.
                c = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("START: first missing class: " + name);
                return;
            }
            Intent intent = new Intent().setComponent(new ComponentName(app, c));
            // setup drives the activity through create, start, resume and visible.
            Activity activity = Robolectric.buildActivity(c, intent).setup().get();
            // Drains posted work so the printed tree and the screenshot show its result.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            System.out.println("START: activity " + name + " resumed; views:");
            print(root, "  ");
            screenshot(root);
        }
        // The services that the entry point started, then the dispatcher's start tasks, run to their end
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            startService(next);
        }
        // Read by field name, so renaming the dispatcher's executor breaks this lookup.
        ThreadPoolExecutor tasks = ReflectionHelpers.getStaticField(TaskDispatcher.class, "sExecutor");
        // Ends when no pool thread is executing or after 30 s; the main looper is idled meanwhile
        // so tasks that post back to it can finish.
        for (long end = System.currentTimeMillis() + 30000; tasks.getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        System.out.println("START: done");
    }

    private static void startService(Intent intent) throws Exception {
        // The intent needs an explicit component, or getComponent returns null here.
        Class<? extends Service> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        // Flags 0 and start id 1.
        Service service = Robolectric.buildService(c, intent).create().startCommand(0, 1).get();
        if (service instanceof IntentService) {
            // onHandleIntent runs on the service's own worker thread
            shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        }
        ShadowLooper.idleMainLooper();
        System.out.println("START: service " + c.getName() + " started");
    }

    private static void print(View view, String indent) {
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getName() + id + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void screenshot(View root) {
        try {
            // createBitmap rejects a zero size, so a view that was never laid out still gets a 1x1
            // image.
            int w = Math.max(root.getWidth(), 1);
            int h = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // into the build directory (target/ unless -Dbuild.dir names another), beside resources.ap_
            Properties config = new Properties();
            config.load(AppLauncher.class.getResourceAsStream("/com/android/tools/test_config.properties"));
            File out = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "screen.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("START: screen written to " + out);
        } catch (Throwable t) {
            System.out.println("START: no screenshot: " + t);
        }
    }
}
