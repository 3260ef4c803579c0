/*
 * Dispatches broadcast actions to handler classes. Each action is looked up in cmdMap, and a new
 * instance of the mapped class is made by reflection and given the context and intent. Every
 * broadcast first starts KeyMonitorService, even unmapped ones, which are logged and ignored.
 */
package com.belvarex.lamp.collectionservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvarex.lamp.collectionservice.BroadcastActions;
import com.belvarex.lamp.collectionservice.collections.ICollection;
import com.belvarex.lamp.collectionservice.collections.SwitchController;
import com.belvarex.lamp.collectionservice.collections.WeatherCollection;
import com.belvarex.lamp.collectionservice.keys.KeyMonitorService;

import java.util.HashMap;
import java.util.Map;

public class CollectionReceiver extends BroadcastReceiver {

    private static final String TAG = "CollectionReceiver";

    // 命令解释器, 每指令对应一个处理类
    private static final Map<String,Class> cmdMap = new HashMap<String,Class>(){{
        put(BroadcastActions.ACTION_COLLECTION_WEATHER_DATA,WeatherCollection.class); //采集天气数据
        put(BroadcastActions.ACTION_SWITCH_CONTROL, SwitchController.class); //开关控制
    }};


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG,action);

        // 启动KeyMonitorService
        context.startService(new Intent(context,KeyMonitorService.class));

        // Exact match on the action string; any action not among the mapped keys gives null.
        Class collectionClass = cmdMap.get(action);
        if(collectionClass==null){
            Log.d(TAG,"此命令没有处理函数: "+action);
            return;
        }
        try {
            // newInstance needs an accessible no-arg constructor, and the class must implement
            // ICollection. Otherwise the exception, like any thrown by collection, is caught and
            // printed.
            ICollection collection = (ICollection) collectionClass.newInstance();
            collection.collection(context,intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
