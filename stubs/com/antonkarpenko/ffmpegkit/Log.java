// Stand-in for FFmpegKit's com.antonkarpenko.ffmpegkit.Log: one line of ffmpeg's output.
package com.antonkarpenko.ffmpegkit;

public class Log {
    private final String message;

    Log(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
