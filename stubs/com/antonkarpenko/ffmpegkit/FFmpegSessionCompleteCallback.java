// Stand-in for FFmpegKit's com.antonkarpenko.ffmpegkit.FFmpegSessionCompleteCallback.
package com.antonkarpenko.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
