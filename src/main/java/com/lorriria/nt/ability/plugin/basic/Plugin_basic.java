/*
 * Declares the "basic" plugin, configured by the empty Config type: the constructor sets its name
 * and version and fills the inherited apiList with the API names it exposes.
 * onPrepareAdapters2Register then appends a PluginAdapter_basic to the adapter list the base class
 * prepares. Most nested classes come in Opt_/Result_ pairs named after an API: the Opt_ class is
 * the shape of that call's options and the Result_ class is the shape sent back, which usually
 * carries only a status code. Boxed fields (Integer, Long, Double) can stay null when a value is
 * not supplied, while primitive fields fall back to Java defaults such as false or 0.
 */
package com.lorriria.nt.ability.plugin.basic;

import com.lorriria.nt.ability.Plugin;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p> 基础功能插件</p>
 */
public class Plugin_basic extends Plugin<Plugin_basic.Config> {
    /**
     * Each add appends a name in the order written, and nothing here checks for duplicates, so
     * adding the same name twice leaves two entries in apiList.
     */
    public Plugin_basic() {
        // The name and version are assigned to inherited fields before any API names are added, so
        // both are already set by the time the constructor finishes.
        name = "basic";
        version = "1.0.5";

        //--------------------基础包相关-----------------
        apiList.add("exitApp");
        // The options for this call carry only a nullable Long, and its result carries only a
        // status code.
        apiList.add("vibrate");
        apiList.add("storeReview");
        apiList.add("jumpToAppStore");
        //--------------------基础包相关 end-----------------

        //--------------------------webview相关------------------------------
        apiList.add("openWebview");
        apiList.add("closeWebview");
        //--------------------------webview相关 end ------------------------------

        //--------------------------本地配置管理相关------------------------------
        apiList.add("getAllCfgTypes");
        // getCfg, saveCfg and refreshCfg take a type string in their options; saveCfg also takes a
        // key and an untyped data object.
        apiList.add("getCfg");
        apiList.add("saveCfg");
        apiList.add("refreshCfg");
        //--------------------------本地配置管理相关------------------------------

        //--------------------Utils相关-----------------
        apiList.add("openPhotos");
        apiList.add("queryAppInstalled");
        apiList.add("queryFont");
        apiList.add("jumpToApp");
        apiList.add("loadingPage");
        // queryLocation and jumpLocation both have results that can carry a code and message in
        // addition to the status.
        apiList.add("queryLocation");
        apiList.add("jumpLocation");
        apiList.add("queryNotice");
        //--------------------Utils相关 End -----------------

        //-------------------手机相关-----------------------
        apiList.add("getBatteryInfo");
        apiList.add("setClipboardData");
        apiList.add("getClipboardData");
        //-------------------手机相关 end------------------

        //------------------------横竖屏相关----------------------

        apiList.add("setRequestedOrientation");

        //----------------------横竖屏相关 end-------------------------

        //---------------------------设备相关----------------------
        apiList.add("updateApp");
        //---------------------------设备相关 end----------------------


        //-------------------------相机相关-------------------------
        apiList.add("scanCode");
        //-------------------------相机相关 end-------------------------


        //-------------------------转向相关-------------------------
        apiList.add("rateNow");
        //-------------------------转向相关 end-------------------------

        //-------------------------客服相关-------------------------
        apiList.add("showConversation");
        //-------------------------客服相关 end-------------------------

        //-------------------------屏幕相关-------------------------
        apiList.add("setKeepScreenOn");
        //-------------------------屏幕相关 end-------------------------

        //-------------------------sft sdk相关 start-------------------------
        apiList.add("showMoDatePickerView");
        //-------------------------sft sdk相关 end-------------------------

        //-------------------------安卓扩展功能 start-------------------------
        apiList.add("openReviewInTaptap"); // 在taptap中打开评论页
        //-------------------------安卓扩展功能 end-------------------------
    }


    /**
     * super runs first, so any adapters the base class adds stay ahead of PluginAdapter_basic in
     * the list.
     */
    @Override
    protected void onPrepareAdapters2Register(ArrayList list) {
        super.onPrepareAdapters2Register(list);
        // A new adapter instance is created on every call, and the raw ArrayList accepts it
        // without a type check.
        list.add(new PluginAdapter_basic());
    }




    //--------------------基础包相关-----------------
    public static class Config {
    }


    // exitApp
    public static class Opt_exitApp {
    }

