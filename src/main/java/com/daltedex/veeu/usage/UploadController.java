/*
 * Holds an upload policy read from XML: named strategies with upload intervals, an encrypt flag
 * and a count, plus control entries that map channel regular expressions to a sampling value and a
 * strategy name. Policy text held in the settings is used first. Failing that, a file in the app's
 * files directory is read, and if that file is absent, an asset with the same name is read.
 * parseDocument hands each UploadStrategy and UploadControl section to its sub-parser, which fills
 * the shared strategies map and controls list. Lookups scan controls in document order, and the
 * first full regex match wins.
 */
package com.daltedex.veeu.usage;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class UploadController {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully loaded controller.
     */
    private static volatile UploadController instance;
    private Map<String, Strategy> strategies;
    private ArrayList<Pair<String, ControlEntry>> controls;
    private UsageSettings settings;

    private UploadController(UsageSettings settings) {
        this.settings = settings;
    }

    static UploadController getInstance() {
        if (instance == null) {
            synchronized (UploadController.class) {
                if (instance == null) {
                    UploadController controller = new UploadController(UsageManager.settings);
                    // reset runs before the field is assigned, so other threads never see an
                    // instance whose map and list are still null.
                    controller.reset();
                    instance = controller;
                }
            }
        }
        return instance;
    }

    /**
     * Entries from any earlier load are discarded. The result is whatever load reports, and the
     * new collections stay in place even when that result is false.
     */
    boolean reset() {
        if (UsageManager.isDebug()) {
            Log.i("Usage/Controller", "reset strategies & controls");
        }
        strategies = new HashMap();
        controls = new ArrayList();
        return load(settings);
    }

    private boolean load(UsageSettings settings) {
        InputStream is = null;
        boolean loaded = false;
        InputStream is_apk = null;
        // This flag becomes true only when policy text came from the settings or the
        // files-directory file has a nonzero length. When the asset is used, it stays false, so
        // load returns false even if strategies were parsed.
        boolean default_strategy = false;
        try {
            // Strategy content held in the settings takes precedence over the strategy file.
            String strategy = settings.getStrategyContent();
            if (!TextUtils.isEmpty(strategy)) {
                is = new ByteArrayInputStream(strategy.getBytes("utf-8"));
                default_strategy = true;
            } else {
                String strategy_file = settings.getStrategyFileName();
                File strategy_f = settings.getContext().getFileStreamPath(strategy_file);
                if (strategy_f.length() != 0) {
                    default_strategy = true;
                }
                if (strategy_f.exists()) {
                    is = new FileInputStream(strategy_f);
                    if (UsageManager.isDebug()) {
                        Log.i("Usage/Controller", "parser file on disk: " + is);
                    }
                } else {
                    is_apk = settings.getContext().getAssets().open(strategy_file);
                    if (UsageManager.isDebug()) {
                        Log.i("Usage/Controller", "parser file in apk: " + is_apk);
                    }
                    is = is_apk;
                }
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new InputStreamReader(is));
            loaded = parseDocument(parser);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            // A parse or read failure clears the flag, so load returns false. Entries added before
            // the failure remain in the collections.
            default_strategy = false;
        } catch (XmlPullParserException e) {
            ThrowableExtension.printStackTrace(e);
            default_strategy = false;
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
            default_strategy = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    default_strategy = false;
                }
            }
        }
        // A load counts as successful only if the source flag is set, parsing succeeded, and a
        // strategy named "default" exists.
        boolean exist = default_strategy && strategies.containsKey("default");
        if (exist && loaded) {
            return true;
        }
        return false;
    }

    private boolean parseDocument(XmlPullParser parser) {
        boolean done = false;
        boolean vaild_strategy = true;
        boolean vaild_control = true;
        try {
            while (true) {
                int event = parser.next();
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (UsageManager.isDebug()) {
                        Log.i("Usage/Controller", "parser name: " + parser.getName());
                    }
                    // Each sub-parser consumes events up to its own closing tag, so nested
                    // Strategy and data tags are never seen by this loop.
                    if ("UploadStrategy".equals(parser.getName())) {
                        vaild_strategy = parseStrategy(parser);
                    } else if ("UploadControl".equals(parser.getName())) {
                        vaild_control = parseControl(parser);
                    }
                }
                if (event == XmlPullParser.END_DOCUMENT) {
                    done = true;
                    break;
                }
            }
        } catch (XmlPullParserException e) {
            ThrowableExtension.printStackTrace(e);
            done = false;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            done = false;
        }
        // Each validity flag reflects only the last section of its kind, because every later
        // section overwrites it.
        if (!done || !vaild_strategy || !vaild_control) {
            return false;
        }
        return true;
    }

    private boolean parseControl(XmlPullParser parser) {
        boolean valid = true;
        int event = 0;
        do {
            try {
                event = parser.next();
            } catch (XmlPullParserException e) {
                ThrowableExtension.printStackTrace(e);
                valid = false;
            } catch (IOException e2) {
                ThrowableExtension.printStackTrace(e2);
                valid = false;
            }
            // Each data tag becomes one entry, and entries with duplicate paths are all kept.
            // Because lookups stop at the first match, the earliest entry wins.
            if (event == XmlPullParser.START_TAG && "data".equals(parser.getName())) {
                ControlEntry ctrl = new ControlEntry();
                ctrl.path = parser.getAttributeValue(null, "path");
                if (parser.getAttributeValue(null, "sampling") != null) {
                    ctrl.sampling = Integer.parseInt(parser.getAttributeValue(null, "sampling"));
                } else {
                    // With no sampling attribute, the value is 100, the same value getSampling
                    // returns when nothing matches.
                    ctrl.sampling = 100;
                }
                ctrl.strategyName = parser.getAttributeValue(null, "strategy");
                if (ctrl.strategyName == null) {
                    ctrl.strategyName = "default";
                }
                Pair<String, ControlEntry> pair = new Pair(ctrl.path, ctrl);
                controls.add(pair);
                if (UsageManager.isDebug()) {
                    Log.i("Usage/Controller", "control path: " + ctrl.path);
                    Log.i("Usage/Controller", "control sampling: " + ctrl.sampling);
                    Log.i("Usage/Controller", "control strategyName: " + ctrl.strategyName);
                }
            }
        } while (event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || !"UploadControl".equals(parser.getName())));
        return valid;
    }

    private boolean parseStrategy(XmlPullParser parser) {
        boolean valid = true;
        int event = 0;
        do {
            try {
                event = parser.next();
            } catch (XmlPullParserException e) {
                ThrowableExtension.printStackTrace(e);
                valid = false;
            } catch (IOException e2) {
                ThrowableExtension.printStackTrace(e2);
                valid = false;
            }
            if (event == XmlPullParser.START_TAG && "Strategy".equals(parser.getName())) {
                Strategy stg = new Strategy();
                stg.name = parser.getAttributeValue(null, "name");
                // Intervals are given in minutes and stored in milliseconds.
                stg.wifiInterval = ((long) Integer.parseInt(parser.getAttributeValue(null, "wifi"))) * 60000;
                stg.mobileInterval = ((long) Integer.parseInt(parser.getAttributeValue(null, "mobile"))) * 60000;
                stg.encrypt = Boolean.parseBoolean(parser.getAttributeValue(null, "encrypt"));
                String count = parser.getAttributeValue(null, "count");
                if (count == null) {
                    // -1 marks a strategy that has no count attribute.
                    stg.count = -1;
                } else {
                    stg.count = (long) Integer.parseInt(parser.getAttributeValue(null, "count"));
                }
                // A later strategy with the same name replaces an earlier one.
                strategies.put(stg.name, stg);
                if (UsageManager.isDebug()) {
                    Log.i("Usage/Controller", "strategy name: " + stg.name);
                    Log.i("Usage/Controller", "wifi interval: " + stg.wifiInterval);
                    Log.i("Usage/Controller", "mobile interval: " + stg.mobileInterval);
                    Log.i("Usage/Controller", "encrypt: " + stg.encrypt);
                    Log.i("Usage/Controller", "count: " + stg.count);
                }
            }
        } while (event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || !"UploadStrategy".equals(parser.getName())));
        return valid;
    }

    int getSampling(String channel) {
        ControlEntry ctrl = null;
        Iterator iterator = controls.iterator();
        while (iterator.hasNext()) {
            Pair<String, ControlEntry> pair = (Pair) iterator.next();
            // The path is treated as a regex that must match the whole channel. For example,
            // "news.*" matches "news_top" but not "top_news".
            if (Pattern.matches(pair.first, channel)) {
                ctrl = pair.second;
                break;
            }
        }
        return ctrl == null ? 100 : ctrl.sampling;
    }

    String getStrategyName(String channel) {
        ControlEntry ctrl = null;
        Iterator iterator = controls.iterator();
        while (iterator.hasNext()) {
            Pair<String, ControlEntry> pair = (Pair) iterator.next();
            if (Pattern.matches(pair.first, channel)) {
                ctrl = pair.second;
                break;
            }
        }
        return ctrl == null ? "default" : ctrl.strategyName;
    }

    /**
     * An unknown name falls back to "default". The result is null only if no "default" strategy
     * was loaded.
     */
    Strategy getStrategy(String name) {
        Strategy stg = strategies.get(name);
        if (stg == null) {
            return strategies.get("default");
        }
        return stg;
    }

    static class ControlEntry {
        String path;
        int sampling;
        String strategyName;

        ControlEntry() {
        }
    }

    static class Strategy {
        boolean encrypt;
        long mobileInterval;
        String name;
        long count;
        long wifiInterval;

        Strategy() {
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("strategy name: ").append(name);
            // The intervals are divided back by 60000, so the output shows minutes as they were
            // written in the XML.
            sb.append(", wifi interval: ").append(wifiInterval / 60000);
            sb.append(", mobile interval: ").append(mobileInterval / 60000);
            sb.append(", encrypt: ").append(encrypt);
            sb.append(", count: ").append(count);
            return sb.toString();
        }

    }
}
