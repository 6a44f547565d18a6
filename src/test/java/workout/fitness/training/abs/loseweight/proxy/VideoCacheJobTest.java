/*
 * Serves a stored action video through the local proxy of VideoCache and checks that the bytes
 * read over HTTP are the plain video. The file is written with its first 100 bytes scrambled and
 * registered with the cache. It is then fetched whole and with two Range requests, and every
 * response must equal the matching slice of the unscrambled data. tearDown releases the cache
 * after each test.
 */
package workout.fitness.training.abs.loseweight.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheJobTest {
    /**
     * A new cache for each test instance, released in tearDown.
     */
    private final VideoCache cache = new VideoCache();

    @After
    public void tearDown() {
        cache.release();
    }

    private static byte[] get(String url, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are 5 s, so a proxy that does not answer fails the test instead of hanging
        // it.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns −1 at the end of the stream, which ends the loop; each chunk of up to
            // 4096 bytes is appended.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Disconnects after the stream is closed, whether or not reading failed.
            connection.disconnect();
        }
    }

    @Test
    public void aDownloadedActionVideoIsPlayedBackDecodedThroughTheLocalProxy() throws Exception {
        byte[] video = new byte[20_000];
        for (int i = 0; i < video.length; i++) {
            // Each byte depends on its position, so bytes served from the wrong offset would not
            // match.
            video[i] = (byte) (i * 31 + 7);
        }
        // stored as downloaded: its first 100 bytes scrambled
        byte[] stored = video.clone();
        for (int i = 0; i < 100; i++) {
            // Only indices 0 to 99 differ from the video, so matching output shows the proxy
            // restores them.
            stored[i] = (byte) (stored[i] ^ (i * 7 + 3));
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "action_video_squat.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(stored);
        }

        // as the workout player does
        String url = cache.getProxyUrl(file.getPath());
        cache.serveFile(file.getPath());

        assertArrayEquals(video, get(url, null));
        byte[] tail = get(url, "bytes=12000-");
        // An open-ended range from 12,000 of a 20,000-byte file returns 20,000 − 12,000 = 8,000
        // bytes.
        assertEquals(8000, tail.length);
        assertArrayEquals("a seek past the scrambled head", Arrays.copyOfRange(video, 12000, 20000), tail);
        // bytes=50-149 is inclusive: 100 bytes, 50 inside the scrambled head and 50 after it.
        assertArrayEquals("a seek into it", Arrays.copyOfRange(video, 50, 150), get(url, "bytes=50-149"));
    }
}