    /**
     * The status is a boxed Integer, so a null passed to the constructor is kept as null rather
     * than turned into 0.
     */
    public static class Result_exitApp {
        public Integer status;//消息的状态码
        public Result_exitApp(Integer status) {
            this.status = status;
        }
    }

    // vibrate
    public static class Opt_vibrate {
        /**
         * Boxed Long: it stays null when the caller sends no value, unlike a primitive long, which
         * would default to 0.
         */
        public Long ms;
    }

    public static class Result_vibrate {
        public Integer status;
        public Result_vibrate(Integer status) {
            this.status = status;
        }
    }

    // storeReview
    public static class Opt_storeReview {
    }

    public static class Result_storeReview {
        public Integer status;
        public Result_storeReview(Integer status) {
            this.status = status;
        }
    }


    // jumpToAppStore
    public static class Opt_jumpToAppStore {
        /**
         * Both fields are plain strings with no defaults; either one can be null when it is not
         * supplied.
         */
        public String packageName;//应用包名
        public String url;//应用下载链接
    }

    public static class Result_jumpToAppStore {
        public Integer status;
        public Result_jumpToAppStore(Integer status) {
            this.status = status;
        }
    }
    //--------------------基础包相关 end-----------------


    //--------------------------webview相关------------------------------

    // openWebview
    public static class Opt_openWebview {
        /**
         * Describes the optional dialog frame: width and height are boxed Doubles that may be
         * null, and cancelable is a primitive that defaults to false.
         */
        public static class Dlg {
            public Double width;//Number	宽度。单位 px
            public Double height;//Number	高度。单位 px
            /**
             * The listed values are left, center and right; this class stores the string as given
             * and does not check it.
             */
            public String align;//String	对齐方式。可选值 left， center， right
            public boolean cancelable;//boolean	返回键是否可用
        }

        /**
         * May be null when the caller gives no dialog settings; nothing in this class fills it
         * with a default.
         */
        public Dlg dlg;   //对话框的宽、高


        public String url;//是	Webview 链接地址
        /**
         * Per its comment, this id both targets a webview for closing and keeps one webview per
         * id; Opt_closeWebview carries the same key.
         */
        public String id; //否	指定ID：1.关闭指定的webview；2.同一个指定id的Webview 只能创建一个
        public String title; //否	webview标题;
        public String tip; //否	loading提示;

        /**
         * Both mode and time are boxed, so they can be null when omitted, as distinct from an
         * explicit 0.
         */
        public Integer mode;//否	webview目标浏览器模式
        public Integer time; // 否	webview打开等待时间

        /**
         * Per its comment, null or an empty string means the system default browser.
         */
        public String browser; //	否	目标浏览器package,不填或者填空字符串则使用系统默认浏览器。

        /**
         * A primitive boolean, so if it is omitted it is false and the close button is shown.
         */
        public boolean hideCloseBtn;//否	是否隐藏关闭按钮。true: 隐藏关闭按钮 false:不隐藏关闭按钮

        /**
         * Each header name maps to a single string value, so a repeated name keeps only the last
         * value put into the map.
         */
        public HashMap<String, String> headers;//否	添加header请求头
        public boolean isOpenHardware;//否	开启硬件加速

        /**
         * Defaults to false, so unless it is set the Android back key keeps its usual behaviour.
         */
        public boolean toInterceptBackButton;//	否	是否拦截安卓物理返回按键的返回行为
    }

    public static class Result_openWebview {
        public Integer status;//消息的状态码

        public Result_openWebview(Integer status) {
            this.status = status;
        }
    }

    // closeWebview
    public static class Opt_closeWebview {
        public String id;//是	webview 的唯一标识，用于区分哪一个webview
    }

    public static class Result_closeWebview {
        public Integer status;//消息的状态码

        public Result_closeWebview(Integer status) {
            this.status = status;
        }
    }
    //--------------------------webview相关 end ------------------------------


    //--------------------------本地配置管理相关------------------------------
    // getAllCfgTypes
    public static class Opt_getAllCfgTypes {
    }

    public static class Result_getAllCfgTypes {
        /**
         * Typed as Object, so the result can hold any structure; callers must know what shape it
         * has.
         */
        public Object data;

        public Result_getAllCfgTypes(Object data) {
            this.data = data;
        }
    }

    // getCfg
    public static class Opt_getCfg {
        /**
         * Selects which stored configuration the call reads; it is required per its comment and
         * has no default.
         */
        String type; //是	String	文件类型
    }

