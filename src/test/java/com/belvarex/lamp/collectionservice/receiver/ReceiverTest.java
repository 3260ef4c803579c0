/*
 * Checks that CollectionReceiver starts KeyMonitorService for a boot broadcast and for an action
 * it has no handler for, and that the unknown action sends no broadcast.
 */
package com.belvarex.lamp.collectionservice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belvarex.lamp.collectionservice.Broadcasts;
import com.belvarex.lamp.collectionservice.keys.KeyMonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void assertKeyMonitorStarted() {
        // Takes the next service start the application recorded; if there is none this is null and
        // the check below fails.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeyMonitorService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bootStartsKeyMonitorService() {
        Broadcasts.deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertKeyMonitorStarted();
    }

    @Test
    public void actionWithoutHandlerStartsKeyMonitorServiceAndSendsNothing() {
        // Calls onReceive directly, so the case doesn't depend on which actions the receiver is
        // registered for.
        new CollectionReceiver().onReceive(app, new Intent("com.belvarex.lamp.collection-service.unknown"));
        assertKeyMonitorStarted();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
