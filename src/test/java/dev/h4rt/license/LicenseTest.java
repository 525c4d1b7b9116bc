/*
 * Drives the licence check end to end against a local LicenseServer opened on a free port.
 * Entering a key starts a check in the background, and its status settles out of CHECKING into
 * REFUSED, UNREACHABLE or MISSING; none of these lets modules run. The key is written to the
 * config folder, and load() reads it back untrimmed. License.get() is one shared instance and
 * takes the server URL from a system property, so the property must be set before onKeyChanged and
 * cleared afterwards.
 */
package dev.h4rt.license;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.license.LicenseServer;

import static org.junit.jupiter.api.Assertions.*;

class LicenseTest {
    @TempDir
    Path dir;

    /**
     * Polls every 25 ms for at most 200 rounds, about five seconds, until the status leaves
     * CHECKING. It then returns whatever status is current, so a check that never finishes fails
     * as a CHECKING assertion rather than hanging the test.
     */
    private static LicenseStatus settled(License license) throws InterruptedException {
        for (int i = 0; i < 200 && license.status() == LicenseStatus.CHECKING; i++) Thread.sleep(25);
        return license.status();
    }

    @Test
    void standInRefusesTheKeyAndTheGateHolds() throws Exception {
        System.setProperty("fabric.configDir", dir.toString());
        License license = License.get();
        try (LicenseServer server = new LicenseServer(0)) {
            System.setProperty("h4rt.licenseUrl", server.url());
            license.key.set("  H4RT-1234  ");
            license.onKeyChanged();
            assertEquals(LicenseStatus.REFUSED, settled(license));
            assertEquals("Refused: Unknown key", license.reasonText());
            assertFalse(license.status().allowsModules());

            // The key is kept in the config folder and read back at start.
            assertTrue(Files.readString(dir.resolve("h4rtclient/license.json")).contains("H4RT-1234"));
            license.key.set("");
            license.load();
            assertEquals("  H4RT-1234  ", license.key.get());
            assertEquals(LicenseStatus.REFUSED, settled(license));
        } finally {
            System.clearProperty("h4rt.licenseUrl");
        }

        // With the server gone the check can't be made.
        try (LicenseServer gone = new LicenseServer(0)) {
            System.setProperty("h4rt.licenseUrl", gone.url());
        }
        try {
            license.onKeyChanged();
            assertEquals(LicenseStatus.UNREACHABLE, settled(license));
            assertFalse(license.status().allowsModules());
        } finally {
            System.clearProperty("h4rt.licenseUrl");
        }

        // An empty key is settled at once: MISSING is asserted without polling through settled.
        license.key.set("");
        license.onKeyChanged();
        assertEquals(LicenseStatus.MISSING, license.status());
        assertEquals("No key entered", license.reasonText());
    }
}
