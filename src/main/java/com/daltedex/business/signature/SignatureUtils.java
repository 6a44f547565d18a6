/*
 * Reads the app's signing certificates through PackageManager and derives strings from them: the
 * issuer DN, the public key's toString text, and a 40-character segment that SignatureChecker
 * compares with configured keys. The issuer and the segment use only the first signature. Most
 * failures yield null, but deriveKeySegment leaves some errors to its caller.
 */
package com.daltedex.business.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureUtils {

    /**
     * Returns null when the context is null or the package lookup throws.
     */
    public static Signature[] getSignatures(Context context) {
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
                return packageInfo.signatures;
            } catch (Exception e) {
                // ignored, no signatures are returned
            }
        }
        return null;
    }

    /**
     * Returns null when there are no signatures or the certificate cannot be parsed.
     */
    public static String getIssuerName(Context context) {
        String issuerName = null;
        Signature[] signatures = getSignatures(context);
        if (signatures != null && signatures.length > 0) {
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream input = new ByteArrayInputStream(signatures[0].toByteArray());
                X509Certificate c = (X509Certificate) cf.generateCertificate(input);
                issuerName = c.getIssuerDN().toString();
            } catch (CertificateException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (RuntimeException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return issuerName;
    }

    /**
     * The argument is a whole encoded certificate, not a bare key. The returned text is the key
     * object's toString, whose format depends on the security provider.
     */
    public static String getPublicKeyString(byte[] publicKeyBytes) {
        String ret = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream input = new ByteArrayInputStream(publicKeyBytes);
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);
            ret = c.getPublicKey().toString();
        } catch (CertificateException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (RuntimeException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return ret;
    }

    /**
     * Returns "" for a null context or an empty key. Returns null when there is no certificate or
     * key text, or when the key's tail is not found. Otherwise it returns the derived segment.
     */
    public static String deriveKeySegment(Context context, String key) {
        String ret = "";
        if (context != null && !TextUtils.isEmpty(key)) {
            ret = null;
            Signature[] signatures = getSignatures(context);
            if (signatures != null && signatures.length > 0) {
                byte[] publicKeyBytes = signatures[0].toByteArray();
                String publicKeyString = SignatureUtils.getPublicKeyString(publicKeyBytes);
                if (publicKeyString != null) {
                    // 截取到的 key 要求最低匹配 16 位
                    String subKey = key.substring(key.length() - 16);
                    int index = publicKeyString.indexOf(subKey);
                    if (index >= 0) {
                        // 全的 key == 256
                        String fullKey = publicKeyString.substring(index, index + 256);
                        if (fullKey.length() == 256) {
                            // The segment is characters 240 to 255, then 120 to 127, then 0 to 15
                            // of that window, 16 + 8 + 16 = 40 characters. The check passes only
                            // when it equals the configured key.
                            ret = fullKey.substring(240, 256) + fullKey.substring(120, 128) + fullKey.substring(0, 16);
                        }
                    }
                }
            }
        }
        return ret;
    }
}
