/*
 * Read-only access to an input editor's state: cursor positions, the platform EditorInfo, field
 * and package names, start and current times, composing text, and keyed options that can be read
 * or tested.
 */
package com.daltedex.presentation.editor;

import android.view.inputmethod.EditorInfo;

public interface EditorStateProvider {
    int getCursorEnd();

    int getCursorStart();

    EditorInfo getEditorInfo();

    String getFieldName();

    int getIntOption(String category);

    long getLongOption(String category);

    String getOptionValue(String category);

    String getPackageName();

    long getStartTime();

    long getTimestamp();

    boolean containsOption(String option, String value);

    String getComposingText();

    boolean hasOption(String option);

    boolean isInputActive();

    boolean matchesLongOption(String option, String value);

    boolean matchesOption(String option, String value);

    boolean matchesOptionPair(String key, String prefix, String suffix);
}
