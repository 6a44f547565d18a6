// Part of the local replacement servers (stubs/server): the TLS of the servers on this machine. The clients of the app
// and its SDKs force https://, so a certificate for localhost / 127.0.0.1 is made at start (okhttp-tls HeldCertificate);
// the server presents it, and a trust store holding it is written to a file that javax.net.ssl.trustStore names.
package server.http;

import okhttp3.tls.HeldCertificate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Tls {
    public static final String TRUST_STORE_PASSWORD = "localservers";

    private final HeldCertificate certificate;
    private final SSLContext serverContext;
    private final File trustStore;

    public Tls() throws IOException, GeneralSecurityException {
        certificate = new HeldCertificate.Builder()
                .commonName("localhost")
                .addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("127.0.0.1")
                .duration(7, TimeUnit.DAYS)
                .ecdsa256()
                .build();

        char[] password = TRUST_STORE_PASSWORD.toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, password);
        keys.setKeyEntry("localhost", certificate.keyPair().getPrivate(), password,
                new Certificate[]{certificate.certificate()});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, password);
        serverContext = SSLContext.getInstance("TLS", serverProvider());
        serverContext.init(kmf.getKeyManagers(), null, null);

        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, password);
        trusted.setCertificateEntry("localservers", certificate.certificate());
        trustStore = File.createTempFile("localservers-", ".p12");
        trustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, password);
        }
    }

    /**
     * Conscrypt when it is on the class path (Robolectric brings it and puts it first among the providers before each
     * test; the JDK's own TLS then fails to start in that process), else the JDK's SunJSSE.
     */
    private static Provider serverProvider() {
        Provider installed = Security.getProvider("Conscrypt");
        if (installed != null) {
            return installed;
        }
        try {
            return (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            return Security.getProvider("SunJSSE");
        }
    }

    public SSLContext serverContext() {
        return serverContext;
    }

    /** A PKCS12 trust store holding only this server's certificate (password {@link #TRUST_STORE_PASSWORD}). */
    public File trustStore() {
        return trustStore;
    }

    public String certificatePem() {
        return certificate.certificatePem();
    }
}
