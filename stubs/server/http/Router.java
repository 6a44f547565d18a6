// Part of the local replacement servers (stubs/server): routes each request by method and path ("/v1.0/docs/{doc_id}")
// to the handler of the API that serves it; a path no API serves gets 404.
package server.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Router implements HttpHandler {

    public interface Handler {
        void handle(Call call) throws IOException;
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    params.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public synchronized Router on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = split(exchange.getRequestURI().getPath());
            String method = exchange.getRequestMethod();
            Route found = null;
            Map<String, String> params = null;
            synchronized (this) {
                for (Route route : routes) {
                    params = route.match(method, path);
                    if (params != null) {
                        found = route;
                        break;
                    }
                }
            }
            if (found == null) {
                com.google.gson.JsonObject error = new com.google.gson.JsonObject();
                error.addProperty("error_code", 404);
                error.addProperty("msg", "no such endpoint: " + method + " " + exchange.getRequestURI().getPath());
                byte[] body = error.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(404, body.length);
                exchange.getResponseBody().write(body);
                return;
            }
            Call call = new Call(exchange, params);
            try {
                found.handler.handle(call);
                if (!call.answered()) {
                    call.ok();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                if (!call.answered()) {
                    call.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }
}
