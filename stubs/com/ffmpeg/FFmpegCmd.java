// Stand-in for the native ffmpeg library (the JNI runner of ffmpeg's command line), which cannot
// run on a JVM: hands each command to the machine's `ffmpeg` binary and reports its progress.
package com.ffmpeg;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FFmpegCmd {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public interface ProgressListener {
        /** Position reached in the output, in milliseconds. */
        void onTime(long timeMs);
    }

    private FFmpegCmd() {
    }

    /** Runs one command line (args[0] is "ffmpeg"); returns 0 on success, -1 on failure. */
    public static int exec(String[] args, ProgressListener listener) {
        try {
            Process p = new ProcessBuilder(args).redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
            StringBuilder line = new StringBuilder();
            try (Reader r = new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8)) {
                int c;
                while ((c = r.read()) != -1) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    Matcher m = TIME.matcher(line);
                    if (m.find() && listener != null) {
                        double s = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                                + Double.parseDouble(m.group(3));
                        listener.onTime((long) (s * 1000));
                    }
                    line.setLength(0);
                }
            }
            return p.waitFor() == 0 ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
