/*
 * Listens for the Play Store install-referrer broadcast and parses its referrer extra as
 * query-style key/value pairs. It stores the utm_source value, and for invitation campaigns the
 * utm_content invite code, in the private "feeds_preference" preferences.
 */
package com.daltedex.veeu.reward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class InvitedBroadcastReceiver extends BroadcastReceiver {

    /**
     * Both are created on the first onReceive and reused by later calls on the same receiver
     * instance; parseReferrer2 needs editor to be set before it runs.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("InvitedReceiver", "action = " + action);

        if (editor == null || preferences == null) {
            preferences = context.getSharedPreferences("feeds_preference", Context.MODE_PRIVATE);
            editor = preferences.edit();
            editor.apply();
        }

        // Broadcasts with an empty action or any other action do nothing beyond opening the
        // preferences.
        if (!TextUtils.isEmpty(action)) {
            if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
                String referrer = intent.getStringExtra("referrer");
                Log.i("InvitedReceiver", "receive referrer: " + referrer);
                if (TextUtils.isEmpty(referrer)) {
                    Log.w("InvitedReceiver", "referrer is null or empty");
                } else {
                    parseReferrer2(referrer);
                }
            }
        }
    }

    private boolean parseReferrer2(String referrer) {
        // The whole string is percent-decoded before splitting, so the "&" and "=" separators are
        // looked for in the decoded text.
        String referrerDecode = Uri.decode(referrer);
        Log.d("InvitedReceiver", "parseReferrer(), referrerDecode = " + referrerDecode);

        if (TextUtils.isEmpty(referrerDecode)) {
            Log.w("InvitedReceiver", "referrerDecode is null or empty");
            return false;
        }

        Map<String, String> paramsMap = new HashMap<>();
        String[] args = referrerDecode.split("&");
        if (args != null) {
            for (String str : args) {
                // Only pieces that split into exactly two parts are kept, and a repeated key keeps
                // its last value. Example: "a=1&b&c=x=y&d=&a=2" yields only a -> 2, because "b"
                // and "d=" each give one part and "c=x=y" gives three.
                String[] kv = str.split("=");
                if (kv != null) {
                    if (kv.length == 2) {
                        paramsMap.put(kv[0], kv[1]);
                    }
                }
            }
        }

        String utmCampaign = paramsMap.get("utm_campaign");
        String utmSource = paramsMap.get("utm_source");
        String utmContent = paramsMap.get("utm_content");
        // Written on every parse, so a referrer without utm_source replaces any earlier source and
        // clears it.
        editor.putString("UTM_SOURCE", utmSource).apply();

        // Returns true only when the campaign is exactly "invitation" and a non-empty code was
        // saved.
        if (TextUtils.equals(utmCampaign, "invitation")) {
            if (!TextUtils.isEmpty(utmContent)) {
                editor.putString("INVITED_REFERRER_CODE", utmContent).apply();
                Log.d("InvitedReceiver", "save success INVITED_REFERRER_CODE = " + utmContent);
                return true;
            }
        }
        return false;
    }
}
