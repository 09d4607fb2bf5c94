// Stand-in for the TikTok share-link resolving service (a remote parser, not available): it takes the
// first http(s) link in the shared text as the video's address and downloads it to the given file.
package tk.link;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LinkResolver {
    public interface Progress {
        void onProgress(int percent);
    }

    private LinkResolver() {
    }

    /** Blocking: resolves the link and writes the video to out; throws when there is none. */
    public static void download(String shareText, File out, Progress progress) throws IOException {
        Matcher m = Pattern.compile("https?://\\S+").matcher(shareText);
        if (!m.find()) {
            throw new IOException("no link in " + shareText);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(m.group()).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLengthLong(), done = 0;
            out.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        progress.onProgress((int) (done * 100 / total));
                    }
                }
            }
            if (done == 0) {
                throw new IOException("empty video");
            }
        } finally {
            conn.disconnect();
        }
    }
}
