/*
 * Holds the intent action strings for the service's broadcasts, pairing each request with a result
 * action: weather collection with its weather result, and switch control with its switch result. A
 * key-press alarm action is also defined.
 */
package com.belvarex.lamp.collectionservice;

public class BroadcastActions {

    /**
     * 采集温湿度数据
     */
    public static final String ACTION_COLLECTION_WEATHER_DATA = "com.belvarex.lamp.collection-service.weather";

    /**
     * 采集到的温湿度数据广播
     */
    public static final String ACTION_COLLECTION_WEATHER_DATA_RESULT = "com.belvarex.lamp.collection-service.weather.result";
    /**
     * 控制开关指令
     */
    public static final String ACTION_SWITCH_CONTROL = "com.belvarex.lamp.collection-service.switch.control";

    /**
     * 控制开关结果
     */
    public static final String ACTION_SWITCH_CONTROL_RESULT = "com.belvarex.lamp.collection-service.switch.control.result";

    public static final String ACTION_KEY_PRESS_ALARM = "com.belvarex.lamp.collection-service.key.alarm";

}
