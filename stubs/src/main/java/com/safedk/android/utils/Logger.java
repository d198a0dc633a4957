// Stand-in for an outside SDK's logger, which no registry serves: logs with android.util.Log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
