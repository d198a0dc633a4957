/*
 * Checks the device calls under Robolectric, whose shadows let each test set vibrator, package,
 * location, notification, battery and clipboard state and read back started activities. Each test
 * sets that state, makes the call with JSON text and compares the answer, using DONE where the
 * code answers 1 and NOT where it answers 0. mistakesAnswerZero gathers the inputs and device
 * states that answer 0.
 */
package com.lorriria.nt.ability.plugin.basic;

import android.Manifest;
import android.app.NotificationManager;
import android.content.*;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.*;
import android.provider.Settings;
import android.view.WindowManager;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DeviceApisTest extends PluginTestBase {
    @Test
    public void exitAppFinishesTheActivity() {
        assertEquals(DONE, call("exitApp", "{}"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vibrateForTheGivenOrADefaultLength() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(DONE, call("vibrate", "{'ms':250}"));
        // The shadow records the length of the last vibrate call: 250 as given, then the default
        // 400 when ms is missing.
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
        assertEquals(DONE, call("vibrate", "{}"));
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void jumpToAppStoreOpensTheMarketElseTheUrl() {
        assertEquals(DONE, call("jumpToAppStore", "{'packageName':'com.example.game','url':'https://example.org'}"));
        // With a package name the market link wins even though a url is given; Robolectric accepts
        // the start because it does not check activities by default.
        assertStarted(Intent.ACTION_VIEW, "market://details?id=com.example.game");
        // An empty packageName skips the market link, so the url is opened.
        assertEquals(DONE, call("jumpToAppStore", "{'packageName':'','url':'https://example.org'}"));
        assertStarted(Intent.ACTION_VIEW, "https://example.org");
    }

    @Test
    public void queryAppInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        // Installing the package in the shadow package manager makes getPackageInfo succeed.
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertEquals(DONE, call("queryAppInstalled", "{'packageName':'com.example.game'}"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void queryFontKnowsTheSystemFamilies() {
        assertEquals(DONE, call("queryFont", "{'fontFamily':'serif'}"));
        assertEquals(DONE, call("queryFont", "{'fontFamily':'sans-serif'}"));
        assertEquals(NOT, call("queryFont", "{'fontFamily':'no-such-family'}"));
        assertEquals(NOT, call("queryFont", "{'fontFamily':''}"));
    }

    @Test
    public void jumpToAppStartsItsLaunchIntent() {
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // An activity with MAIN and LAUNCHER is what getLaunchIntentForPackage looks for, so
        // jumpToApp finds and starts main.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        assertEquals(DONE, call("jumpToApp", "{'packageName':'com.example.game'}"));
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void queryLocationAnswersPermissionOrService() {
        // Coarse alone is enough for granted, since either permission counts.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("{'status':1,'code':'0','msg':'location permission granted'}", call("queryLocation", "{'type':'permission'}"));
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        assertEquals("{'status':1,'code':'0','msg':'location service on'}", call("queryLocation", "{}"));
    }

    @Test
    public void jumpLocationOpensTheSettings() {
        assertEquals(DONE, call("jumpLocation", "{}"));
        assertStarted(Settings.ACTION_LOCATION_SOURCE_SETTINGS, null);
    }

    @Test
    public void queryNotice() {
        assertEquals(DONE, call("queryNotice", "{}"));
    }

    @Test
    public void getBatteryInfo() {
        BatteryManager battery = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        // The capacity set here comes back as level 42.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        shadowOf(battery).setIsCharging(true);
        assertEquals("{'level':42,'isCharging':true}", call("getBatteryInfo", "{}"));
    }

    @Test
    public void clipboardTakesContentElseDataAndGivesItBack() {
        // With both fields set, content is copied; with only data, data is.
        assertEquals(DONE, call("setClipboardData", "{'content':'a','data':'b'}"));
        assertEquals("{'status':1,'content':'a'}", call("getClipboardData", "{}"));
        assertEquals(DONE, call("setClipboardData", "{'data':'b'}"));
        assertEquals("{'status':1,'content':'b'}", call("getClipboardData", "{}"));
    }

    @Test
    public void setRequestedOrientation() {
        assertEquals(DONE, call("setRequestedOrientation", "{'orientation':1}"));
        // 1 is SCREEN_ORIENTATION_PORTRAIT, read back as the activity's requested orientation.
        assertEquals(1, activity.getRequestedOrientation());
    }

    @Test
    public void setKeepScreenOnSetsAndClearsTheFlag() {
        assertEquals(DONE, call("setKeepScreenOn", "{'on':true}"));
        // The keep-screen-on bit is tested on the window attributes after each call.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(DONE, call("setKeepScreenOn", "{'on':false}"));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void showConversationOpensTheCustomerUrl() {
        assertEquals(DONE, call("showConversation", "{'customerUrl':'https://example.org/help'}"));
        assertStarted(Intent.ACTION_VIEW, "https://example.org/help");
    }

    @Test
    public void openReviewInTaptapUsesItsAppElseTheWeb() {
        String url = "https://www.taptap.cn/app/42/review";
        assertEquals(DONE, call("openReviewInTaptap", "{'appId':'42'}"));
        // With activity checks off, the first try, with the com.taptap package, starts and is
        // recorded.
        assertEquals("com.taptap", assertStarted(Intent.ACTION_VIEW, url).getPackage());
        // checkActivities(true) makes starts with no matching activity throw
        // ActivityNotFoundException, so the com.taptap try fails and the second try, with no
        // package, is the one recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        handleView("com.browser", "https");
        assertEquals(DONE, call("openReviewInTaptap", "{'appId':'42'}"));
        assertNull(assertStarted(Intent.ACTION_VIEW, url).getPackage());
    }

    @Test
    public void mistakesAnswerZero() {
        // With activity checks on and no handlers, both the market and the url starts fail, so
        // jumpToAppStore answers 0.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(NOT, call("jumpToAppStore", "{'packageName':'com.example.game','url':'https://example.org'}"));
        // An empty customerUrl or appId answers 0 before any start.
        assertEquals(NOT, call("showConversation", "{'customerUrl':''}"));
        assertEquals(NOT, call("openReviewInTaptap", "{'appId':''}"));
        assertEquals(NOT, call("queryAppInstalled", "{'packageName':'com.example.none'}"));
        assertEquals(NOT, call("jumpToApp", "{'packageName':'com.example.none'}"));
        // Neither content nor data, so nothing is copied and the empty clipboard then answers
        // status 0.
        assertEquals(NOT, call("setClipboardData", "{}"));
        assertEquals("{'status':0,'content':''}", call("getClipboardData", "{}"));
        // With no vibrator nothing vibrates and the answer is 0.
        shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);
        assertEquals(NOT, call("vibrate", "{}"));
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        assertEquals("{'status':0,'code':'0','msg':'location service off'}", call("queryLocation", "{}"));
        // No location permission was granted in this test, so the permission query reports denied.
        assertEquals("{'status':0,'code':'0','msg':'location permission denied'}", call("queryLocation", "{'type':'permission'}"));
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(NOT, call("queryNotice", "{}"));
    }
}
