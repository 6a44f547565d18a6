// Part of the local replacement servers (stubs/server): the TLS of the servers on this machine. The clients of the app
// and its SDKs force https://, so a certificate for localhost / 127.0.0.1 is made at start (okhttp-tls HeldCertificate);
// the server presents it, and a trust store holding it is written to a file that javax.net.ssl.trustStore names. It is
// made once a process (its key store named by the property localservers.keyStore): test frameworks that load these
// classes once per class loader still serve, and trust, one certificate.
package server.http;

import okhttp3.tls.HeldCertificate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Tls {
    public static final String TRUST_STORE_PASSWORD = "localservers";

    private final HeldCertificate certificate;
    private final SSLContext serverContext;
    private final File trustStore;

    /** names the key store of the certificate in use, so that every class loader of the process serves the same one */
    private static final String KEY_STORE_PROPERTY = "localservers.keyStore";

    public Tls() throws IOException, GeneralSecurityException {
        char[] password = TRUST_STORE_PASSWORD.toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        String made = System.getProperty(KEY_STORE_PROPERTY);
        if (made != null && new File(made).isFile()) {
            try (InputStream in = new FileInputStream(made)) {
                keys.load(in, password);
            }
            X509Certificate saved = (X509Certificate) keys.getCertificate("localhost");
            certificate = new HeldCertificate(new KeyPair(saved.getPublicKey(),
                    (PrivateKey) keys.getKey("localhost", password)), saved);
        } else {
            certificate = new HeldCertificate.Builder()
                    .commonName("localhost")
                    .addSubjectAlternativeName("localhost")
                    .addSubjectAlternativeName("127.0.0.1")
                    .duration(7, TimeUnit.DAYS)
                    .ecdsa256()
                    .build();
            keys.load(null, password);
            keys.setKeyEntry("localhost", certificate.keyPair().getPrivate(), password,
                    new Certificate[]{certificate.certificate()});
            File keyStore = File.createTempFile("localservers-key-", ".p12");
            keyStore.deleteOnExit();
            try (OutputStream out = new FileOutputStream(keyStore)) {
                keys.store(out, password);
            }
            System.setProperty(KEY_STORE_PROPERTY, keyStore.getAbsolutePath());
        }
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
