package com.brirevan.ultraframework.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirevan.ultraframework.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CtaPermissionUtilTest {

    /** Unset properties mean no CTA build; a CTA build counts only after a down-version update. */
    @Test
    public void ctaRuleFollowsSystemProperties() {
        // With neither property set, the check passes.
        assertTrue(CtaPermissionUtil.isNotCtaOrOtaUpdate());
        SystemProperties.set("ro.xtc.ctaversion", "true");
        // A CTA build alone fails the check.
        assertFalse(CtaPermissionUtil.isNotCtaOrOtaUpdate());
        SystemProperties.set("persist.sys.system.from.downversion", "true");
        // The down-version flag outweighs the CTA flag while both are set.
        assertTrue(CtaPermissionUtil.isNotCtaOrOtaUpdate());
    }
}
