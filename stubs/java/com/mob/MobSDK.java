package com.mob;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the unserved Mob SDK (com.mob.MobSDK), written from this app's one call:
 * init(context, appKey, appSecret). No Mob service is reached; the call is only logged.
 */
public class MobSDK {

    public static void init(Context context, String appKey, String appSecret) {
        Log.i("MobSDK", "init: Mob SDK not present, appKey=" + appKey);
    }
}
