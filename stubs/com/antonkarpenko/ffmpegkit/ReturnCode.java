// Stand-in for FFmpegKit's com.antonkarpenko.ffmpegkit.ReturnCode: the exit code of an ffmpeg run.
package com.antonkarpenko.ffmpegkit;

public class ReturnCode {
    /**
     * Package-private here; FFmpegKit's ReturnCode makes these constants public.
     */
    static final int SUCCESS = 0;
    static final int CANCEL = 255;

    private final int value;

    ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == SUCCESS;
    }

    public static boolean isCancel(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == CANCEL;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
