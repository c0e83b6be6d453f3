// Stand-in for FFmpegKit's com.antonkarpenko.ffmpegkit.FFmpegSession: one run of `ffmpeg -nostdin
// <arguments>`. Each output line goes to the log callback, each progress line (time=, speed=) also to
// the statistics callback; at exit the return code is set and the complete callback runs.
package com.antonkarpenko.ffmpegkit;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegSession {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern SPEED = Pattern.compile("speed=\\s*([0-9.e+-]+)x");

    private final String[] arguments;
    private final FFmpegSessionCompleteCallback completeCallback;
    private final LogCallback logCallback;
    private final StatisticsCallback statisticsCallback;
    private Process process;
    private boolean canceled;
    private volatile ReturnCode returnCode;

    FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                  LogCallback logCallback, StatisticsCallback statisticsCallback) {
        this.arguments = arguments;
        this.completeCallback = completeCallback;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
    }

    void run() {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin"));
        command.addAll(Arrays.asList(arguments));
        int code;
        try {
            synchronized (this) {
                process = new ProcessBuilder(command).redirectErrorStream(true).start();
                if (canceled) process.destroy();
            }
            Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n' || c == '\r') {
                    if (line.length() > 0) output(line.toString());
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            if (line.length() > 0) output(line.toString());
            code = process.waitFor();
        } catch (IOException | InterruptedException e) {
            logCallback.apply(new Log(e.toString()));
            code = 1;
        }
        synchronized (this) {
            returnCode = new ReturnCode(canceled ? ReturnCode.CANCEL : code);
        }
        completeCallback.apply(this);
    }

    private void output(String line) {
        logCallback.apply(new Log(line));
        Matcher time = TIME.matcher(line);
        if (time.find()) {
            double ms = (Integer.parseInt(time.group(1)) * 3600 + Integer.parseInt(time.group(2)) * 60
                    + Double.parseDouble(time.group(3))) * 1000;
            Matcher speed = SPEED.matcher(line);
            // In this stub only time and speed are filled in, parsed from the text line;
            // FFmpegKit's own Statistics also carries frame number, fps, quality, size and
            // bitrate.
            statisticsCallback.apply(new Statistics(ms,
                    speed.find() ? Double.parseDouble(speed.group(1)) : 0));
        }
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /** Ends the ffmpeg process; the return code is then 255. */
    public synchronized void cancel() {
        canceled = true;
        if (process != null) process.destroy();
    }
}
