// Entry point of the local replacement servers (stubs/server), which stand in for the servers the app and its SDKs
// call and that can't be had here: the app's own API (server.app.AppApi), the veeu video API (server.veeu.VeeuApi,
// with server.veeu.Incentives) and the SDK servers (server.sdk.SdkApi: activation, switches, upgrade, usage, push,
// lamech...), with their shared accounts and media. All are served on one address, 127.0.0.1:<port>, over https (with a
// certificate made at start) and plain http alike, from memory.
//
// start(port) sets javax.net.ssl.trustStore (+ Password, Type) to a trust store holding that certificate, so every TLS
// client built afterwards in this process trusts the servers (and nothing else); the certificate stays the same for the
// life of the process, across stop() and start(). Where the process was started with a trust store already named (the
// tests: the build makes the certificate, localservers.keyStore, and its trust store), the servers present that
// certificate and the property is left as it is, so a TLS client made before start() trusts them too. The app reaches the servers through its own settings, set to
// address(): the SDK's custom server (server locating), the veeu TEST_SERVER preference, the lamech server setting.
// Clients that keep their base URL in static state (VeeuApiService) want one address per process: start once, and
// reset() for fresh data between tests.
package server;

import server.app.AppApi;
import server.http.Front;
import server.http.Router;
import server.http.Tls;
import server.sdk.SdkApi;
import server.veeu.VeeuApi;

import java.io.File;

public final class LocalServers {
    private static Front front;
    /** kept for the life of the process: TLS clients built once (app singletons) keep trusting the same certificate */
    private static Tls tls;
    private static volatile Router router;
    private static AppApi app;
    private static VeeuApi veeu;
    private static SdkApi sdk;

    private LocalServers() {
    }

    /**
     * Starts the servers on 127.0.0.1:port (0 picks a free port) with fresh data; answers the base URL
     * ("https://127.0.0.1:port"). Starting again while they run answers the running ones.
     */
    public static synchronized String start(int port) {
        if (front != null) {
            return baseUrl();
        }
        try {
            if (tls == null) {
                tls = new Tls();
            }
            reset();
            front = new Front(port, exchange -> router.handle(exchange), tls);
        } catch (Exception e) {
            throw new IllegalStateException("local servers could not start on port " + port, e);
        }
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", Tls.TRUST_STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStore", tls.trustStore().getAbsolutePath());
        }
        return baseUrl();
    }

    /** Drops all data: the servers answer from fresh start data, on the same address and certificate. */
    public static synchronized void reset() {
        Accounts accounts = new Accounts();
        Media media = new Media();
        app = new AppApi(accounts, media);
        veeu = new VeeuApi(accounts, media);
        sdk = new SdkApi(accounts);
        Router fresh = new Router();
        media.register(fresh);
        app.register(fresh);
        veeu.register(fresh);
        sdk.register(fresh);
        router = fresh;
    }

    public static synchronized void stop() {
        if (front != null) {
            front.stop();
            front = null;
        }
    }

    public static synchronized boolean isRunning() {
        return front != null;
    }

    /** "127.0.0.1:port": the value for the settings that name a server host. */
    public static synchronized String address() {
        if (front == null) {
            throw new IllegalStateException("local servers are not started");
        }
        return "127.0.0.1:" + front.port();
    }

    public static synchronized String baseUrl() {
        return "https://" + address();
    }

    public static synchronized int port() {
        return front != null ? front.port() : -1;
    }

    /** The PKCS12 trust store (password "localservers") that start() names in javax.net.ssl.trustStore. */
    public static synchronized File trustStore() {
        return tls != null ? tls.trustStore() : null;
    }

    public static synchronized AppApi app() {
        return app;
    }

    public static synchronized VeeuApi veeu() {
        return veeu;
    }

    public static synchronized SdkApi sdk() {
        return sdk;
    }

    /** Runs the servers until the process ends: java server.LocalServers [port] (default 8443). */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        System.out.println("local servers: " + start(port) + " (trust store " + trustStore() + ")");
        Thread.currentThread().join();
    }
}
