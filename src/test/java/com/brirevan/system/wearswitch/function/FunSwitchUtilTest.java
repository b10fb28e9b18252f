package com.brirevan.system.wearswitch.function;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirevan.system.WatchSystemProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FunSwitchUtilTest {

    @After
    public void tearDown() {
        // The cache is static. It is cleared so answers do not leak between tests.
        FunSwitchUtil.clearAllCache();
    }

    /** Without the provider the default answers and nothing is cached. */
    @Test
    public void missingProviderGivesDefault() {
        // With no provider nothing is cached, so the false default below is not hidden by this
        // true one.
        assertTrue(FunSwitchUtil.queryFunSwitchByBoolean(RuntimeEnvironment.getApplication(), "com.brirevan.camera", true));
        assertFalse(FunSwitchUtil.queryFunSwitchByBoolean(RuntimeEnvironment.getApplication(), "com.brirevan.camera", false));
    }

    /** A change in the provider shows only after clearAllCache, as ModuleSwitchReceiver does on its broadcast. */
    @Test
    public void answerCachedUntilCleared() {
        // The function manager answers "0", which reads as off.
        WatchSystemProvider.register("0", "com.brirevan.funmanager");
        assertFalse(FunSwitchUtil.queryFunSwitchByBoolean(RuntimeEnvironment.getApplication(), "com.brirevan.camera", true));
        WatchSystemProvider.value = "1";
        // Still false: the cached "0" hides the new value.
        assertFalse(FunSwitchUtil.queryFunSwitchByBoolean(RuntimeEnvironment.getApplication(), "com.brirevan.camera", true));
        FunSwitchUtil.clearAllCache();
        // The default is false here, so true can only come from the provider's "1".
        assertTrue(FunSwitchUtil.queryFunSwitchByBoolean(RuntimeEnvironment.getApplication(), "com.brirevan.camera", false));
    }
}
