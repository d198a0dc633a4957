package com.lorriria.nt.ability.plugin.basic;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: calls the API named by -Dapi with the JSON options -Dopts and
 * prints the JSON result (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws InterruptedException {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String[] result = new String[1];
        new Plugin_basic().call(activity, System.getProperty("api"), System.getProperty("opts"), json -> result[0] = json);
        for (int i = 0; result[0] == null && i < 500; i++) { // a dialog's answer waits for the user
            Thread.sleep(10);
            shadowOf(activity.getMainLooper()).idle();
        }
        System.out.println(result[0] == null ? "no answer yet" : result[0]);
    }
}
