// Stand-in for the FFmpegKit Flutter plugin's
// com.antonkarpenko.ffmpegkit.FFmpegKitFlutterMethodResultHandler: hands replies to a method
// result or an event sink; a null receiver is ignored.
package com.antonkarpenko.ffmpegkit;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

public class FFmpegKitFlutterMethodResultHandler {
    public static void b(MethodChannel.Result result, String code, String message, Object details) {
        if (result != null) result.error(code, message, details);
    }

    public static void c(MethodChannel.Result result, Object value) {
        if (result != null) result.success(value);
    }

    public static void d(EventChannel.EventSink sink, Object value) {
        if (sink != null) sink.success(value);
    }
}
