/*
 * Turns a switch-control intent into PWM output on one hardware pin and broadcasts whether that
 * worked. An on request maps brightness to a PWM frequency and starts playback. An off request
 * stops the pin, first starting it once if this process has not yet done so. The outcome goes out
 * as an ACTION_SWITCH_CONTROL_RESULT broadcast with success and message extras, where success
 * means the last hardware call returned 0.
 */
package com.belvarex.lamp.collectionservice.collections;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.friendlyarm.AndroidSDK.HardwareControler;
import com.belvarex.lamp.collectionservice.App;
import com.belvarex.lamp.collectionservice.BroadcastActions;

public class SwitchController implements ICollection{

    private final static String TAG = "SwitchController";

    private static final int pinNo = 77;

    /**
     * Static, so it is shared by every instance; it is set true after any play call and never
     * reset by a stop, so the extra play before a stop happens only on the first off request in
     * the process.
     */
    private static boolean isOpened = false;

    private static final int MAX_FREQUENCY = 250000;
    private static final int MIN_FREQUENCY = 80;

    @Override
    public void collection(Context context, Intent intent) {

        int ret = -1;
        boolean isOn = intent.getBooleanExtra("isOn", false);
        int brightness = intent.getIntExtra("brightness", 0);
        Log.d(TAG, "开关: " + isOn);
        Log.d(TAG, "亮度: " + brightness);
        if (isOn) {
            ret = HardwareControler.PWMPlayEx(pinNo, brightness2frequency(brightness));
            isOpened = true;
        } else {
            if (!isOpened) { // 未打开
                ret = HardwareControler.PWMPlayEx(pinNo, 500000);
                isOpened = true;
            }
            // Any return value from the extra play call is overwritten here, so the reported
            // result reflects only the stop.
            ret = HardwareControler.PWMStopEx(pinNo);
        }
        Log.i(TAG, "开关灯操作结果: " + ret);
        makeResult(ret == 0, ret == 0 ? "操作成功" : "操作失败");
    }

    private int brightness2frequency(int brightness) {
        if (brightness < 0) brightness = 0;
        if (brightness > 100) brightness = 100;
        int frequencyRange = MAX_FREQUENCY - MIN_FREQUENCY;
        // Higher brightness gives a lower frequency: 100 gives 80, 0 gives 250000, and 50 gives
        // 249920 * 50 / 100 + 80 = 125040; the largest product, 24,992,000, fits in an int.
        int result = frequencyRange * (100 - brightness) / 100 + MIN_FREQUENCY;
        Log.d(TAG, "换算结果: " + result);
        return result;
    }

    private void makeResult(boolean success, String message) {
        Intent intent = new Intent(BroadcastActions.ACTION_SWITCH_CONTROL_RESULT);
        intent.putExtra("success", success);
        intent.putExtra("message", message);
        App.getInstance().sendBroadcast(intent);
        Log.d(TAG, "调光结果: " + message);
    }
}
