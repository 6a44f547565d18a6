/*
 * Implements the PresentationSettings callbacks that PresentationNotifier hands to
 * PresentationSdk.setCallbacks, letting the SDK act inside the host app. The typed setting writes
 * go to the shared PreferenceStore and return true. Other callbacks open the in-app web view, show
 * the confirm activity, run or cancel toast actions and notifications, and record usage events.
 * queryInt tries to launch a package and falls back to a browser. Activities are started from the
 * held context with FLAG_ACTIVITY_NEW_TASK, which a non-activity context such as the application
 * context needs.
 */
package com.daltedex.business.func.noah.presentation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.presentation.editor.PresentationSettings;
import com.daltedex.presentation.editor.PresentationSdk;
import com.daltedex.presentation.editor.action.PresentationActions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class PresentationCallbackImpl implements PresentationSettings
{
    /**
     * Used for preferences, resources and starting activities; PresentationNotifier supplies the
     * application context.
     */
    private Context context;

    public PresentationCallbackImpl(Context context)
    {
        this.context = context;
    }

    /**
     * Saves the flag under key in PreferenceStore and returns true whatever is stored;
     * checkDefault is not used. The next three methods do the same for int, long and string
     * values.
     */
    @Override
    public boolean matchesBoolean(String key, boolean value, boolean checkDefault)
    {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        preferenceStore.putBoolean(key, value);
        bbase.log("changeBoolSetting->" + key + "<>" + value);
        return true;
    }

    @Override
    public boolean matchesInt(String key, int value, boolean checkDefault)
    {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        preferenceStore.putInt(key, value);
        bbase.log("changeIntSetting->" + key + "<>" + value);
        return true;
    }

    @Override
    public boolean matchesLong(String key, long value, boolean checkDefault)
    {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        preferenceStore.putLong(key, value);
        bbase.log("changeLongSetting->" + key + "<>" + value);
        return true;
    }

    @Override
    public boolean matchesGroup(String key, String value, boolean checkDefault)
    {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        preferenceStore.putString(key, value);
        bbase.log("changeStringSetting->" + key + "<>" + value);
        return true;
    }

    /**
     * Opens key as a URL in PresentationWebViewActivity, with value as the title. Returns true
     * only if startActivity did not throw ActivityNotFoundException; checkDefault is not used.
     */
    @Override
    public boolean matchesString(String key, String value, boolean checkDefault)
    {
        Intent intent = new Intent(context, PresentationWebViewActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PresentationClient.EXTRA_URL", key);
        intent.putExtra("PresentationClient.EXTRA_STRING_TITLE", value);
        // Limiting the intent to this package keeps it resolving to this app's own activity.
        intent.setPackage(context.getPackageName());

        boolean launched = false;
        try
        {
            context.startActivity(intent);
            launched = true;
        }
        catch (ActivityNotFoundException e)
        {
        }

        return launched;
    }

    @Override
    public void clearAll()
    {

    }

    /**
     * Runs the toast's action first, then tells the SDK it was handled.
     */
    @Override
    public void removeKey(String key)
    {
        PresentationActions.handleToastAction(context, key);
        PresentationSdk.onToastActionHandled(key);
    }

    @Override
    public void removeGroup(String groupKey)
    {
        // Cancels by the key's hash code, the same notification id checkStatusToast uses when
        // posting.
        PresentationNotifier.getInstance(context).cancelNotification(groupKey);
        PresentationSdk.onToastCancelled(groupKey);
    }

    @Override
    public void commitKey(String key)
    {

    }

    /**
     * Launches ActionConfirmActivity, which calls PresentationSdk.onActionConfirmed only if the
     * user taps yes.
     */
    @Override
    public void putString(String toastId, String confirmText)
    {
        Intent intent = new Intent(context, ActionConfirmActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PresentationClient.EXTRA_TOAST_ID", toastId);
        intent.putExtra("PresentationClient.EXTRA_STRING_ACTION_CONFIRM_TEXT", confirmText);
        intent.setPackage(context.getPackageName());

        context.startActivity(intent);
    }

    /**
     * Expects value to be a JSON object, and each top-level key becomes a map entry. For
     * {"a":1,"b":"x"} the map holds a→1 and b→"x". The map is then recorded as a usage event under
     * key and type.
     */
    @Override
    public void putStringPair(String key, String type, String value)
    {
        Map<String, Object> map = new HashMap<String, Object>();

        try {
            JSONObject mapper = new JSONObject(value);
            Iterator<String> it = mapper.keys();
            while (it != null && it.hasNext()) {
                String k = String.valueOf(it.next());
                map.put(k, mapper.get(k));
            }
        }
        catch (JSONException e)
        {
            // On a parse failure the trace is printed, and the map gathered so far, possibly
            // empty, is still recorded below.
            ThrowableExtension.printStackTrace(e);
        }

        bbase.log("saveTypeUsage->" + type);
        bbase.usage().record(key, type, map);
    }

    @Override
    public String getSceneId() {
        return context.getResources().getString(R.string.presentation_download_non_wifi_reminder_msg);
    }

    @Override
    public String getPageId() {
        return context.getResources().getString(R.string.presentation_download_confirm_msg);
    }

    @Override
    public boolean matchesStrings(String pkg, String value, String report, String reportKey)
    {
        return PresentationActions.isPackageMatched(context, pkg, value, report, reportKey);
    }

    @Override
    public void logEvent(int eventId, String key, String value, String extra, boolean checkDefault) {

    }

    // Returns 1 when the package was launched, 2 for the in-app web view, 3 for an external browser, else 0.
    @Override
    public int queryInt(String url, String title, String pkgName,
                        String className, String downloadUrl, boolean checkDefault)
    {
      boolean launchPkgSucceed = PresentationActions.launchPackage(context, url, title, pkgName, className);

      if (launchPkgSucceed)
      {
          return 1;
      }
      else
      {
          // checkDefault chooses the fallback. With true, downloadUrl opens in the in-app web view
          // with no title; with false, an ACTION_VIEW intent goes to any app that handles the URL.
          // For example, a missing package, checkDefault true and a started web view give 2. Any
          // failed fallback falls through to 0.
          if (checkDefault)
          {
              if (matchesString(downloadUrl, null, false))
              {
                  return 2;
              }
          }
          else
          {
              Intent intent = new Intent(Intent.ACTION_VIEW);
              intent.setData(Uri.parse(downloadUrl));
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              try {
                  context.startActivity(intent);
                  return 3;
              } catch (ActivityNotFoundException e) {
                  // No app handles the URL, so execution falls through to return 0.
                  ThrowableExtension.printStackTrace(e);
              }
          }
      }
      return 0;
    }
}
