/*
 * Creates KeyMonitorService over pin 68's sysfs files and plays the key by writing its value file,
 * where 0 is pressed and 1 released. Each step counts the ACTION_KEY_PRESS_ALARM broadcasts that
 * follow. A second case checks that a failed set-up removes the pin and stops the service.
 */
package com.belvarex.lamp.collectionservice.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvarex.lamp.collectionservice.BroadcastActions;
import com.belvarex.lamp.collectionservice.Broadcasts;
import com.friendlyarm.AndroidSDK.HardwareControler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/** Runs only under the README's test command, whose namespace gives /sys/class/gpio. */
@RunWith(RobolectricTestRunner.class)
public class KeyMonitorServiceTest {

    private static final Path GPIO68 = Paths.get("/sys/class/gpio/gpio68");

    @Before
    public void unexportPin() {
        // Removes gpio68 and the files in it, so each test starts with the pin unexported.
        HardwareControler.unexportGPIOPin(68);
    }

    private int setKeyAndWait(String value) throws IOException {
        Files.write(GPIO68.resolve("value"), value.getBytes());
        // Lets a second of main-looper time pass so work the service posted there can run; the
        // count is cumulative, since Broadcasts.sent lists every alarm so far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Broadcasts.sent(BroadcastActions.ACTION_KEY_PRESS_ALARM).size();
    }

    @Test
    public void heldKeyAlarmsOnceAndReleaseRearms() throws IOException {
        Robolectric.buildService(KeyMonitorService.class).create();
        assertEquals("in", new String(Files.readAllBytes(GPIO68.resolve("direction"))));
        assertEquals(1, setKeyAndWait("0"));
        // Still one: holding the key down doesn't alarm again, and only the release in the next
        // step rearms it.
        assertEquals(1, setKeyAndWait("0"));
        assertEquals(1, setKeyAndWait("1"));
        assertEquals(2, setKeyAndWait("0"));
    }

    @Test
    public void failedSetUpUnexportsPinAndStops() throws IOException {
        // A direction that can't be written as a file
        Files.createDirectories(GPIO68.resolve("direction"));
        KeyMonitorService service = Robolectric.buildService(KeyMonitorService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The failed service must also unexport the pin, which deletes the gpio68 directory.
        assertFalse(Files.exists(GPIO68));
    }
}
