/*
 * Tells whether the activity's current configuration has landscape orientation; square or
 * undefined counts as not.
 */
package com.lorriria.util;

import android.app.Activity;
import android.content.res.Configuration;

public class DeviceUtil {
    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
