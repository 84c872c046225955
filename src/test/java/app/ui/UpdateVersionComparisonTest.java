package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

class UpdateVersionComparisonTest {

    // Release types 0 and 1 come before a release (2); a release is compared with the first line
    // of the answer, a pre-release with the second when there is one. Every version string parses
    // as invalid (VersionInfo.java:10 splits on blank delimiters), so the comparison is called directly.
    @Test
    void aNewerVersionOfTheRightLineIsAnUpdate() throws Exception {
        Method available = UpdateChecker.class.getDeclaredMethod("isUpdateAvailable",
                VersionInfo.class, VersionInfo.class, VersionInfo.class);
        available.setAccessible(true);
        VersionInfo release = version(1, 2, 3, 2, 0), beta = version(1, 2, 3, 1, 4);

        // A release seeing a newer release patch is an update.
        assertTrue((Boolean) available.invoke(null, release, version(1, 2, 4, 2, 0), null));
        // The same release is no update; a release ignores the pre-release line, even at 9.0.0.
        assertFalse((Boolean) available.invoke(null, release, version(1, 2, 3, 2, 0), version(9, 0, 0, 0, 0)));
        // An older release is no update.
        assertFalse((Boolean) available.invoke(null, release, version(1, 1, 9, 2, 0), null));
        // Beta build 4 against pre-release build 5 of 1.2.3 is an update, even though the release
        // line is older.
        assertTrue((Boolean) available.invoke(null, beta, version(1, 2, 2, 2, 0), version(1, 2, 3, 1, 5)));
        // Type 0 of 1.2.3 comes before beta type 1, so this is no update; the release line's 9.0.0
        // is not consulted.
        assertFalse((Boolean) available.invoke(null, beta, version(9, 0, 0, 2, 0), version(1, 2, 3, 0, 9)));
        // Without a second line a beta is compared with the release line, and the 1.2.3 release
        // comes after the 1.2.3 beta.
        assertTrue((Boolean) available.invoke(null, beta, version(1, 2, 3, 2, 0), null));
    }

    static VersionInfo version(int major, int minor, int patch, int releaseType, int build) {
        VersionInfo version = new VersionInfo("");
        version.major = major;
        version.minor = minor;
        version.patch = patch;
        version.releaseType = releaseType;
        version.build = build;
        return version;
    }
}
