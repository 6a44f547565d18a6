/*
 * Answers a single HTTP request on an accepted socket. It reads the request line and headers,
 * picks out the Range header, and derives a byte span from the length FileSender reports. It then
 * writes 200 or 206 headers and, for GET, lets FileSender stream that span into the socket. Runs
 * once per connection; an IOException anywhere is only logged.
 */
package workout.fitness.training.abs.loseweight.proxy;

import android.text.TextUtils;

import com.daltedex.business.bbase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import workout.fitness.training.abs.loseweight.c.sender.FileSender;

/**
 * 本地视频代理的一次 HTTP 请求：解析 Range 请求头，回写响应头，再由 FileSender 写出文件内容
 */
public class LogTags implements Runnable {
    public static final String TAG = "video_proxy";

    /**
     * Both bounds are optional: "bytes=100-" keeps end at the last byte, and "bytes=-500" leaves
     * start at 0 with end 500.
     */
    private static final Pattern RANGE_PATTERN = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final Socket socket;
    private final FileSender responder;

    public LogTags(Socket socket, FileSender responder) {
        this.socket = socket;
        this.responder = responder;
    }

    @Override
    public void run() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            // A closed or blank request gets no response at all.
            if (TextUtils.isEmpty(requestLine)) {
                return;
            }
            String range = null;
            String line;
            // Headers end at the first empty line or end of stream; with several Range headers the
            // last one wins.
            while ((line = reader.readLine()) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0 && "range".equalsIgnoreCase(line.substring(0, colon).trim())) {
                    range = line.substring(colon + 1).trim();
                }
            }

            long length = responder.getLength();
            long start = 0;
            long end = length - 1;
            boolean partial = false;
            if (range != null) {
                Matcher matcher = RANGE_PATTERN.matcher(range);
                // find, not matches, so only the first span of a multi-range value is used.
                if (matcher.find()) {
                    partial = true;
                    if (!TextUtils.isEmpty(matcher.group(1))) {
                        start = Long.parseLong(matcher.group(1));
                    }
                    if (!TextUtils.isEmpty(matcher.group(2))) {
                        // End is clamped to the file: length 1000 with "bytes=200-5000" gives
                        // start 200, end 999, size 800.
                        end = Math.min(end, Long.parseLong(matcher.group(2)));
                    }
                }
            }
            // max keeps size at 0 when start lies past end or the file is empty, so no body is
            // sent.
            long size = Math.max(0, end - start + 1);

            StringBuilder headers = new StringBuilder();
            headers.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            headers.append("Content-Type: video/mp4\r\n");
            headers.append("Accept-Ranges: bytes\r\n");
            headers.append("Content-Length: ").append(size).append("\r\n");
            if (partial) {
                headers.append(String.format(Locale.US, "Content-Range: bytes %d-%d/%d\r\n", start, end, length));
            }
            headers.append("Connection: close\r\n\r\n");

            OutputStream os = socket.getOutputStream();
            os.write(headers.toString().getBytes("UTF-8"));
            os.flush();
            // HEAD and other methods get headers only; the headers were flushed first so the
            // client sees them before any body.
            if (requestLine.startsWith("GET") && size > 0) {
                responder.send(os, (int) start, (int) size);
            }
            os.flush();
        } catch (IOException e) {
            bbase.log(TAG, "serve video failed: " + e.getMessage());
        }
    }
}
