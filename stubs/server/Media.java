// Part of the local replacement servers (stubs/server): stands in for the servers' file storage / CDN. Images posted
// to the APIs (avatars, feed pictures) are kept here and served back at the /static/... URL the API answered. The
// workout app's videos and music on the CDN (/default/7Fit/...) are not had here: each file the CDN holds (a video the
// bundled course data names, a music FilePaths names) gets a small blank file, any other name is not found.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import server.http.Call;
import server.http.Router;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.DownloadSource;
import workout.fitness.training.abs.loseweight.refactoring.module.download.FilePaths;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class Media {
    /** an mp4 of its type box alone */
    private static final byte[] BLANK_VIDEO = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
    /** one silent MPEG-1 layer III frame (128 kbit/s, 44.1 kHz): its header, then zeros */
    private static final byte[] BLANK_MUSIC = Arrays.copyOf(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90}, 417);
    /** the course data bundled with the app; each action's video_url is a video of the CDN */
    private static final String COURSES = "src/main/assets/local_courses.json";
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();
    private long next = 1;

    /** Keeps the bytes; answers the path they are served at ("/static/..."). */
    public synchronized String store(byte[] bytes, String extension) {
        String ext = extension == null || extension.isEmpty() ? "bin" : extension.replaceAll("[^A-Za-z0-9]", "");
        String name = "m" + (next++) + "." + ext;
        files.put(name, bytes);
        types.put(name, contentType(ext));
        return "/static/" + name;
    }

    /** Keeps a base64 image; null when the text is not base64. */
    public String storeBase64(String base64, String extension) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            return store(Base64.getMimeDecoder().decode(base64), extension);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public synchronized byte[] get(String name) {
        return files.get(name);
    }

    public void register(Router router) {
        router.on("GET", "/static/{name}", this::serve);
        router.on("GET", "/default/7Fit/video/{name}", call -> cdn(call, isCourseVideo(call.path()), "video/mp4", BLANK_VIDEO));
        router.on("GET", "/default/7Fit/music/default/{name}", call -> cdn(call, isDefaultMusic(call.path()), "audio/mpeg", BLANK_MUSIC));
    }

    private static void cdn(Call call, boolean held, String type, byte[] blank) throws IOException {
        if (held) {
            call.send(200, type, blank);
        } else {
            call.status(404);
        }
    }

    private static boolean isCourseVideo(String path) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(COURSES), StandardCharsets.UTF_8)) {
            for (JsonElement action : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("hifit_course_action_v2")) {
                if (path.equals(action.getAsJsonObject().get("video_url").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** the music the app downloads with every course (asked of the running app) */
    private static boolean isDefaultMusic(String path) {
        for (DownloadSource music : FilePaths.defaultMusicSources()) {
            if (music.getUrl().endsWith(path)) {
                return true;
            }
        }
        return false;
    }

    private void serve(Call call) throws java.io.IOException {
        String name = call.param("name");
        byte[] bytes;
        String type;
        synchronized (this) {
            bytes = files.get(name);
            type = types.get(name);
        }
        if (bytes == null) {
            call.status(404);
        } else {
            call.send(200, type, bytes);
        }
    }

    private static String contentType(String ext) {
        switch (ext.toLowerCase()) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "webp":
                return "image/webp";
            case "mp4":
                return "video/mp4";
            default:
                return "application/octet-stream";
        }
    }
}
