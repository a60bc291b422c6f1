/*
 * Stand-in for Umeng push's PushAgent (a push service, not served here): removing an alias is recorded in
 * REMOVED_ALIASES ("type:alias") and logged, so it can be observed.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushAgent {

    public static final List<String> REMOVED_ALIASES = Collections.synchronizedList(new ArrayList<String>());

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null)
            instance = new PushAgent();
        return instance;
    }

    public boolean removeAlias(String alias, String type) {
        Log.i("PushAgent", "removeAlias " + type + ":" + alias);
        return REMOVED_ALIASES.add(type + ":" + alias);
    }
}
