// Stand-in for Umeng's push SDK (not usable here): an alias is logged (tag "PushAgent") and accepted.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void addAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        Log.i("PushAgent", "addAlias alias=" + alias + " type=" + aliasType);
        if (callback != null) callback.onMessage(true, "alias added");
    }
}
