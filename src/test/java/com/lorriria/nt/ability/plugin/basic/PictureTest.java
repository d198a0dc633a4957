/*
 * Tests the picture APIs openPhotos and scanCode, which start an activity for a result. answer
 * captures that started intent and checks its action. It then passes the intent's request code and
 * a made-up result to plugin.onActivityResult and returns the JSON answer. Pictures are 120×120
 * QR-code bitmaps made with ZXing, and savedPicture checks that the file named in the answer
 * decodes back to that width.
 */
package com.lorriria.nt.ability.plugin.basic;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;
import com.google.gson.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import java.io.File;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PictureTest extends PluginTestBase {
    /** Calls api, checks the picture intent it starts and answers it with data. */
    private String answer(String api, String opts, String action, int resultCode, Intent data) {
        call(api, opts);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        // The request code comes from the started intent, so the plugin can match this result to
        // its request.
        plugin.onActivityResult(started.requestCode, resultCode, data);
        return result;
    }

    /** The status of the JSON answer, after checking the picture saved under its key. */
    private static int savedPicture(String answer, String key) {
        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        // The expected width of 120 is the size of the bitmaps built by qrCode.
        assertEquals(120, BitmapFactory.decodeFile(json.get(key).getAsString()).getWidth());
        return json.get("status").getAsInt();
    }

    private static Intent qrCode(String text) throws Exception {
        // The matrix is encoded at 120×120, and each module is copied pixel by pixel as black or
        // white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        // A camera capture with no output file returns its bitmap in the "data" extra, which is
        // what this mimics.
        return new Intent().putExtra("data", bitmap);
    }

    @Test
    public void openPhotosSavesTheCameraOrGalleryPicture() throws Exception {
        String photo = answer("openPhotos", "{'type':'camera'}", MediaStore.ACTION_IMAGE_CAPTURE, RESULT_OK, qrCode("a"));
        assertEquals(1, savedPicture(photo, "data"));
        // The picture saved from the camera is reused as the gallery pick, so the second call
        // reads a real image file.
        Uri uri = Uri.fromFile(new File(JsonParser.parseString(photo).getAsJsonObject().get("data").getAsString()));
        assertEquals(1, savedPicture(answer("openPhotos", "{}", Intent.ACTION_GET_CONTENT, RESULT_OK, new Intent().setData(uri)), "data"));
        // A result code of 0 (cancelled) answers status 0.
        assertEquals(NOT, answer("openPhotos", "{}", Intent.ACTION_GET_CONTENT, 0, null));
        // A picked URI whose file does not exist gives status -1.
        assertEquals("{'status':-1}", answer("openPhotos", "{}", Intent.ACTION_GET_CONTENT, RESULT_OK, new Intent().setData(Uri.parse("file:///none.png"))));
    }

    @Test
    public void scanCodeDecodesAQrCodeOfTheTypesAsked() throws Exception {
        // onlyFromCamera goes straight to the camera capture; the other calls below open a
        // chooser.
        String code = answer("scanCode", "{'onlyFromCamera':true}", MediaStore.ACTION_IMAGE_CAPTURE, RESULT_OK, qrCode("hello"));
        assertEquals(1, savedPicture(code, "path"));
        // The answer carries the decoded text and the format name. Passing code as the message
        // shows the whole answer if the check fails.
        assertTrue(code, code.contains("'result':'hello','type':'QR_CODE'"));
        assertEquals(1, savedPicture(answer("scanCode", "{'types':['qrCode']}", Intent.ACTION_CHOOSER, RESULT_OK, qrCode("a")), "path"));
        // When the requested types leave out qrCode, a QR image is not decoded, giving status -1.
        assertEquals("{'status':-1}", answer("scanCode", "{'types':['barCode','pdf417']}", Intent.ACTION_CHOOSER, RESULT_OK, qrCode("a")));
        // A blank bitmap contains no code at all.
        Intent blank = new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
        assertEquals("{'status':-1}", answer("scanCode", "{}", Intent.ACTION_CHOOSER, RESULT_OK, blank));
    }
}
