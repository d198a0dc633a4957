/*
 * Serves the basic plugin's calls on Android: each public method reads its Opt_ object, acts
 * through the host activity and answers through the callback with a Result_ carrying a status,
 * most often 1 for done and 0 for not. Several calls answer later rather than on return:
 * openWebview after its delay, loadingPage from a worker thread posted back to the UI thread,
 * updateApp and the date picker when a button is used, and openPhotos and scanCode from
 * onActivityResult. Pictures go from takePicture to onActivityResult and, for scans, on to decode,
 * with pictureCallback and scanOpt holding the one pending request between them. Config types are
 * JSON files under the files directory, cached per type in cfgs until refreshCfg drops them.
 */
package com.lorriria.nt.ability.plugin.basic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.StringUtils;
import com.lorriria.nt.ability.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.basic.Plugin_basic.*;
import com.lorriria.nt.ability.plugin.dialog.ScoreDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.google.zxing.BarcodeFormat.*;

/**
 * Does the work of Plugin_basic's APIs on Android; each public method is the API of that name.
 */
public class PluginAdapter_basic extends PluginAdapter {
    /**
     * Request code passed to startActivityForResult, so onActivityResult can tell a picture result
     * from other results delivered to this adapter.
     */
    private static final int REQUEST_PICTURE = 0x6261;
    /**
     * Open webview dialogs keyed by the caller's id; an entry is added when the dialog shows and
     * removed by its dismiss listener, so an id can be used again once its dialog has closed.
     */
    private final HashMap<String, Dialog> webviews = new HashMap<>();
    /**
     * Parsed config per type; a type mapped to null was read without success and stays null, with
     * no new read of its file, until refreshCfg drops it or saveCfg stores a new object for it.
     */
    private final HashMap<String, JsonObject> cfgs = new HashMap<>();
    private final Gson gson = new Gson();
    /**
     * The pending picture request: takePicture sets it and onActivityResult clears it before
     * answering, so a second result with the same request code finds null and is ignored.
     */
    private Callback pictureCallback;
    /**
     * Non-null marks the pending request as a code scan, which sends the picture to decode instead
     * of answering with its path.
     */
    private Opt_scanCode scanOpt;

    public void exitApp(Opt_exitApp opt, Callback<Result_exitApp> callback) {
        // finishAffinity finishes this activity and the ones below it in the task that share its
        // affinity; the callback still runs afterwards and reports 1.
        activity.finishAffinity();
        callback.callback(new Result_exitApp(1));
    }

