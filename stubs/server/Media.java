// Part of the local replacement servers (stubs/server): stands in for the servers' file storage / CDN. Images posted
// to the APIs (avatars, feed pictures) are kept here and served back at the /static/... URL the API answered.
package server;

import server.http.Call;
import server.http.Router;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class Media {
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
