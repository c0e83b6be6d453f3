// Stand-in for FFmpegKit's com.antonkarpenko.ffmpegkit.Statistics: one progress line of ffmpeg
// (time= in milliseconds, speed= as a factor).
package com.antonkarpenko.ffmpegkit;

public class Statistics {
    private final double time;
    private final double speed;

    Statistics(double time, double speed) {
        this.time = time;
        this.speed = speed;
    }

    public double getTime() {
        return time;
    }

    public double getSpeed() {
        return speed;
    }
}
