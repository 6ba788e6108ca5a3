/*
 * Gives call sites debug, info, error and warning calls, each with and without a Throwable.
 * Arguments are still evaluated at every call, so message concatenation is computed and then
 * discarded.
 */
package com.demo.youtubetest.utils;

// Logging is disabled: all methods are no-ops.
public class LogUtils {
    public static final boolean DEVELOPER_MODE = false;

    public static void LOGD(final String tag, String message) {
    }

    public static void LOGD(final String tag, String message, Throwable cause) {
    }

    public static void LOGI(final String tag, String message) {
    }

    public static void LOGI(final String tag, String message, Throwable cause) {
    }

    public static void LOGE(final String tag, String message) {
    }

    public static void LOGE(final String tag, String message, Throwable cause) {
    }

    public static void LOGW(final String tag, String message) {
    }

    public static void LOGW(final String tag, String message, Throwable cause) {
    }
}
