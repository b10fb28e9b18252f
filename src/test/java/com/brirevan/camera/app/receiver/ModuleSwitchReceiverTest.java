package com.brirevan.camera.app.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.camera.app.util.ModuleSwitchUtil;
import com.brirevan.system.WatchSystemProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The switch-init broadcast drops cached module switches, so the next query reads the new value. */
@RunWith(RobolectricTestRunner.class)
public class ModuleSwitchReceiverTest {

    @After
    public void tearDown() {
        // The cache setting is static, so it is turned off again for the tests that follow.
        ModuleSwitchUtil.setIsOpenCache(false);
    }

    @Test
    public void initBroadcastClearsCachedSwitches() {
        Application app = RuntimeEnvironment.getApplication();
        // The provider answers "1", which the query reads as on.
        WatchSystemProvider.register("1", "com.brirevan.account");
        ModuleSwitchUtil.setIsOpenCache(true);
        assertTrue(ModuleSwitchUtil.queryModuleSwitchByBoolean(app, 2245, false));

        WatchSystemProvider.value = "0";
        // With the cache on, the provider's new "0" is not read.
        assertTrue("cached", ModuleSwitchUtil.queryModuleSwitchByBoolean(app, 2245, false));

        app.sendBroadcast(new Intent("com.brirevan.launcher.moduleswitch.INIT_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ModuleSwitchUtil.queryModuleSwitchByBoolean(app, 2245, false));
    }
}
