/*
 * Holds string constants used as parameter names and values that describe the client to web
 * content. They cover theme, language, time and date formats, time zone, platform, versions,
 * device, architecture and font size, together with fixed values some of these take. The constants
 * hold no logic, so the exact spelling of each string is what any reader on the other side
 * matches.
 */
package us.zoom.proguard;

public class WebConstants {

    /**
     * Parameter names; the time zone and its offset are separate keys, and date and time formats
     * each have a general key and a pattern-specific variant.
     */
    public static class WebKeys {
        public static final String KEY_CLIENT_THEME = "clientTheme";
        public static final String KEY_GLOBAL_LANG = "globalLang";
        public static final String KEY_IS_24_TIME_FORMAT = "is24TimeFormat";
        public static final String KEY_TIME_ZONE = "timeZone";
        public static final String KEY_TIME_ZONE_OFFSET = "timeZoneOffset";
        public static final String KEY_IS_FROM_FIRST_PAGE = "isFromFirstPage";
        public static final String KEY_PLATFORM = "platform";
        public static final String KEY_WEBVIEW_VERSION = "webviewVersion";
        public static final String KEY_WEBVIEW_NAME = "webviewName";
        public static final String KEY_OS_VERSION = "osVersion";
        public static final String KEY_CLIENT_VERSION = "clientVersion";
        public static final String KEY_BUILD_NUMBER = "buildNumber";
        public static final String KEY_DEVICE_OS = "deviceOs";
        public static final String KEY_DEVICE_TYPE = "deviceType";
        public static final String KEY_ARCHITECTURE = "architecture";
        public static final String KEY_SYSTEM_FONT_SIZE = "systemFontSize";
        public static final String KEY_DATE_FORMAT = "dateFormat";
        public static final String KEY_DATE_FORMAT_MMDD = "dateFormatMMdd";
        public static final String KEY_TIME_FORMAT = "timeFormat";
        public static final String KEY_TIME_FORMAT_HHMM = "timeFormatHHmm";
    }

    /**
     * Fixed values: two theme names, the platform name, two device types, and one browser and one
     * vendor name.
     */
    public static class WebValues {
        public static final String THEME_DARK = "dark";
        public static final String THEME_LIGHT = "light";
        public static final String PLATFORM_ANDROID = "android";
        public static final String DEVICE_PHONE = "phone";
        public static final String DEVICE_TABLET = "tablet";
        public static final String BROWSER_CHROME = "chrome";
        public static final String VENDOR_HUAWEI = "huawei";
    }
}
