// Part of the local replacement servers (stubs/server): one address on 127.0.0.1 that answers both https:// and http://.
// The code reaches the same server setting both ways (the app's API, veeu and most SDK calls force https://, the SDK's
// custom server setting is plain http), so each connection is looked at: a TLS handshake goes to the HttpsServer, anything
// else to the HttpServer; both serve the same routes.
package server.http;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Front {
    private static final int TLS_HANDSHAKE = 0x16;

    private final HttpServer plain;
    private final HttpsServer secure;
    private final ServerSocket socket;
    private final ExecutorService pipes = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "localservers-pipe");
        t.setDaemon(true);
        return t;
    });
    private final ExecutorService handlers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "localservers-handler");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean running = true;

    public Front(int port, HttpHandler handler, Tls tls) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        plain = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        plain.createContext("/", handler);
        plain.setExecutor(handlers);
        secure = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls.serverContext()));
        secure.createContext("/", handler);
        secure.setExecutor(handlers);
        plain.start();
        secure.start();

        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(loopback, port));
        Thread acceptor = new Thread(this::acceptLoop, "localservers-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        plain.stop(0);
        secure.stop(0);
        pipes.shutdownNow();
        handlers.shutdownNow();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = socket.accept();
                pipes.execute(() -> route(client));
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void route(Socket client) {
        try {
            InputStream in = client.getInputStream();
            int first = in.read();
            if (first < 0) {
                client.close();
                return;
            }
            int backendPort = first == TLS_HANDSHAKE ? secure.getAddress().getPort() : plain.getAddress().getPort();
            Socket backend = new Socket(InetAddress.getByName("127.0.0.1"), backendPort);
            backend.setTcpNoDelay(true);
            client.setTcpNoDelay(true);
            OutputStream toBackend = backend.getOutputStream();
            toBackend.write(first);
            toBackend.flush();
            java.util.concurrent.atomic.AtomicInteger open = new java.util.concurrent.atomic.AtomicInteger(2);
            pipes.execute(() -> pipe(backend, client, open));
            pipe(client, backend, open);
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    /** Copies one direction; at its end the other side hears end of stream, and the last direction closes both. */
    private static void pipe(Socket from, Socket to, java.util.concurrent.atomic.AtomicInteger open) {
        byte[] buffer = new byte[16384];
        boolean broken = false;
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (SocketException e) {
            broken = true;
        } catch (IOException e) {
            broken = true;
        }
        if (broken || open.decrementAndGet() == 0) {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