    public static class Result_getCfg {
        public Object data; //操作文件内容
        public Result_getCfg(Object data) {
            this.data = data;
        }
    }

    // saveCfg
    public static class Opt_saveCfg {
        String type; //是	String	文件类型
        String key; //是	String	存储数据的key
        /**
         * Typed as Object, so any value can be stored under the given type and key.
         */
        Object data; //是	存储的数据
    }

    public static class Result_saveCfg {
        public Integer status; //消息的状态码

        public Result_saveCfg(Integer status) {
            this.status = status;
        }
    }

    // refreshCfg
    public static class Opt_refreshCfg {
        /**
         * Optional per its comment; a null type is allowed here.
         */
        String type; //否	String	文件类型
    }

    public static class Result_refreshCfg {
        public Integer status; //消息的状态码

        public Result_refreshCfg(Integer status) {
            this.status = status;
        }
    }

    //--------------------------本地配置管理相关 end ------------------------------


    //--------------------Utils相关-----------------
    // packInit
    public static class Opt_packInit {
        String type; //否
    }

    public static class Result_packInit {
        Object data;

        public Result_packInit(Object data) {
            this.data = data;
        }
    }

    // uploadImage
    public static class Opt_uploadImage {
        public HashMap<String, String> headers;//是	文件上传的header的值{key:value}
        public String url; //是	上传地址
        public HashMap<String, String> body; //否	文件上传的指定参数Object部分
        public String file; //否	String	上传的文件path
    }

    public static class Result_uploadImage {
        public Object data;

        public Result_uploadImage(Object data) {
            this.data = data;
        }
    }


    // openPhotos
    public static class Opt_openPhotos {
        String type; //否  String   camera - 打开相机，gallery - 打开相册
    }

    public static class Result_openPhotos {
        /**
         * A primitive int, so it never holds null; the codes are 1 for success, 0 for cancel and
         * -1 for failure, per the comment.
         */
        public int status;//1成功，0取消，-1失败
        /**
         * Untyped result payload that goes with the status; the constructor takes both values
         * together.
         */
        public Object data;

        public Result_openPhotos(int status, Object data) {
            this.status = status;
            this.data = data;
        }
    }


    // queryAppInstalled
    public static class Opt_queryAppInstalled {
        /**
         * The package name to look up; the result reports only a status code, with no details.
         */
        public String packageName;
    }

    public static class Result_queryAppInstalled {
        public Integer status;//消息的状态码
        public Result_queryAppInstalled(Integer status) {
            this.status = status;
        }
    }


    // queryFont
    public static class Opt_queryFont {
        String fontFamily; //否	String	web标准字体族
    }

    public static class Result_queryFont {
        public Integer status;//消息的状态码
        public Result_queryFont(Integer status) {
            this.status = status;
        }
    }


    // queryNotice
    public static class Opt_queryNotice {
        String fontFamily; //否	String	web标准字体族
    }

    public static class Result_queryNotice {
        public Integer status;//消息的状态码
        public Result_queryNotice(Integer status) {
            this.status = status;
        }
    }


    // jumpToApp
    public static class Opt_jumpToApp {
        public String packageName;
    }

    public static class Result_jumpToApp {
        public Integer status;//消息的状态码
        public Result_jumpToApp(Integer status) {
            this.status = status;
        }
    }


    // loadingPage
    public static class Opt_loadingPage {
        public String url; //	是	String	web文件
        public String saveDir; //	否	String	存储路径
        public String saveName; //	否	String	存储文件名称
    }

    public static class Result_loadingPage {
        public Integer status;//消息的状态码

        public Result_loadingPage(Integer status) {
            this.status = status;
        }
    }


    // queryLocation
    public static class Opt_queryLocation {
        // 是	String	查询类型
        public String type;
    }

    /**
     * Two constructors: the one-argument form leaves code and msg null, and the two-argument form
     * also sets code to "0". For example, new Result_queryLocation(1, "ok") gives status 1, code
     * "0" and msg "ok".
     */
    public static class Result_queryLocation {
        public Integer status;//消息的状态码
        public String code;//String

        public String msg;//String	状态信息

        public Result_queryLocation(Integer status) {
            this.status = status;
        }

        /**
         * code is fixed to "0" whenever a message is supplied; this constructor cannot set any
         * other code.
         */
        public Result_queryLocation(Integer status, String msg) {
            this.status = status;
            this.code = "0";
            this.msg = msg;
        }
    }


