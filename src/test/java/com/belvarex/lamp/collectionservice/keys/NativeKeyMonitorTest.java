/*
 * Checks that NativeKeyMonitor.test() returns the string keyMonitor-lib under the Robolectric
 * runner.
 */
package com.belvarex.lamp.collectionservice.keys;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeKeyMonitorTest {

    @Test
    public void testReturnsWhatTheLibraryGives() {
        assertEquals("keyMonitor-lib", NativeKeyMonitor.test());
    }
}
