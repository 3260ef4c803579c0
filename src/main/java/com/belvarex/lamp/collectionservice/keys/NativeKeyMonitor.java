/*
 * Loads the keyMonitor-lib native library on class load and exposes native test().
 */
package com.belvarex.lamp.collectionservice.keys;

public class NativeKeyMonitor {
    static{
        System.loadLibrary("keyMonitor-lib");
    }

    public static native String test();

}
