/*
 * Answers the presentation SDK's EditorStateProvider queries for the host app. Cursor positions
 * are 0; composing text, editor info, package and field name are null; input is reported active.
 * Int, string, long and boolean options read PreferenceStore with defaults of 0, null, 0 and
 * false. The pattern checks return fixed results: true, except matchesOptionPair, which returns
 * false.
 */
package com.daltedex.business.func.noah.presentation;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.presentation.editor.EditorStateProvider;

public class SettingsPresentationConfig implements EditorStateProvider {
    private PreferenceStore store;

    public SettingsPresentationConfig(Context context) {
        this.store = PreferenceStore.getInstance(context);
    }

    @Override
    public int getCursorStart() {
        return 0;
    }

    @Override
    public int getCursorEnd() {
        return 0;
    }

    @Override
    public String getComposingText() {
        return null;
    }

    @Override
    public EditorInfo getEditorInfo() {
        return null;
    }

    @Override
    public boolean isInputActive() {
        return true;
    }

    @Override
    public int getIntOption(String key) {
        return this.store.getInt(key, 0);
    }

    @Override
    public String getOptionValue(String key) {
        return this.store.getString(key, null);
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public String getFieldName() {
        return null;
    }

    @Override
    public long getTimestamp() {
        // Time stored under FIRST_INSTALL_TIME, or 0 if it was never stored.
        return store.getLong("FIRST_INSTALL_TIME", 0L);
    }

    @Override
    public long getStartTime() {
        // One hour in milliseconds: 1 * 60 * 60 * 1000 = 3,600,000.
        return 1L * 60 * 60 * 1000;
    }

    @Override
    public long getLongOption(String key) {
        return this.store.getLong(key, 0L);
    }

    @Override
    public boolean hasOption(String key) {
        return store.getBoolean(key, false);
    }

    @Override
    public boolean containsOption(String key, String pattern) {
        return true;
    }

    @Override
    public boolean matchesOption(String key, String pattern) {
        return true;
    }

    @Override
    public boolean matchesOptionPair(String key, String pattern, String value) {
        return false;
    }

    @Override
    public boolean matchesLongOption(String key, String pattern) {
        return true;
    }
}
