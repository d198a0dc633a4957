/*
 * Tests openWebview and closeWebview. In dialog mode, the URL and headers load into a WebView
 * inside a dialog whose size and alignment come from the dlg options. The dialog is tracked by its
 * id, which blocks a second open under the same id and is the key closeWebview uses. In mode 1 the
 * URL goes to an outside browser.
 */
package com.lorriria.nt.ability.plugin.basic;

import android.app.Dialog;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebviewTest extends PluginTestBase {
    @Test
    public void openWebviewLoadsTheUrlInASizedDialogThatCloseWebviewCloses() {
        String opts = "{'url':'https://example.org','id':'w','headers':{'h':'v'},'dlg':{'width':300,'height':200,'align':'right'}}";
        assertEquals(DONE, call("openWebview", opts));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The content frame's first child is the plugin's root layout, and its last child is the
        // WebView.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) root.getChildAt(root.getChildCount() - 1);
        assertEquals("https://example.org", shadowOf(webView).getLastLoadedUrl());
        // The headers option is passed to loadUrl as extra HTTP headers.
        assertEquals(Map.of("h", "v"), shadowOf(webView).getLastAdditionalHttpHeaders());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(300, params.width);
        assertEquals(200, params.height);
        // An align of 'right' becomes right gravity for the dialog window.
        assertEquals(Gravity.RIGHT, params.gravity);

        // Opening again while the id 'w' is still open answers status 0 and adds no second dialog.
        assertEquals(NOT, call("openWebview", opts));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // An unknown id answers status 0 and leaves the open dialog showing.
        assertEquals(NOT, call("closeWebview", "{'id':'x'}"));
        assertEquals(DONE, call("closeWebview", "{'id':'w'}"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openWebviewInModeOneUsesTheBrowserAndNeedsAUrl() {
        // Mode 1 starts ACTION_VIEW limited to the browser package instead of opening a dialog.
        assertEquals(DONE, call("openWebview", "{'url':'https://example.org','mode':1,'browser':'com.browser'}"));
        assertEquals("com.browser", assertStarted(Intent.ACTION_VIEW, "https://example.org").getPackage());
        // An empty url is refused with status 0.
        assertEquals(NOT, call("openWebview", "{'url':''}"));
    }
}