    public void vibrate(Opt_vibrate opt, Callback<Result_vibrate> callback) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // has is false when the service is missing or the device has no vibrator; then nothing
        // vibrates and the answer is 0, otherwise it vibrates for opt.ms or 400 ms when ms is
        // absent.
        boolean has = vibrator != null && vibrator.hasVibrator();
        if (has) vibrator.vibrate(opt.ms == null ? 400 : opt.ms);
        callback.callback(new Result_vibrate(has ? 1 : 0));
    }

    public void storeReview(Opt_storeReview opt, Callback<Result_storeReview> callback) {
        String packageName = activity.getPackageName();
        // Answers 1 as soon as the dialog is shown, before the user does anything in it; the web
        // link points at this app's own package.
        new ScoreDialog(activity, null, packageName, "https://play.google.com/store/apps/details?id=" + packageName).show();
        callback.callback(new Result_storeReview(1));
    }

    public void jumpToAppStore(Opt_jumpToAppStore opt, Callback<Result_jumpToAppStore> callback) {
        // && binds tighter than ||, so the market link is tried only when packageName is
        // non-empty, and the url is tried when the name is empty or no app took the market link;
        // each try is a view call.
        boolean opened = !TextUtils.isEmpty(opt.packageName) && view("market://details?id=" + opt.packageName, null)
                || !TextUtils.isEmpty(opt.url) && view(opt.url, null);
        callback.callback(new Result_jumpToAppStore(opened ? 1 : 0));
    }

    public void openWebview(Opt_openWebview opt, Callback<Result_openWebview> callback) {
        // An empty url, or an id whose dialog is still open, answers 0 at once.
        if (TextUtils.isEmpty(opt.url) || opt.id != null && webviews.containsKey(opt.id)) {
            callback.callback(new Result_openWebview(0));
            return;
        }
        // Mode 1 hands the url to another app with ACTION_VIEW, limited to opt.browser's package
        // when that is non-empty, and answers 1 only if an activity took it.
        if (opt.mode != null && opt.mode == 1) {
            callback.callback(new Result_openWebview(view(opt.url, opt.browser) ? 1 : 0));
            return;
        }
        // The dialog is built on the main looper after opt.time ms (0 when absent), and the
        // callback's 1 comes after dialog.show, not when this method returns.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            // From top to bottom: the title, the Close button, the loading tip, each left out as
            // the options say, then the WebView, which takes all remaining height through a zero
            // height and weight 1.
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(activity);
            title.setText(opt.title);
            title.setVisibility(opt.title == null ? View.GONE : View.VISIBLE);
            root.addView(title);
            if (!opt.hideCloseBtn) {
                Button close = new Button(activity);
                close.setText("Close");
                close.setOnClickListener(v -> dialog.dismiss());
                root.addView(close);
            }
            TextView tip = new TextView(activity);
            tip.setText(opt.tip);
            tip.setVisibility(opt.tip == null ? View.GONE : View.VISIBLE);
            root.addView(tip);
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            if (opt.isOpenHardware) webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // onPageFinished runs for each page that finishes; after the first one the tip is
            // already hidden.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    tip.setVisibility(View.GONE);
                }
            });
            // opt.headers are sent with this load; absent headers become an empty map.
            webView.loadUrl(opt.url, opt.headers == null ? new HashMap<>() : opt.headers);
            root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            dialog.setContentView(root);
            // Size, alignment and cancelable change only when opt.dlg is given; width and height
            // are set only when present, and any align other than left or right, null included,
            // centres the window.
            if (opt.dlg != null) {
                dialog.setCancelable(opt.dlg.cancelable);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                if (opt.dlg.width != null) params.width = opt.dlg.width.intValue();
                if (opt.dlg.height != null) params.height = opt.dlg.height.intValue();
                params.gravity = "left".equals(opt.dlg.align) ? Gravity.LEFT : "right".equals(opt.dlg.align) ? Gravity.RIGHT : Gravity.CENTER;
                dialog.getWindow().setAttributes(params);
            }
            // Returning true for every back key event consumes it, so the back key no longer
            // closes the dialog.
            if (opt.toInterceptBackButton) dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
            // Only dialogs with an id are registered, so closeWebview can reach only those.
            if (opt.id != null) {
                webviews.put(opt.id, dialog);
                dialog.setOnDismissListener(d -> webviews.remove(opt.id));
            }
            dialog.show();
            callback.callback(new Result_openWebview(1));
        }, opt.time == null ? 0 : opt.time);
    }

    public void closeWebview(Opt_closeWebview opt, Callback<Result_closeWebview> callback) {
        Dialog dialog = webviews.get(opt.id);
        // dismiss runs the listener set in openWebview, which removes the id; an unknown or null
        // id finds no dialog and answers 0.
        if (dialog != null) dialog.dismiss();
        callback.callback(new Result_closeWebview(dialog == null ? 0 : 1));
    }

    private File cfgDir() {
        // One file per type inside a cfg folder under the app's internal files directory, named
        // the type plus .json.
        return new File(activity.getFilesDir(), "cfg");
    }

    private JsonObject cfg(String type) {
        // A type's file is read only on its first use, or its first use after refreshCfg drops it;
        // an IOException, such as a missing file, caches null for the type.
        if (!cfgs.containsKey(type)) {
            try (Reader reader = new FileReader(new File(cfgDir(), type + ".json"))) {
                cfgs.put(type, gson.fromJson(reader, JsonObject.class));
            } catch (IOException e) {
                cfgs.put(type, null);
            }
        }
        return cfgs.get(type);
    }

    public void getAllCfgTypes(Opt_getAllCfgTypes opt, Callback<Result_getAllCfgTypes> callback) {
        ArrayList<String> types = new ArrayList<>();
        String[] files = cfgDir().list();
        // saveCfg names each file the type plus .json, so cutting the last five characters gives
        // the type back, for example a.json becomes a; a null list, as when the folder does not
        // exist yet, gives an empty list, and the order is whatever File.list returns.
        if (files != null) for (String file : files) types.add(file.substring(0, file.length() - 5));
        callback.callback(new Result_getAllCfgTypes(types));
    }

    public void getCfg(Opt_getCfg opt, Callback<Result_getCfg> callback) {
        // Served from the cache; a type that has no file answers with null data.
        callback.callback(new Result_getCfg(cfg(opt.type)));
    }

    public void saveCfg(Opt_saveCfg opt, Callback<Result_saveCfg> callback) {
        // Checked before any read or mkdirs, so a missing type or key answers 0 and leaves the
        // disk untouched.
        if (TextUtils.isEmpty(opt.type) || TextUtils.isEmpty(opt.key)) {
            callback.callback(new Result_saveCfg(0));
            return;
        }
        JsonObject cfg = cfg(opt.type);
        if (cfg == null) cfg = new JsonObject();
        // add replaces a key that is already there; data can be any JSON value, turned into a tree
        // by Gson.
        cfg.add(opt.key, gson.toJsonTree(opt.data));
        // The cache takes the new object before the file is written, so after a failed write (-1)
        // getCfg still returns the new key until refreshCfg rereads the file.
        cfgs.put(opt.type, cfg);
        cfgDir().mkdirs();
        // The whole object for the type is rewritten, not only the new key.
        try (Writer writer = new FileWriter(new File(cfgDir(), opt.type + ".json"))) {
            gson.toJson(cfg, writer);
        } catch (IOException e) {
            callback.callback(new Result_saveCfg(-1));
            return;
        }
        callback.callback(new Result_saveCfg(1));
    }

    public void refreshCfg(Opt_refreshCfg opt, Callback<Result_refreshCfg> callback) {
        // Dropped types are read from their files again on their next use.
        if (TextUtils.isEmpty(opt.type)) cfgs.clear();
        else cfgs.remove(opt.type);
        callback.callback(new Result_refreshCfg(1));
    }

    public void openPhotos(Opt_openPhotos opt, Callback<Result_openPhotos> callback) {
        // Type camera takes a new photo; any other value, null included, opens a gallery pick, and
        // with no scan options the answer is a file path.
        takePicture("camera".equals(opt.type), false, null, callback);
    }

    private void takePicture(boolean camera, boolean gallery, Opt_scanCode scan, Callback callback) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // When camera is false the gallery pick is used whatever gallery says; camera alone gives
        // ACTION_IMAGE_CAPTURE, and camera with gallery gives a chooser over the gallery pick with
        // the camera offered as an extra first choice.
        Intent intent = camera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE) : pick;
        if (camera && gallery) intent = Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
        // Storing the callback and scan options overwrites any earlier pending request, whose
        // callback then never runs.
        pictureCallback = callback;
        scanOpt = scan;
        activity.startActivityForResult(intent, REQUEST_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICTURE || pictureCallback == null) return;
        Callback callback = pictureCallback;
        pictureCallback = null;
        // -1 means a picture came back but is not yet saved; only a PNG written to the cache file
        // raises it to 1, and a cancelled or empty result gives 0.
        int status = resultCode == Activity.RESULT_OK && data != null ? -1 : 0;
        Bitmap bitmap = null;
        // The millisecond time in the name keeps each picture in its own cache file.
        File file = new File(activity.getCacheDir(), "picture_" + System.currentTimeMillis() + ".png");
        if (status == -1) {
            try {
                // With no Uri, the image is the camera's small bitmap in the data extra; otherwise
                // it is decoded from the content Uri.
                if (data.getData() == null) bitmap = (Bitmap) data.getExtras().get("data");
                else try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap != null) try (OutputStream out = new FileOutputStream(file)) {
                    // The quality of 100 does not matter for PNG, which is lossless; status
                    // becomes 1 only when compress reports success.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) status = 1;
                }
            } catch (IOException | RuntimeException e) {
                // The picture can't be read or saved: status stays -1.
            }
        }
        // A photo request answers the saved path only on status 1; a scan decodes the same bitmap
        // on status 1 and otherwise answers a scan result carrying only that status.
        if (scanOpt == null) callback.callback(new Result_openPhotos(status, status == 1 ? file.getPath() : null));
        else callback.callback(status == 1 ? decode(bitmap, scanOpt.types, file.getPath()) : new Result_scanCode(status));
    }

    public void queryAppInstalled(Opt_queryAppInstalled opt, Callback<Result_queryAppInstalled> callback) {
        // Any exception, such as NameNotFoundException for a package that is not installed,
        // answers 0.
        int status = 1;
        try {
            activity.getPackageManager().getPackageInfo(opt.packageName, 0);
        } catch (Exception e) {
            status = 0;
        }
        callback.callback(new Result_queryAppInstalled(status));
    }

    public void queryFont(Opt_queryFont opt, Callback<Result_queryFont> callback) {
        // An unknown family falls back to the default one, sans-serif.
        boolean has = !TextUtils.isEmpty(opt.fontFamily) && (Typeface.create(opt.fontFamily, Typeface.NORMAL) != Typeface.DEFAULT
                || opt.fontFamily.equals("sans-serif"));
        callback.callback(new Result_queryFont(has ? 1 : 0));
    }

    public void jumpToApp(Opt_jumpToApp opt, Callback<Result_jumpToApp> callback) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, which answers 0; a null packageName skips the lookup.
        Intent intent = opt.packageName == null ? null : activity.getPackageManager().getLaunchIntentForPackage(opt.packageName);
        if (intent != null) activity.startActivity(intent);
        callback.callback(new Result_jumpToApp(intent == null ? 0 : 1));
    }

    public void loadingPage(Opt_loadingPage opt, Callback<Result_loadingPage> callback) {
        if (TextUtils.isEmpty(opt.url)) {
            callback.callback(new Result_loadingPage(0));
            return;
        }
        // The file goes in saveDir, or else the app's files directory, under saveName, or else the
        // URL's last path segment: a URL ending in /d/game.zip with no saveName saves as game.zip.
        File file = new File(opt.saveDir == null ? activity.getFilesDir().getPath() : opt.saveDir,
                opt.saveName == null ? Uri.parse(opt.url).getLastPathSegment() : opt.saveName);
        // The download runs on a new thread, since network reads are not allowed on the main
        // thread; the result is posted back so the callback runs on the UI thread.
        new Thread(() -> {
            int status = 1;
            try (InputStream in = new URL(opt.url).openStream()) {
                file.getParentFile().mkdirs();
                // REPLACE_EXISTING overwrites an older copy, where Files.copy would otherwise fail
                // on an existing file; any IOException answers -1.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                status = -1;
            }
            Result_loadingPage result = new Result_loadingPage(status);
            activity.runOnUiThread(() -> callback.callback(result));
        }).start();
    }

    public void queryLocation(Opt_queryLocation opt, Callback<Result_queryLocation> callback) {
        boolean permission = "permission".equals(opt.type);
        // For type permission either fine or coarse location counts as granted; any other type,
        // null included, asks whether location services are on.
        boolean on = permission ? activity.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || activity.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                : ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).isLocationEnabled();
        String msg = permission ? "location permission " + (on ? "granted" : "denied") : "location service " + (on ? "on" : "off");
        callback.callback(new Result_queryLocation(on ? 1 : 0, msg));
    }

    public void jumpLocation(Opt_jumpLocation opt, Callback<Result_jumpLocation> callback) {
        // Answers 1 right after starting the settings screen, without waiting for the user.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        callback.callback(new Result_jumpLocation(1));
    }

    public void queryNotice(Opt_queryNotice opt, Callback<Result_queryNotice> callback) {
        boolean on = ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
        callback.callback(new Result_queryNotice(on ? 1 : 0));
    }

    public void getBatteryInfo(Opt_getBatteryInfo opt, Callback<Result_getBatteryInfo> callback) {
        BatteryManager battery = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        // Capacity is the charge in percent, 0 to 100, and isCharging is read at this moment.
        callback.callback(new Result_getBatteryInfo(battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY), battery.isCharging()));
    }

    public void setClipboardData(Opt_setClipboardData opt, Callback<Result_setClipboardData> callback) {
        // content wins over data when both are set; with neither, nothing is copied and the answer
        // is 0.
        String text = opt.content != null ? opt.content : opt.data;
        if (text != null) clipboard().setPrimaryClip(ClipData.newPlainText("text", text));
        callback.callback(new Result_setClipboardData(text == null ? 0 : 1));
    }

    public void getClipboardData(Opt_getClipboardData opt, Callback<Result_getClipboardData> callback) {
        ClipData clip = clipboard().getPrimaryClip();
        // Only the first item is read; coerceToText also turns a Uri or Intent item into text, and
        // an empty clipboard answers 0 with no content.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(activity);
        callback.callback(new Result_getClipboardData(text == null ? 0 : 1, text == null ? null : text.toString()));
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void setRequestedOrientation(Opt_setRequestedOrientation opt, Callback<Result_setRequestedOrientation> callback) {
        // The int is used as an ActivityInfo.SCREEN_ORIENTATION value, for example 1 is portrait.
        activity.setRequestedOrientation(opt.orientation);
        callback.callback(new Result_setRequestedOrientation(1));
    }

    public void updateApp(Opt_updateApp opt, Callback<Result_updateApp> callback) {
        if (TextUtils.isEmpty(opt.apkUrl)) {
            callback.callback(new Result_updateApp(-1));
            return;
        }
        // A forced update cannot be cancelled and has no Later button, so it answers only when
        // Update is tapped; Update opens apkUrl with ACTION_VIEW and answers 1 whether or not an
        // app took it, and Later answers 0.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(opt.versionNum).setMessage(opt.versionInfo)
                .setCancelable(!opt.isForceUpdate).setPositiveButton("Update", (dialog, which) -> {
                    view(opt.apkUrl, null);
                    callback.callback(new Result_updateApp(1));
                });
        if (!opt.isForceUpdate) builder.setNegativeButton("Later", (dialog, which) -> callback.callback(new Result_updateApp(0)));
        builder.show();
    }

    public void scanCode(Opt_scanCode opt, Callback<Result_scanCode> callback) {
        // Scans always allow the camera and add the gallery chooser unless onlyFromCamera; the
        // picture reaches decode through onActivityResult.
        takePicture(true, !opt.onlyFromCamera, opt, callback);
    }

    private Result_scanCode decode(Bitmap bitmap, String[] types, String path) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // One ARGB int per pixel, read row by row with the width as stride: a 640 by 480 picture
        // fills 307200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Null types leave the hints empty, so every format ZXing knows is tried; named types
        // narrow the search, with barCode standing for eleven one-dimensional formats and unknown
        // names adding nothing.
        if (types != null) {
            List<BarcodeFormat> formats = new ArrayList<>();
            for (String type : types) {
                if (type.equals("qrCode")) formats.add(QR_CODE);
                if (type.equals("datamatrix")) formats.add(DATA_MATRIX);
                if (type.equals("pdf417")) formats.add(PDF_417);
                if (type.equals("barCode")) Collections.addAll(formats, CODABAR, CODE_39, CODE_93, CODE_128, EAN_8, EAN_13, ITF, RSS_14, RSS_EXPANDED, UPC_A, UPC_E);
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        try {
            // HybridBinarizer turns the luminance into black and white before the reader looks for
            // a code; NotFoundException means no code was found and answers -1.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            Map<ResultMetadataType, Object> metadata = result.getResultMetadata();
            List<byte[]> segments = metadata == null ? null : (List<byte[]>) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
            // The character set is guessed from the first byte segment, only when the format
            // reports segments; otherwise it is null.
            String charSet = segments == null ? null : StringUtils.guessEncoding(segments.get(0), hints);
            byte[] raw = result.getRawBytes();
            // Raw bytes, when the format gives them, are sent as Base64 on a single line; path is
            // the saved picture's file.
            return new Result_scanCode(1, result.getText(), result.getBarcodeFormat().name(), charSet,
                    raw == null ? null : Base64.encodeToString(raw, Base64.NO_WRAP), path);
        } catch (NotFoundException e) {
            return new Result_scanCode(-1);
        }
    }

    public void rateNow(Opt_rateNow opt, Callback<Result_rateNow> callback) {
        // Answers 1 once the dialog is shown, whatever the user then does.
        new ScoreDialog(activity, opt.marketPackageName, opt.packageName, opt.webUrl).show();
        callback.callback(new Result_rateNow(1));
    }

    public void showConversation(Opt_showConversation opt, Callback<Result_showConversation> callback) {
        // An empty customerUrl answers 0 without starting anything.
        boolean opened = !TextUtils.isEmpty(opt.customerUrl) && view(opt.customerUrl, null);
        callback.callback(new Result_showConversation(opened ? 1 : 0));
    }

    public void setKeepScreenOn(Opt_setKeepScreenOn opt, Callback<Result_setKeepScreenOn> callback) {
        if (opt.on) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        callback.callback(new Result_setKeepScreenOn(1));
    }

    public void showMoDatePickerView(Opt_showMoDatePickerView opt, Callback<Result_showMoDatePickerView> callback) {
        Calendar calendar = Calendar.getInstance();
        // The picker starts on defaultDateTimestamp, else defaultDate parsed as yyyy.MM.dd HH:mm,
        // else now; the min and max dates below parse as yyyy-MM-dd HH:mm.
        Long start = time(opt.defaultDateTimestamp, opt.defaultDate, "yyyy.MM.dd HH:mm");
        if (start != null) calendar.setTimeInMillis(start);
        // Status 0 carries the chosen time in epoch ms, with any field no picker sets kept from
        // the start value; without canShowPreciseTime it answers at once, otherwise a time picker
        // opens with the same options and answers once a time is set.
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, day) -> {
            calendar.set(year, month, day);
            if (!opt.canShowPreciseTime) {
                callback.callback(new Result_showMoDatePickerView(0, calendar.getTimeInMillis()));
                return;
            }
            showPicker(new TimePickerDialog(activity, (timeView, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                callback.callback(new Result_showMoDatePickerView(0, calendar.getTimeInMillis()));
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true), opt, callback);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Long min = time(opt.minDateTimestamp, opt.minDate, "yyyy-MM-dd HH:mm");
        Long max = time(opt.maxDateTimestamp, opt.maxDate, "yyyy-MM-dd HH:mm");
        if (min != null) dialog.getDatePicker().setMinDate(min);
        if (max != null) dialog.getDatePicker().setMaxDate(max);
        showPicker(dialog, opt, callback);
    }

    private static Long time(Long timestamp, String date, String format) {
        // A timestamp wins over a date string; no date returns the timestamp as it is, null
        // included, and an unparsable date gives null, which leaves that start or bound unset.
        if (timestamp != null || date == null) return timestamp;
        try {
            // Parsed in the device's default time zone, with US locale rules for digits and names.
            return new SimpleDateFormat(format, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    private void showPicker(AlertDialog dialog, Opt_showMoDatePickerView opt, Callback<Result_showMoDatePickerView> callback) {
        // Both pickers handle their own buttons: positive sets the value, negative cancels.
        DialogInterface.OnClickListener buttons = (DialogInterface.OnClickListener) dialog;
        // Title, button labels and gravity change only when given, while cancelable is always set
        // from opt.
        if (opt.titleText != null) dialog.setTitle(opt.titleText);
        if (opt.confirmText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, opt.confirmText, buttons);
        if (opt.cancelText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, opt.cancelText, buttons);
        dialog.setCancelable(opt.cancelable);
        // Cancelling, by the negative button or by back when cancelable, answers status 1 with no
        // time; each picker gets this listener, so cancelling the time picker after a date was
        // chosen also answers 1.
        dialog.setOnCancelListener(d -> callback.callback(new Result_showMoDatePickerView(1, null)));
        // hGravity is used as a Gravity value for the window, so Gravity.BOTTOM puts the picker at
        // the bottom of the screen.
        if (opt.hGravity != null) dialog.getWindow().setGravity(opt.hGravity);
        dialog.show();
    }

    public void openReviewInTaptap(Opt_openReviewInTaptap opt, Callback<Result_openReviewInTaptap> callback) {
        String url = "https://www.taptap.cn/app/" + opt.appId + "/review";
        // The com.taptap package is tried first, then any app that handles the web link; an empty
        // appId answers 0 before either try.
        boolean opened = !TextUtils.isEmpty(opt.appId) && (view(url, "com.taptap") || view(url, null));
        callback.callback(new Result_openReviewInTaptap(opened ? 1 : 0));
    }

    /**
     * Opens uri with ACTION_VIEW, in package pkg unless it is empty; false when nothing handles it.
     */
    private boolean view(String uri, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(TextUtils.isEmpty(pkg) ? null : pkg);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
