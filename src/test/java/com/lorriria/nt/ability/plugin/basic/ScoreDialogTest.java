/*
 * Tests the rating dialog opened by rateNow and storeReview. clickRate presses its rate button
 * from the library layout, and assertStarted checks the view intent that results. handleView
 * registers a store app and a browser so those intents can resolve. The last test shows that an
 * API name outside the plugin's list is rejected before any adapter runs.
 */
package com.lorriria.nt.ability.plugin.basic;

import android.app.Dialog;
import android.content.Intent;
import android.view.*;
import com.lorriria.modolibrary.R;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

public class ScoreDialogTest extends PluginTestBase {
    /**
     * The rate button is only pressed once the newest dialog is confirmed to be showing.
     */
    private void clickRate() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.modo_score_btn).performClick();
    }

    @Test
    public void rateNowOpensTheStoreOrElseTheWebPage() {
        handleView("com.store", "market");
        handleView("com.browser", "https");
        assertEquals(DONE, call("rateNow", "{'marketPackageName':'com.store','packageName':'com.example.game','webUrl':'https://example.org/game'}"));
        clickRate();
        // With a packageName, a market details URI carrying th_name=need_comment is opened and
        // aimed at marketPackageName.
        Intent intent = assertStarted(Intent.ACTION_VIEW, "market://details?id=com.example.game&th_name=need_comment");
        assertEquals("com.store", intent.getPackage());

        // Without packageName, the dialog falls back to opening webUrl.
        call("rateNow", "{'marketPackageName':'com.store','webUrl':'https://example.org/game'}");
        clickRate();
        assertStarted(Intent.ACTION_VIEW, "https://example.org/game");
    }

    @Test
    @Config(qualifiers = "land")
    public void storeReviewRatesThisAppInAWindowSizedForLandscape() {
        handleView("com.store", "market");
        assertEquals(DONE, call("storeReview", "{}"));
        WindowManager.LayoutParams params = ShadowDialog.getLatestDialog().getWindow().getAttributes();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // In landscape the window is half the display width and 90% of its height, truncated; for
        // example, a height of 481 gives 432.
        assertEquals(display.getWidth() / 2, params.width);
        assertEquals((int) (display.getHeight() * 0.9), params.height);
        clickRate();
        // With no options, storeReview rates the running app's own package.
        assertStarted(Intent.ACTION_VIEW, "market://details?id=" + activity.getPackageName() + "&th_name=need_comment");
    }

    @Test
    public void anApiOutsideTheListIsRefused() {
        // packInit is not in apiList, so Plugin.call throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> call("packInit", "{}"));
    }
}