    // jumpLocation
    public static class Opt_jumpLocation {
    }

    /**
     * Built the same way as Result_queryLocation: the message constructor always pairs msg with
     * code "0".
     */
    public static class Result_jumpLocation {
        public Integer status;//消息的状态码
        public String code;//String
        public String msg;//String	状态信息

        public Result_jumpLocation(Integer status) {
            this.status = status;
        }

        /**
         * Same rule as in Result_queryLocation: a supplied message always comes with code "0".
         */
        public Result_jumpLocation(Integer status, String msg) {
            this.status = status;
            this.code = "0";
            this.msg = msg;
        }
    }

    //--------------------Utils相关 End -----------------


    //-------------------手机相关-----------------------
    // getBatteryInfo
    public static class Opt_getBatteryInfo {
    }

    public static class Result_getBatteryInfo {
        /**
         * Both fields are primitives, so the result always holds a number and a flag, never null.
         */
        public int level;
        public boolean isCharging;

        public Result_getBatteryInfo(int level, boolean isCharging) {
            this.level = level;
            this.isCharging = isCharging;
        }
    }

    // setClipboardData
    public static class Opt_setClipboardData {
        /**
         * Two separate string fields, content and data; this class does not decide which one is
         * used.
         */
        public String content;
        public String data;
    }

    public static class Result_setClipboardData {
        public Integer status;
        public Result_setClipboardData(Integer status) {
            this.status = status;
        }
    }


    // getClipboardData
    public static class Opt_getClipboardData {
    }

    /**
     * Holds a status and the clipboard text; the constructor guarantees that content is never
     * null.
     */
    public static class Result_getClipboardData {
        public Integer status;
        public String content;
        public Result_getClipboardData(Integer status, String content) {
            this.status = status;
            // A null content is replaced with an empty string, so new Result_getClipboardData(1,
            // null) gives content "" rather than null.
            if (content == null) {
                this.content = "";
            } else {
                this.content = content;
            }
        }

    }
    //-------------------手机相关 End-----------------------

    //------------------------横竖屏相关----------------------
    // setRequestedOrientation
    public static class Opt_setRequestedOrientation {
        /**
         * A primitive int, so it reads 0 when the caller omits it.
         */
        public int orientation;
    }

    public static class Result_setRequestedOrientation {
        public Integer status;
        public Result_setRequestedOrientation(Integer status) {
            this.status = status;
        }

    }
    //----------------------横竖屏相关 end-------------------------

    //---------------------------设备相关----------------------
    // updateApp
    public static class Opt_updateApp {
        public String versionNum; //当前版本号
        public String versionInfo; //版本描述
        public String apkUrl; //Apk下载地址
        /**
         * Defaults to false, so an update counts as optional unless this is set.
         */
        public boolean isForceUpdate; //是否为强制更新
    }

    public static class Result_updateApp {
        public Integer status;
        public Result_updateApp(Integer status) {
            this.status = status;
        }

    }
    //---------------------------设备相关 end----------------------


    //-------------------------相机相关-------------------------
    // scanCode
    public static class Opt_scanCode {
        /**
         * Defaults to false when omitted.
         */
        public boolean onlyFromCamera; // 开启camera
        /**
         * An array of code-type names; it may be null or empty when none are given.
         */
        public String[] types; // 识别的码类型
    }

    /**
     * Three constructors: the five-argument one leaves path null, the six-argument one also sets
     * path, and the one-argument one sets only status and leaves every other field null.
     */
    public static class Result_scanCode {
        public Integer status; //1成功，0取消，-1失败
        public String result;//识别结果
        public String type;//结果类型
        public String charSet;//编码格式
        public String rawData;//原数据


        /**
         * Only the six-argument constructor sets this field.
         */
        public String path;//二维码图片本地路径

        public Result_scanCode(Integer status, String result, String type, String charSet, String rawData) {
            this.status = status;
            this.result = result;
            this.type = type;
            this.charSet = charSet;
            this.rawData = rawData;
        }

        public Result_scanCode(Integer status, String result, String type, String charSet, String rawData, String path) {
            this.status = status;
            this.result = result;
            this.type = type;
            this.charSet = charSet;
            this.rawData = rawData;
            this.path = path;
        }

