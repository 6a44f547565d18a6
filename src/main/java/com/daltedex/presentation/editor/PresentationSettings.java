/*
 * Keyed settings for presentation scenes. The match methods compare a stored value with an
 * expected one, and most take a fallback result. Other methods query an int for a package and
 * field, log scenario events, and put, commit or remove entries by key or group.
 */
package com.daltedex.presentation.editor;

public interface PresentationSettings {
    boolean matchesBoolean(String key, boolean expected, boolean fallback);

    boolean matchesInt(String key, int expected, boolean fallback);

    boolean matchesLong(String key, long expected, boolean fallback);

    boolean matchesString(String key, String expected, boolean fallback);

    boolean matchesStrings(String key, String expected, String alternative, String extra);

    void removeKey(String key);

    int queryInt(String packageName, String fieldName, String key, String defaultValue, String value, boolean repeat);

    void logEvent(int scenario, String event, String category, String value, boolean realtime);

    String getSceneId();

    boolean matchesGroup(String group, String key, boolean value);

    void clearAll();

    void putStringPair(String prefix, String category, String value);

    void putString(String prefix, String category);

    void removeGroup(String id);

    String getPageId();

    void commitKey(String category);
}
