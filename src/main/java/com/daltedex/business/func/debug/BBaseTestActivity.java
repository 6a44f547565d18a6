/*
 * Debug screen that first checks the signing certificate of a package (from the "packageName"
 * extra, or a default) against a fixed SHA-1 fingerprint and closes on a mismatch. Otherwise it
 * lists every DebugItem constant as "name: info" in a swipe-to-refresh list, and taps and long
 * taps on a row run that constant's actions by list position. List rebuilds go through a static
 * main-thread Handler: enum actions, the activation token listener and the swipe gesture all send
 * message 100 to it, and onDestroy clears it. The options menu toggles the global debug flag and
 * the usage test mode, and emails all item values.
 */
package com.daltedex.business.func.debug;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.daltedex.business.R;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.business.func.noah.activate.Activator;
import com.daltedex.business.func.noah.usage.UsageConfig;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.EmailComposer;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.tark.serverlocating.RegionStorage;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;
import com.daltedex.usage.UsageRecorder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.disposables.CompositeDisposable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BBaseTestActivity extends AppCompatActivity{


    private ListView listView;
    private ArrayAdapter<String> adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Static so that the static requestRefresh, called from enum actions without an activity
     * reference, can reach the live screen; it is null before onCreate builds it and after
     * onDestroy, and refresh requests are then dropped.
     */
    private static Handler uiHandler;
    /**
     * Static, so the usage test mode state outlives this activity instance and
     * onPrepareOptionsMenu shows it again when the screen is reopened in the same process.
     */
    private static boolean usageDebugEnabled = false;
    /**
     * Refreshes the list whenever the activator reports a token; the same instance must be passed
     * to removeListener in onDestroy.
     */
    private Activator.TokenListener usageListener = s -> sendRefreshMessage();
    /**
     * Holds the activation request made by toggleUsageDebugMode so that onDestroy disposes it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Package-level entry used by DebugItem actions after they change a value, so the list shows
     * the new info.
     */
    static void requestRefresh() {
        sendRefreshMessage();
    }

    private static void sendRefreshMessage() {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Verify app signature.
        if (!hasValidSignature()) {
            // The early return skips the handler, adapter and activator listener setup, so a
            // rejected launch leaves uiHandler null and refresh requests are ignored.
            Toast.makeText(this, "Wrong Signature", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Initialization
        setContentView(R.layout.activity_bbase_test);
        setTitle(getString(R.string.app_name));

        // Created before the activator listener is added at the end of onCreate, so token
        // callbacks find a handler to post to.
        createUiHandler();

        listView = findViewById(R.id.list_view);
        // Labels come from DebugItem.values() in declaration order, so a list position equals the
        // enum ordinal that setupItemListeners relies on.
        adapter = new ArrayAdapter<String>(this, R.layout.item_debug_layout, getDebugItemLabels());
        listView.setAdapter(adapter);
        setupItemListeners();

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        // The gesture waits 1000 ms, then rebuilds the list through the handler and hides the
        // spinner; only this delayed step clears the spinner.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.postDelayed(() -> {
                sendRefreshMessage();
                refreshLayout.setRefreshing(false);
            }, 1000);
        });

        Activator.getInstance(this).addListener(usageListener);
    }

    /**
     * Uses the package named by the "packageName" extra, or the fixed default when the extra is
     * absent or empty, and compares its colon-separated upper-case SHA-1 fingerprint with the
     * expected constant; a null fingerprint from a failed lookup compares unequal, so the check
     * fails.
     */
    private boolean hasValidSignature() {
        String packageName = getIntent().getStringExtra("packageName");
        String signatureSha1 = computeSignatureSha1(this, TextUtils.isEmpty(packageName) ? "matrix.bbase.debug" : packageName);
        return "61:7A:8D:97:22:02:67:75:A0:1A:35:EC:5B:C8:12:FF:1B:86:DD:2E".equals(signatureSha1);
    }

    /**
     * Hashes the package's first signing certificate with SHA-1 and formats each byte as two
     * upper-case hex digits joined by colons; any failure, such as an unknown package, is logged
     * and yields null.
     */
    private String computeSignatureSha1(Context context, String packageName) {
        String signatureSha1Str = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            byte[] signatureSha1 = MessageDigest.getInstance("SHA1").digest(cert);
            StringBuilder builder = new StringBuilder();
            for (int i=0; i<signatureSha1.length; i++) {
                // Masking with 0xFF keeps negative bytes positive: byte -1 becomes "FF", and byte
                // 0x0A becomes "A", which the next check pads to "0A".
                String appendString = Integer.toHexString(0xFF&signatureSha1[i]).toUpperCase(Locale.US);
                if (appendString.length() == 1) {
                    builder.append("0");
                }
                builder.append(appendString);
                // Colons go only between bytes, so a 20-byte digest gives 20 pairs and 19 colons.
                if (i != signatureSha1.length - 1) {
                    builder.append(":");
                }
            }
            signatureSha1Str = builder.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return signatureSha1Str;
    }

    private void createUiHandler() {
        // Bound to the main looper so that adapter changes run on the UI thread even when the
        // refresh is sent from another thread.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 100 rebuilds the adapter contents from fresh info() values of every
                    // DebugItem; other message codes are ignored.
                    case 100:
                        getDebugItemLabels();
                        adapter.clear();
                        adapter.addAll(getDebugItemLabels());
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_test, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is shown, so both check marks mirror the current global debug
        // flag and usage test mode.
        menu.findItem(R.id.debug_mode).setChecked(bbase.isDebug());
        menu.findItem(R.id.usage_debug_mode).setChecked(usageDebugEnabled);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.debug_mode) {
            // Flips the check mark first, then passes the new state to the global debug setting.
            item.setChecked(!item.isChecked());
            bbase.ext.setDebug(item.isChecked());
        } else if (id == R.id.send_email) {
            EmailComposer compose = new EmailComposer(this, "");
            // The email body has one "name: info" line per DebugItem.
            compose.setBody(DebugItem.getAllInfo());
            compose.send();
        } else if (id == R.id.usage_debug_mode) {
            toggleUsageDebugMode();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turning the mode off reinitializes the recorder with the normal UsageConfig. Turning it on
     * reuses a token cached under "bbase_usage_debug_token" if present; otherwise it requests one
     * asynchronously, caches it, and only then switches the recorder and sets the flag, so a
     * failed request leaves the mode off.
     */
    private void toggleUsageDebugMode() {
        if (usageDebugEnabled) {
            // Each switch resets the recorder before initializing it with the other settings.
            UsageRecorder.reset();
            UsageRecorder.initialize(new UsageConfig(this));
            Toast.makeText(this, "关闭Usage测试模式成功", Toast.LENGTH_LONG).show();
            usageDebugEnabled = false;
        } else {
            String savedToken = PreferenceStore.getInstance().getString("bbase_usage_debug_token", null);
            if (savedToken != null) {
                UsageRecorder.reset();
                UsageRecorder.initialize(new UsageSettings(savedToken));
                Toast.makeText(this, "开启Usage测试模式成功", Toast.LENGTH_LONG).show();
                usageDebugEnabled = true;
            } else {
                // The flag stays false until the token arrives, so tapping the item again in the
                // meantime starts another request.
                disposables.add(new ActivationClient("staging.example").activate2(this).subscribe(token -> {
                    PreferenceStore.getInstance().putString("bbase_usage_debug_token", token);
                    UsageRecorder.reset();
                    UsageRecorder.initialize(new UsageSettings(token));
                    Toast.makeText(this, "开启Usage测试模式成功", Toast.LENGTH_LONG).show();
                    usageDebugEnabled = true;
                }, e -> {
                    ThrowableExtension.printStackTrace(e);
                    Toast.makeText(this, "开启Usage测试模式失败", Toast.LENGTH_LONG).show();
                }));
            }
        }
    }

    private void setupItemListeners() {
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes DebugItem.values() directly, which holds only because the
            // adapter was filled in the same order.
            DebugItem.values()[position].clickAction(BBaseTestActivity.this);
        });

        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            DebugItem.values()[position].longClickAction(BBaseTestActivity.this);
            // Returning true consumes the long press so that it does not also count as a click.
            return true;
        });
    }

    public List<String> getDebugItemLabels() {
        List<String> labels = new ArrayList<>();
        for (DebugItem item : DebugItem.values()) {
            labels.add(item.display());
        }
        return labels;
    }

    /**
     * Each constant supplies info(), its displayed value; clickAction does nothing unless
     * overridden, and longClickAction copies info() to the clipboard. Declaration order is the
     * list order, so adding or moving a constant changes which row maps to it.
     */
    enum DebugItem {
        ApplicationId {
            @Override String info() {
                return bbase.app().getPackageName();
            }
        },
        AppVersion {
            @Override String info() {
                return String.valueOf(DeviceIdUtils.getVersionCode(bbase.app()));
            }
        },
        BBaseVersion {
            @Override String info() {
                return "5.7.4.4";
            }
        },
        HadesVersion {
            @Override String info() {
                return "6.9.4.4";
            }
        },
        Server {
            @Override String info() {
                return AppUtils.getServer();
            }

            @Override void clickAction(Context context) {
                String[] serverAddressList = new String[4];
                serverAddressList[0] = ServerRegion.GLOBAL.getServerAddress();
                serverAddressList[1] = ServerRegion.CHINA.getServerAddress();
                serverAddressList[2] = ServerRegion.EU.getServerAddress();
                serverAddressList[3] = ServerRegion.AP.getServerAddress();

                // Regions are numbered from 1, list positions from 0.
                int detectRegion = ServerLocator.detectRegion(true);
                // Region 0 also maps to position 0; region 3, for example, preselects position 2.
                // The one-element array lets the lambdas below update the selection.
                int[] posArr = new int[]{detectRegion == 0 ? 0 : detectRegion - 1};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Select Server Address")
                        .setSingleChoiceItems(serverAddressList, posArr[0], (dialog, which) -> posArr[0] = which)
                        .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                        .setPositiveButton("Activate", (dialog, which) -> {
                            // Choosing a listed region clears the custom server and saves the
                            // position plus one as the region, so position 2 is saved as 3.
                            PreferenceStore.getInstance().putString("BBASE_DEBUG_CUSTOM_SERVER", "");
                            RegionStorage.saveRegion(context, posArr[0] + 1);

                            // The custom-server path below clears the same three token entries in
                            // the same order before it also prompts for a restart.
                            PreferenceStore.from(context).putString(SettingId.ACTIVATE_OLD_TOKEN, null);
                            PreferenceStore.from(context).putString(SettingId.ACTIVATE_TOKEN, null);
                            bbase.app().getSharedPreferences("token_recommendchannel", MODE_PRIVATE).edit().putString("token", null).apply();

                            showRestartDialog(context);
                            ActivationHelper.isActivated(context);

                            dialog.dismiss();
                        })
                        .setNeutralButton("Custom", (dialog, which) -> {
                            // Closes the region chooser first, then opens an editor filled with
                            // the saved custom server, or left empty.
                            dialog.dismiss();
                            AppCompatEditText editText = new AppCompatEditText(context);
                            editText.setText(PreferenceStore.getInstance().getString("BBASE_DEBUG_CUSTOM_SERVER", ""));
                            editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                            int padding = DeviceIdUtils.dpToPx(context, 16f);
                            editText.setPadding(padding, padding, padding, padding);

                            new AlertDialog.Builder(context).setTitle("Custom Activate Server").setView(editText)
                                    .setPositiveButton("Activator", (dialogInterface, i) -> {
                                        String customServer = editText.getText().toString().trim();
                                        // Blank or whitespace-only input saves nothing and clears
                                        // no tokens.
                                        if (!TextUtils.isEmpty(customServer)) {
                                            PreferenceStore.getInstance().putString("BBASE_DEBUG_CUSTOM_SERVER", customServer);

                                            // Creates the davinci config on demand so that the
                                            // custom domain can be stored even when the account
                                            // config has none.
                                            if (bbase.account().getDavinci() == null) {
                                                bbase.account().setDavinci(new AccountConfig.DavinciBean());
                                            }
                                            bbase.account().getDavinci().setDomain(customServer);

                                            PreferenceStore.from(context).putString(SettingId.ACTIVATE_OLD_TOKEN, null);
                                            PreferenceStore.from(context).putString(SettingId.ACTIVATE_TOKEN, null);
                                            bbase.app().getSharedPreferences("token_recommendchannel", MODE_PRIVATE).edit().putString("token", null).apply();

                                            showRestartDialog(context);
                                            ActivationHelper.isActivated(context);

                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }).show();
            }
        },
        Token {
            @Override String info() {
                // An empty or null token is shown as the text "null".
                return TextUtils.isEmpty(bbase.token()) ? "null" : bbase.token();
            }

            @Override void clickAction(Context context) {
                AppCompatEditText editText = new AppCompatEditText(context);
                editText.setText(bbase.token());
                editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                int padding = DeviceIdUtils.dpToPx(context, 16f);
                editText.setPadding(padding, padding, padding, padding);

                new AlertDialog.Builder(context).setTitle("Modify Current Token").setView(editText)
                        .setPositiveButton("Modify", (dialog, i) -> {
                            // The trimmed text, even when empty, is written to both activate token
                            // keys and to the recommend-channel token, and then the list is
                            // refreshed.
                            String newToken = editText.getText().toString().trim();
                            PreferenceStore.getInstance().putString(SettingId.ACTIVATE_OLD_TOKEN, newToken);
                            PreferenceStore.getInstance().putString(SettingId.ACTIVATE_TOKEN, newToken);
                            bbase.app().getSharedPreferences("token_recommendchannel", MODE_PRIVATE).edit().putString("token",
                                    newToken).apply();
                            requestRefresh();
                        })
                        .show().getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            }
        },
        FirebaseToken {
            @Override String info() {
                String token;
                try {
                    // Any exception from the instance lookup is logged and shown as "null".
                    token = FirebaseInstanceId.getInstance().getToken();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    token = "null";
                }
                return token;
            }
        },
        FacebookKeyHash {
            @Override String info() {
                try {
                    StringBuilder builder = new StringBuilder();
                    PackageInfo info = bbase.app().getPackageManager().getPackageInfo(bbase.app().getPackageName(), PackageManager
                            .GET_SIGNATURES);
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA1");

                    // Base64 of the SHA-1 of the app's first signing certificate; Base64.DEFAULT
                    // output ends with a newline, and the trim below removes it along with the
                    // leading newline added next.
                    String encoded = new String(Base64.encode(messageDigest.digest(info.signatures[0].toByteArray()), Base64.DEFAULT));
                    builder.append("\n").append(encoded);
                    return builder.toString().trim();
                } catch (NoSuchAlgorithmException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // Reached only after a caught exception.
                return "null";
            }
        },
        /**
         * Hashes the first signing certificate with SHA-256: 32 bytes become 64 lower-case hex
         * digits in pairs joined by colons, returned after a newline; on failure, the text "null"
         * follows the newline.
         */
        KeystoreSHA1 {
            @Override String info() {
                String hex = "null";
                try {
                    PackageInfo packageInfo = bbase.app().getPackageManager().getPackageInfo(bbase.app().getPackageName(),
                            PackageManager.GET_SIGNATURES);
                    MessageDigest sha = MessageDigest.getInstance("SHA256");
                    if (sha != null) {
                        byte[] digest = sha.digest(packageInfo.signatures[0].toByteArray());
                        StringBuilder builder = new StringBuilder();
                        for (byte b : digest) {
                            // Adding 0x100 forces three hex digits so that substring(1, 3) keeps
                            // two: byte 0x0A gives "10a", then "0a", and byte -1 gives "1ff", then
                            // "ff".
                            builder.append(Integer.toHexString(0x0100 + (b & 0x00FF)).substring(1, 3));
                        }
                        hex = builder.toString();
                        builder = new StringBuilder();
                        char[] chars = hex.toCharArray();

                        for (int i = 0; i < chars.length; i++) {
                            builder.append(chars[i]);
                            // A colon follows each odd index except the last, so "a1b2c3" becomes
                            // "a1:b2:c3".
                            if (i % 2 != 0 && i != chars.length - 1) {
                                builder.append(":");
                            }
                        }
                        hex = builder.toString();
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return "\n" + hex;
            }
        },
        Identifier {
            @Override String info() {
                return DeviceIdUtils.getIdentifier(bbase.app());
            }
        },
        Ezalter {
            @Override String info() {
                return "IS_DEBUG_MODE: " + EzalterClient.debugMode;
            }

            @Override void clickAction(Context context) {
                FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                // Reuses a dialog fragment already added under this tag, if any, instead of
                // creating a second one.
                LocalExpTestFragment exp = (LocalExpTestFragment) fragmentManager.findFragmentByTag("BBase-Ezalter");
                if (exp == null) {
                    exp = new LocalExpTestFragment();
                }
                exp.show(fragmentManager, "BBase-Ezalter");
                // Each tap adds an observer that refreshes the list when the fragment stops, so
                // changes made in it are shown.
                exp.getLifecycle().addObserver(new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_STOP) public void onStop() {
                        requestRefresh();
                    }
                });
            }
        },
        Lamech {
            @Override String info() {
                return "TestServer Enabled： " + bbase.lamech().isTestServerEnabled();
            }

            @Override void clickAction(Context context) {
                // Flips the test-server flag and refreshes the row.
                bbase.lamech().setTestServerEnabled(!bbase.lamech().isTestServerEnabled());
                requestRefresh();
            }
        };

        String display() {
            // Row text and email lines share this "name: info" format, for example "AppVersion: "
            // followed by the version code.
            return name() + ": " + info();
        }

        abstract String info();

        void clickAction(Context context) {
        }

        /**
         * Copies info() as plain text; if no clipboard service is available, nothing is copied or
         * shown, but the log line is still written.
         */
        void longClickAction(Context context) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(null, info());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, String.format("%s: %s", "Copy", info()), Toast.LENGTH_LONG).show();
            }
            bbase.log("DebugItem", "longClickAction: " + name());
        }

        static String getAllInfo() {
            StringBuilder builder = new StringBuilder();
            for (DebugItem item : DebugItem.values()) {
                builder.append(item.display()).append("\n");
            }
            return builder.toString();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending refreshes and nulls the static handler, so later requestRefresh calls
        // from enum actions do nothing and the handler no longer refers to this activity.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        disposables.dispose();
        Activator.getInstance(this).removeListener(usageListener);
    }

    /**
     * Offers a restart; confirming relaunches through restartApp, and cancelling leaves the
     * process running.
     */
    private static void showRestartDialog(Context context) {
        new AlertDialog.Builder(context).setMessage("重启应用完全切换域名？")
                .setPositiveButton("确定", (dialogInterface, i) -> {
                    restartApp(context);
                    dialogInterface.dismiss();
                }).setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    private static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Request code 256 with FLAG_CANCEL_CURRENT replaces any earlier pending restart intent;
        // the alarm fires 200 ms later, after System.exit has ended the current process.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 256, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 200, pendingIntent);
        System.exit(0);
    }
}
