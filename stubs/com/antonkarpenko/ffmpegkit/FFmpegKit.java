// Stand-in for FFmpegKit's com.antonkarpenko.ffmpegkit.FFmpegKit: runs Debian's real ffmpeg with the
// given arguments on a background thread (see FFmpegSession).
package com.antonkarpenko.ffmpegkit;

public class FFmpegKit {
    public static FFmpegSession executeWithArgumentsAsync(String[] arguments,
                                                          FFmpegSessionCompleteCallback completeCallback,
                                                          LogCallback logCallback,
                                                          StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession(arguments, completeCallback, logCallback, statisticsCallback);
        new Thread(session::run, "ffmpeg").start();
        return session;
    }
}
