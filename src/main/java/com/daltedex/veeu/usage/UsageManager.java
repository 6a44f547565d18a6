/*
 * Records usage events on one background thread. Each record is sampled by its path, appended to a
 * per-strategy file of serialized UsageData lists, and uploaded with UsageSender when shouldSend
 * allows. init must run first: until settings is set, add drops records without notice. The store
 * file may be wrapped in a cipher stream from AesCipher keyed by the channel. After a successful
 * send the file is rewritten empty and the tag's send time is saved in UsagePreferences.
 */
package com.daltedex.veeu.usage;

import android.content.Context;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

/**
 * Keeps usage records (the sdk's event logs) in a file per upload strategy and sends them to the log server
 * when the strategy's interval has passed or its count is reached.
 */
public class UsageManager {
    static UsageSettings settings;
    static UsageSettings assist;
    private static TimeCalibrator timeCorrector;
    /**
     * A single thread runs each load, append and save sequence in turn, so writes to one tag's
     * file never interleave.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Random random = new Random();

    /**
     * The calibration is queued on the same executor, so it runs ahead of any record added
     * afterwards.
     */
    public static synchronized void init(UsageSettings usageSettings) {
        settings = usageSettings;
        assist = usageSettings;
        timeCorrector = new TimeCalibrator(usageSettings);
        executor.execute(() -> timeCorrector.calibrate());
    }

    public static void initialize(UsageSettings usageSettings) {
        init(usageSettings);
    }

    public static boolean isInitialized() {
        return settings != null;
    }

    public static boolean isEnabled() {
        return isInitialized();
    }

    public static boolean isAvailable() {
        return isInitialized();
    }

    static boolean isDebug() {
        return settings != null && settings.isEnabled();
    }

    static TimeCalibrator getTimeCorrector() {
        return timeCorrector;
    }

    public static void record(String path, JSONObject value) {
        if (value != null) {
            add(path, "json", value.toString());
        }
    }

    public static void recordEvent(String event, JSONObject attributes) {
        record(event, attributes);
    }

    /**
     * If a put fails the error is only printed, and the partly filled object is still stored.
     */
    static void log(String type, String path, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("path", path);
            json.put("value", value);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        add(path, type, json.toString());
    }

    private static void add(final String path, final String type, final String value) {
        if (!isInitialized()) {
            return;
        }
        executor.execute(() -> {
            UploadController controller = UploadController.getInstance();
            // Sampling is a percentage. With sampling 30, nextInt(100) yields 0..99 and only draws
            // 0..29 are kept, about 30 percent. A value of 100 keeps every record and 0 keeps
            // none.
            if (random.nextInt(100) >= controller.getSampling(path)) {
                return;
            }
            String tag = controller.getStrategyName(path);
            UploadController.Strategy strategy = controller.getStrategy(tag);
            UsageData data = new UsageData();
            data.path = path;
            data.type = type;
            data.value = value;
            // The whole list is read, grown by one and rewritten each time, so the cost grows with
            // the backlog until a send clears it.
            ArrayList<UsageData> records = load(tag, strategy);
            records.add(data);
            save(tag, strategy, records);
            if (isDebug()) {
                Log.i("Usage/Manager", "record " + path + ", stored " + records.size() + " for " + tag);
            }
            if (shouldSend(tag, strategy, records.size())) {
                UsageSender sender = new UsageSender(settings, false, tag, records, true);
                // On a failed send the records stay on disk and are tried again when a later
                // record passes shouldSend.
                if (sender.send()) {
                    save(tag, strategy, new ArrayList<UsageData>());
                    UsagePreferences.getInstance().setLast(tag, System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * A missing strategy sends at once. Otherwise reaching count sends whatever the network.
     * Network type 0 sends nothing; type 1 uses wifiInterval and any other type uses
     * mobileInterval. The interval is compared with the milliseconds since the tag's last send.
     * For example, a last send 1000 ms ago with an interval of 500 returns true.
     */
    private static boolean shouldSend(String tag, UploadController.Strategy strategy, int count) {
        if (strategy == null) {
            return true;
        }
        if (strategy.count > 0 && count >= strategy.count) {
            return true;
        }
        int networkType = com.daltedex.veeu.util.NetworkUtil.getNetworkType(settings.getContext());
        if (networkType == 0) {
            return false;
        }
        long interval = networkType == 1 ? strategy.wifiInterval : strategy.mobileInterval;
        return System.currentTimeMillis() - UsagePreferences.getInstance().getLast(tag) >= interval;
    }

    /**
     * Creates the directory on demand. A failed mkdirs is not checked; the later open then throws,
     * and load or save catches it.
     */
    private static File storeFile(String tag) {
        Context context = settings.getContext();
        File dir = new File(context.getFilesDir(), "veeu_usage");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, tag);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<UsageData> load(String tag, UploadController.Strategy strategy) {
        File file = storeFile(tag);
        // A missing or empty file, or any read or decrypt error, yields a new empty list, so an
        // unreadable file is replaced at the next save.
        if (file.exists() && file.length() > 0) {
            ObjectInputStream in = null;
            try {
                InputStream stream = new FileInputStream(file);
                // Decryption must match the flag used at save time. A file written with the other
                // setting fails to read, comes back empty and is overwritten.
                if (strategy != null && strategy.encrypt) {
                    stream = new CipherInputStream(stream, AesCipher.createCipher(settings.getChannel(), Cipher.DECRYPT_MODE));
                }
                in = new ObjectInputStream(stream);
                return (ArrayList<UsageData>) in.readObject();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    private static void save(String tag, UploadController.Strategy strategy, ArrayList<UsageData> records) {
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates the file, so each save replaces the whole stored list.
            OutputStream stream = new FileOutputStream(storeFile(tag));
            if (strategy != null && strategy.encrypt) {
                stream = new CipherOutputStream(stream, AesCipher.createCipher(settings.getChannel(), Cipher.ENCRYPT_MODE));
            }
            out = new ObjectOutputStream(stream);
            out.writeObject(records);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Closing the object stream also closes the cipher stream beneath it, which writes the
            // cipher's final block.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
