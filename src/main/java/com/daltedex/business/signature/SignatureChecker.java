/*
 * Checks the app's signing certificate against the configured public keys. When keys are
 * configured and none matches, it sends the certificate issuer and key to Crashlytics and a usage
 * event, flushes usage, and then schedules an IllegalStateException on the main thread. A null key
 * list skips the check entirely.
 */
package com.daltedex.business.signature;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.business.utils.PreferenceStore;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignatureChecker {

    public static void checkSignature(Context context) {
        if (hasValidPublicKey()) {
            if (!isSignatureValid(context)) {
                reportSignatureError(context);
                // The throw runs on the main looper 3 ms later, after the report above was
                // recorded and flushed.
                new Handler(Looper.getMainLooper()).postDelayed(() -> throwSignatureError(), 3);
            }
        }
    }

    private static void throwSignatureError() {
        throw new IllegalStateException("WSPK");
    }

    private static boolean hasValidPublicKey() {
        return bbase.appConfig().getValidPublicKey() != null;
    }

    private static ArrayList<String> getValidPublicKeys() {
        return bbase.appConfig().getValidPublicKey();
    }

    /**
     * Rules: a null list counts as valid and an empty list as invalid. A key matches when
     * deriveKeySegment returns that same key. An exception while checking a key counts as valid,
     * after the key is logged to Crashlytics. If no key matches, only an issuer whose hash equals
     * one fixed value passes.
     */
    private static boolean isSignatureValid(Context context) {
        ArrayList<String> publicKeyList = getValidPublicKeys();
        if (publicKeyList == null) return true;
        if (!publicKeyList.isEmpty()) {
            for (String key : publicKeyList) {
                try {
                    String keySegment = SignatureUtils.deriveKeySegment(context, key);
                    if (TextUtils.equals(keySegment, key)) {
                        return true;
                    }
                } catch (Exception e) {
                    Crashlytics.setString("vpk", key);
                    Crashlytics.logException(e);
                    return true;
                }
            }
            String issuerName = SignatureUtils.getIssuerName(context);
            if ("2ef499ad323100d820bcd0060c36b361".equals(DeviceIdUtils.hash(issuerName))) {
                // The stored preference limits the B_GOO_SIG event to the first time this issuer
                // path is taken.
                if (!PreferenceStore.getInstance().getBoolean("BBASE_IS_RECORD_GOO_SIG", false)) {
                    PreferenceStore.getInstance().putBoolean("BBASE_IS_RECORD_GOO_SIG", true);

                    // Only the first signature is used.
                    byte[] bytes = SignatureUtils.getSignatures(context)[0].toByteArray();
                    String publicKey = SignatureUtils.getPublicKeyString(bytes);

                    Map<String, String> eventMap = new HashMap<>();
                    eventMap.put("sig_issuer", issuerName);
                    eventMap.put("sig_pk", publicKey);
                    bbase.usage().recordEvent("B_GOO_SIG", eventMap);
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private static void reportSignatureError(Context context) {
        String issuerName = SignatureUtils.getIssuerName(context);
        byte[] bytes = SignatureUtils.getSignatures(context)[0].toByteArray();
        String publicKey = SignatureUtils.getPublicKeyString(bytes);

        Crashlytics.setString("sig_issuer", issuerName);
        Crashlytics.setString("sig_pk", publicKey);
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("sig_issuer", issuerName);
        eventMap.put("sig_pk", publicKey);
        bbase.usage().recordEvent("B_SIG_ERROR", eventMap);
        bbase.usage().flush();
    }
}