        /**
         * Suits outcomes with no decoded data, since result, type, charSet, rawData and path all
         * stay null.
         */
        public Result_scanCode(Integer status) {
            this.status = status;
        }
    }
    //-------------------------相机相关 end-------------------------

    //-------------------------转向相关-------------------------
    // rateNow
    public static class Opt_rateNow {
        /**
         * These three fields match the marketPackageName, packageName and webUrl parameters of the
         * ScoreDialog constructor.
         */
        public String packageName; //应用包名
        public String marketPackageName; //商店包名
        public String webUrl; //商店网页链接
    }

    public static class Result_rateNow {
        public Integer status;
        public Result_rateNow(Integer status) {
            this.status = status;
        }
    }
    //-------------------------转向相关 end-------------------------

    //-------------------------客服相关-------------------------
    // showConversation
    public static class Opt_showConversation {
        /**
         * Both are plain strings with no defaults.
         */
        public String param; //客服聊天页面跳转数据
        public String customerUrl; //咨询页面链接
    }

    public static class Result_showConversation {
        public Integer status;
        public Result_showConversation(Integer status) {
            this.status = status;
        }
    }
    //-------------------------客服相关 end-------------------------

    //-------------------------屏幕相关-------------------------
    // setKeepScreenOn
    public static class Opt_setKeepScreenOn {
        /**
         * A primitive boolean, so an omitted value reads as false.
         */
        public boolean on; //是否是常亮状态
    }

    public static class Result_setKeepScreenOn {
        public Integer status;
        public Result_setKeepScreenOn(Integer status) {
            this.status = status;
        }
    }
    //-------------------------屏幕相关 end-------------------------

    //-------------------------安卓扩展功能 start-------------------------
    // openReviewInTaptap
    public static class Opt_openReviewInTaptap {
        /**
         * A plain string; the result sends back only a status.
         */
        public String appId; //评论的appId
    }

    public static class Result_openReviewInTaptap {
        Integer status;
        public Result_openReviewInTaptap(Integer status) {
            this.status = status;
        }
    }
    //-------------------------安卓扩展功能 end-------------------------

    //-------------------------sft sdk相关 start-------------------------

    /**
     * <b>以下仅用于示例参考</b><p>
     *      * let opts = {                      // 必传</p>
     *      *   "defaultDate": "2020.05.06 15:30"  // 可不传，格式为 yyyy.MM.dd HH:mm<p>
     *      * };
     * */
    public static class Opt_showMoDatePickerView {
        /**
         * The start date can be given as a formatted string or as a millisecond timestamp; this
         * class does not decide which one wins.
         */
        public String defaultDate; // 格式为 2017.06.01 10:34
        public Long defaultDateTimestamp; // 毫秒为单位
        /**
         * The minimum and maximum bounds also come in both string and millisecond forms, and each
         * one is nullable.
         */
        public Long minDateTimestamp; // 毫秒为单位
        public Long maxDateTimestamp; // 毫秒为单位
        public String minDate; // 以日期形式（yyyy-MM-dd HH:mm）
        public String maxDate;

        public boolean cancelable; //返回按钮是否可以点击 默认false
        /**
         * Starts at 0.0f, so it reads 0 unless the caller replaces it, and it can still become
         * null if the caller sends null.
         */
        public Float horizontalMargin = 0.0f; //距离最左与最右距离。单位 px 默认 0

        public String cancelText; // 左侧按钮文字
        public String confirmText; // 右侧按钮文字

        public String yearUnit; // 年 单位
        public String monthUnit; // 月 单位
        public String dayUnit; // 日 单位
        public String hourUnit; // 时 单位
        public String minuteUnit; // 分 单位

        /**
         * Both flags are primitives and default to false, as their comments say.
         */
        public boolean canShowPreciseTime;// 是否显示时分 默认false
        public boolean scrollLoop; // 滚动是否循环 默认false

        public String titleText; // 标题

        /**
         * Boxed, so it can be null when no position is given.
         */
        public Integer hGravity;  // 显示的位置

    }

    public static class Result_showMoDatePickerView {
        /**
         * Per its comment, 0 means confirm and 1 means cancel; timesStamp is boxed and may be
         * null.
         */
        public Integer status; // 0：确定 1：取消
        public Long timesStamp; // 选中时间的时间戳

        public Result_showMoDatePickerView(Integer status, Long timesStamp) {
            this.status = status;
            this.timesStamp = timesStamp;
        }

    }
    //-------------------------sft sdk相关 end-------------------------


}
