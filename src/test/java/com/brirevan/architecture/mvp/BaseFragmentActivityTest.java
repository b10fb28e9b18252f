package com.brirevan.architecture.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain Application, so the app's own start-up code does not run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseFragmentActivityTest {

    /**
     * Empty initData and initView, so only the base class's presenter binding and permission
     * handling are exercised.
     */
    public static class TestActivity extends BaseFragmentActivity<MvpView, MvpPresenter<MvpView>> implements MvpView {
        @Override
        public MvpPresenter<MvpView> createPresenter() {
            return new MvpPresenter<>();
        }

        @Override
        public void initData() {
        }

        @Override
        public void initView() {
        }
    }

    /** The view is bound from onCreate to onDestroy; the presenter itself outlives it. */
    @Test
    public void presenterBoundToActivityUntilDestroy() {
        // setup() drives the activity through create, start and resume.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        MvpPresenter<MvpView> presenter = activity.getPresenter();
        assertSame(activity, presenter.getView());
        assertTrue(presenter.isViewAttached());
        controller.destroy();
        assertNull(presenter.getView());
        // After destroy the view is detached, but the activity still holds the same presenter.
        assertSame(presenter, activity.getPresenter());
    }

    /** Granted ones go first, denied ones second, whatever order they were asked in. */
    @Test
    public void deniedPermissionReportsGrantedAndDenied() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        final List<String> result = new ArrayList<>();
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        activity.requestRunTimePermission(permissions, new PermissionListener() {
            @Override
            public void onGranted() {
                result.add("granted");
            }

            @Override
            public void onPartPermissionDenied(List<String> granted, List<String> denied) {
                result.add(granted + " " + denied);
            }
        });
        // Fed directly, with request code 1: CAMERA denied and RECORD_AUDIO granted.
        activity.onRequestPermissionsResult(1, permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // One entry: RECORD_AUDIO as granted, then CAMERA as denied, despite the order in which
        // they were asked.
        assertEquals("[[" + permissions[1] + "] [" + permissions[0] + "]]", result.toString());
        // The answer is given once: a repeated result reaches nobody.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The second result added nothing, so the list still holds one entry.
        assertEquals(1, result.size());
    }
}
