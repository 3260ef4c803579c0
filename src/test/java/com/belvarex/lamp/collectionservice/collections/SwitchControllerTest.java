/*
 * Drives the switch controller by broadcasting ACTION_SWITCH_CONTROL with isOn and brightness
 * extras. It then reads back the value HardwareControler recorded for PWM pin 77 and the single
 * result broadcast. The cases cover on, off, and a brightness above 100.
 */
package com.belvarex.lamp.collectionservice.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belvarex.lamp.collectionservice.BroadcastActions;
import com.belvarex.lamp.collectionservice.Broadcasts;
import com.friendlyarm.AndroidSDK.HardwareControler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchControllerTest {

    @Before
    public void resetBoard() {
        // HardwareControler keeps pwm and its serial maps in static fields that outlive a test, so
        // clearing them stops one test's pin 77 value from satisfying another.
        HardwareControler.reset();
    }

    private Intent control(boolean isOn, int brightness) {
        Broadcasts.deliver(new Intent(BroadcastActions.ACTION_SWITCH_CONTROL)
                .putExtra("isOn", isOn).putExtra("brightness", brightness));
        List<Intent> results = Broadcasts.sent(BroadcastActions.ACTION_SWITCH_CONTROL_RESULT);
        // Exactly one result per command; a second broadcast or none fails here, before any extra
        // is read.
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void onPlaysPwmForBrightnessAndReportsSuccess() {
        Intent result = control(true, 50);
        assertEquals(Integer.valueOf(125040), HardwareControler.pwm.get(77));
        assertTrue(result.getBooleanExtra("success", false));
        assertEquals("操作成功", result.getStringExtra("message"));
    }

    @Test
    public void offStopsPwm() {
        Intent result = control(false, 0);
        assertEquals(Integer.valueOf(0), HardwareControler.pwm.get(77));
        assertTrue(result.getBooleanExtra("success", false));
    }

    @Test
    public void brightnessAboveHundredIsClamped() {
        control(true, 150);
        assertEquals(Integer.valueOf(80), HardwareControler.pwm.get(77));
    }
}
