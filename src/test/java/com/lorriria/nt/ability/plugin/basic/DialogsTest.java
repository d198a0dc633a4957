/*
 * Robolectric tests for three Plugin_basic APIs: the update prompt, the date picker and page
 * download. Each test calls an API through PluginTestBase.call and takes the newest dialog from
 * Robolectric's shadows. It then presses a button and reads the JSON answer that the callback left
 * in the shared result field. A null return from call means the API is waiting on the user or on a
 * background download, so the test has to act or poll before the answer appears.
 */
package com.lorriria.nt.ability.plugin.basic;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.robolectric.shadows.*;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends PluginTestBase {
    /**
     * Idling the main looper after the click runs the posted click handling, so result is set
     * before the caller asserts on it.
     */
    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateAppOpensTheApkUrlUnlessPutOff() {
        // The answer waits for a button press, so call returns null here.
        assertNull(call("updateApp", "{'versionNum':'2.0','versionInfo':'New levels','apkUrl':'https://example.org/a.apk'}"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2.0", shadowOf(dialog).getTitle());
        assertEquals("New levels", shadowOf(dialog).getMessage());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(DONE, result);
        assertStarted(Intent.ACTION_VIEW, "https://example.org/a.apk");

        call("updateApp", "{'apkUrl':'https://example.org/a.apk'}");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(NOT, result);

        // With isForceUpdate, the negative button is hidden and the dialog cannot be cancelled, so
        // the user cannot put off the update.
        call("updateApp", "{'apkUrl':'https://example.org/a.apk','isForceUpdate':true}");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        // An empty apkUrl is refused at once with status -1, and no button press is needed.
        assertEquals("{'status':-1}", call("updateApp", "{'apkUrl':''}"));
    }

    @Test
    public void datePickerStartsAtDefaultDateAndAnswersConfirmOrCancel() throws Exception {
        call("showMoDatePickerView", "{'defaultDate':'2020.05.06 15:30','minDate':'2020-01-01 00:00'}");
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        // DatePicker months are zero-based, so the May date 2020.05.06 reads back as 2020.4.6.
        assertEquals("2020.4.6", picker.getYear() + "." + picker.getMonth() + "." + picker.getDayOfMonth());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // minDate uses dashes while defaultDate uses dots, and both forms are accepted; the
        // minimum is the parsed instant in epoch milliseconds.
        assertEquals(format.parse("2020-01-01 00:00").getTime(), picker.getMinDate());
        picker.updateDate(2021, 0, 2);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The picked date is combined with the 15:30 time of day from defaultDate, giving
        // 2021-01-02 15:30 in the default time zone, in milliseconds.
        assertEquals("{'status':0,'timesStamp':" + format.parse("2021-01-02 15:30").getTime() + "}", result);

        // Even with no options the picker opens, and cancelling it answers status 1.
        call("showMoDatePickerView", "{}");
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(DONE, result);
    }

    /**
     * loadingPage answers from a download off the main thread, so this polls every 10 ms and idles
     * the looper each time until the callback has set result.
     */
    private String load(String url, File dir) throws Exception {
        call("loadingPage", "{'url':'" + url + "','saveDir':'" + dir + "'}");
        while (result == null) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void loadingPageSavesWhatTheServerSends() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page.html", exchange -> {
            // Any query string gets a 404, so "?missing" stands for a page that does not exist.
            // The declared length of 5 matches the "hello" body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 404, 5);
            exchange.getResponseBody().write("hello".getBytes());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
        File dir = new File(activity.getCacheDir(), "pages");
        try {
            assertEquals(DONE, load(url, dir));
            // The file is saved in saveDir under the last segment of the URL path.
            assertEquals("hello", Files.readString(new File(dir, "page.html").toPath()));
            assertEquals("{'status':-1}", load(url + "?missing", dir));
        } finally {
            server.stop(0);
        }
        // Without a url the call is answered at once with status 0.
        assertEquals(NOT, call("loadingPage", "{}"));
    }
}
