/*
 * Produces page names by hashing a nanosecond timestamp with MD5, and a persistent, increasing
 * event counter stored in the default Prefs file.
 */
package com.daltedex.matrix.tracer.fragment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.math.BigInteger;
import java.security.MessageDigest;

public class PageIdGenerator {
    public static String generatePageName() {
        return md5Hex("PageName_" + System.nanoTime());
    }

    public static int nextEventId() {
        // The stored default of -1 makes the first id 0. The write below commits synchronously, so
        // the incremented value is on disk before it is returned.
        int eventId = Prefs.getDefault().getInt("global_event_id", -1);
        eventId++;
        Prefs.getDefault().putInt("global_event_id", eventId, true);
        return eventId;
    }

    private static String md5Hex(String content) {
        String targetId = content;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes());
            // BigInteger drops leading zero digits, so a digest that starts with zeros yields
            // fewer than 32 hex digits. The loop below prepends the missing zeros; for example, 30
            // digits get 2.
            targetId = new BigInteger(1, digest.digest()).toString(16);

            // 补全缺失位
            if (targetId.length() < 32) {
                StringBuilder sb = new StringBuilder(targetId);
                for (int i = 0; i < 32 - targetId.length(); i++) {
                    sb.insert(0, '0');
                }
                targetId = sb.toString();
            }
        } catch (Exception e) {
            // On failure, the unhashed input string is returned.
            ThrowableExtension.printStackTrace(e);
        }

        return targetId;
    }
}
