/*
 * Checks that a foreign signing certificate stops the app: the test writes a certificate that is
 * not the app's own into Robolectric's package info, then calls SignatureChecker.checkSignature.
 * The expected IllegalStateException is not thrown by that call itself. It surfaces when tasks run
 * on the main looper.
 */
package com.daltedex.business.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.time.Duration;

import server.LocalServers;
import server.http.Tls;

@RunWith(RobolectricTestRunner.class)
public class SignatureJobTest {

    @Test
    public void anApkSignedWithAnotherKeyStopsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an APK re-signed with someone else's certificate: here the local servers' own
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(LocalServers.trustStore())) {
            store.load(in, Tls.TRUST_STORE_PASSWORD.toCharArray());
        }
        // Only the first alias of the store is read, and its encoded certificate becomes the
        // package's sole signature.
        byte[] certificate = store.getCertificate(store.aliases().nextElement()).getEncoded();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(certificate)};

        SignatureChecker.checkSignature(app);

        // idleFor runs only the main-looper tasks due within 10 ms, so the stop has to happen
        // inside that window for assertThrows to see it.
        IllegalStateException stop = assertThrows(IllegalStateException.class,
                () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)));
        assertEquals("WSPK", stop.getMessage());
    }
}
