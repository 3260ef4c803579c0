/*
 * Polls a GPIO input pin once a second and broadcasts a key-press alarm for each new press.
 * onCreate waits five seconds, then exports the pin and sets it to input. If that setup fails, it
 * unexports the pin and stops the service. The poll runnable reposts itself on the handler.
 * keyHandler keeps isPressKey between polls, so a key held at 0 sends one broadcast until the pin
 * reads nonzero again.
 */
package com.belvarex.lamp.collectionservice.keys;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.friendlyarm.AndroidSDK.HardwareControler;
import com.belvarex.lamp.collectionservice.App;
import com.belvarex.lamp.collectionservice.BroadcastActions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class KeyMonitorService extends Service {
    private static final String TAG = "KeyMonitorService";

    /**
     * Delay in milliseconds, used for the first post and for every repost of the poll.
     */
    private static final int WATCH_INTERVAL = 1000;
    private static final String gpioDirectionPath = "/sys/class/gpio/gpio68/direction";
    private static final String gpioValuePath = "/sys/class/gpio/gpio68/value";
    private static final int pinNo = 68;

    private Handler handler;
    private Runnable runnable;

    /**
     * True while the last poll read 0; it limits a held key to one broadcast instead of one per
     * poll.
     */
    private boolean isPressKey = false;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The GPIO work starts only after this five-second pause.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(!initGPIO()){
            // Releases the exported pin before the service stops itself.
            HardwareControler.unexportGPIOPin(pinNo);
            stopSelf();
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns false if the export returns nonzero or if writing the direction throws. Polling is
     * scheduled only after "in" has been written.
     */
    private boolean initGPIO(){
        int result = HardwareControler.exportGPIOPin(pinNo);
        if(result != 0){
            Log.d(TAG,"初始化GPIO失败!"+result);
            return false;
        }
        FileOutputStream outputStream = null;
        try{
            //高电平采集
            File file = new File(gpioDirectionPath);
            outputStream = new FileOutputStream(file);
            // In sysfs GPIO, "in" makes the pin an input, so the key's level can be read.
            outputStream.write("in".getBytes());
            outputStream.close();

            handler = new Handler();
            // Each run polls once and then reposts itself, so polling repeats every WATCH_INTERVAL
            // ms on the looper of the thread that created the handler.
            runnable = new Runnable() {
                @Override
                public void run() {
                    keyHandler();
                    handler.postDelayed(runnable,WATCH_INTERVAL);
                }
            };
            handler.postDelayed(runnable,WATCH_INTERVAL);
            return true;
        }catch (Exception e){
            if(outputStream!=null){
                try {
                    outputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            e.printStackTrace();
            return false;
        }
    }

    private void keyHandler(){
        try {
            int value = HardwareControler.getGPIOValue(pinNo);
            // A nonzero level counts as released, and clearing the flag lets the next 0 count as a
            // new press. Example: reads of 0, 0, 1, 0 broadcast on the first and fourth polls
            // only.
            if(value!=0){
                isPressKey = false;
                return;
            }
            if(isPressKey)    return;
            isPressKey = true;
            Log.d(TAG, "按下按键");
            // 此处添加事件
            App.getInstance().sendBroadcast(new Intent(BroadcastActions.ACTION_KEY_PRESS_ALARM));
        }catch (Exception e) {
            // The failure is printed and this poll is skipped; because the exception is caught
            // here, run still reposts the next poll.
            e.printStackTrace();
        }
    }

}
