// Stand-in for FFmpegKit's com.antonkarpenko.ffmpegkit.LogCallback.
package com.antonkarpenko.ffmpegkit;

public interface LogCallback {
    void apply(Log log);
}
