/*
 * Shared fixture for the plugin tests. JUnit builds a new instance for each test method, so every
 * test gets a new Robolectric activity, plugin and result. call runs an API through Plugin.call
 * and idles the main looper. It turns double quotes in the answer into single quotes, so expected
 * JSON can be written inline; DONE and NOT are statuses 1 and 0.
 */
package com.lorriria.nt.ability.plugin.basic;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected final Activity activity = Robolectric.setupActivity(Activity.class);
    protected final Plugin_basic plugin = new Plugin_basic();
    protected static final String DONE = "{'status':1}", NOT = "{'status':0}";
    protected String result;

    /** Calls api through the host's bridge and returns its JSON result (with ' for "), or null while it waits. */
    protected String call(String api, String opts) {
        // Clearing result first lets null mean that no answer has arrived from this call yet.
        result = null;
        plugin.call(activity, api, opts, json -> result = json.replace('"', '\''));
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** Lets the app in package pkg handle ACTION_VIEW of the given scheme. */
    protected void handleView(String pkg, String scheme) {
        // A fake activity in pkg with an ACTION_VIEW filter for the scheme lets implicit view
        // intents resolve to that package.
        ComponentName component = new ComponentName(pkg, pkg + ".View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity only matches filters that declare CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    protected Intent assertStarted(String action, String data) {
        // Robolectric removes the returned intent from its queue, so each call checks the next
        // activity started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
        return intent;
    }
}
