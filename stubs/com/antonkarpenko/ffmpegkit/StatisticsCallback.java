// Stand-in for FFmpegKit's com.antonkarpenko.ffmpegkit.StatisticsCallback.
package com.antonkarpenko.ffmpegkit;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
