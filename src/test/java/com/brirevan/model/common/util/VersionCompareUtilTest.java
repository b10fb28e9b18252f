package com.brirevan.model.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rule that decides whether a newer model is downloaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VersionCompareUtilTest {

    @Test
    public void comparesSegmentsAsNumbers() {
        // Segments compare as numbers, so 3 < 10 even though "3" > "10" as text.
        assertEquals(VersionCompareUtil.VERSION_LESS, VersionCompareUtil.compare("1.2.3", "1.2.10"));
        assertEquals(VersionCompareUtil.VERSION_GREATER, VersionCompareUtil.compare("2.0.0", "1.9.9"));
        // Only the first three segments count. The fourth is ignored.
        assertEquals(VersionCompareUtil.VERSION_EQUAL, VersionCompareUtil.compare("1.2.3.9", "1.2.3"));
    }

    @Test
    public void shortVersionsAreFilledToThreeSegments() {
        assertEquals(VersionCompareUtil.VERSION_EQUAL, VersionCompareUtil.compare("1", "1.0.0"));
        assertEquals(VersionCompareUtil.VERSION_EQUAL, VersionCompareUtil.compare("1.0", "1.0.0"));
        // A short version is spread one digit per segment: "12" reads as 1.2.0, and "1.23" as
        // 1.2.3.
        assertEquals(VersionCompareUtil.VERSION_EQUAL, VersionCompareUtil.compare("12", "1.2.0"));
        assertEquals(VersionCompareUtil.VERSION_EQUAL, VersionCompareUtil.compare("1.23", "1.2.3"));
        assertEquals(VersionCompareUtil.VERSION_LESS, VersionCompareUtil.compare("1.0", "1.1"));
    }

    @Test
    public void emptyOrNonNumericIsLess() {
        // An empty or non-numeric version loses on whichever side it is passed.
        assertEquals(VersionCompareUtil.VERSION_LESS, VersionCompareUtil.compare("", "1.0.0"));
        assertEquals(VersionCompareUtil.VERSION_LESS, VersionCompareUtil.compare("1.a.0", "1.2.0"));
        assertEquals(VersionCompareUtil.VERSION_GREATER, VersionCompareUtil.compare("1.2.0", "1.a.0"));
    }
}
