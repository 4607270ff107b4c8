/*
 * Carries the label, starting text, hint and line count for one text field. MessageDialog reads
 * the package-private label for its dialogs and calls apply to set up the EditText.
 */
package com.lormetra.bleach.fc.widgets;

import android.text.InputType;
import android.widget.EditText;

public final class InputInfo {
    final String label, initValue, hint;
    final int lines;

    public InputInfo(String label, String initValue, String hint) {
        this.label = label;
        this.initValue = initValue;
        this.hint = hint;
        this.lines = 1;
    }

    public InputInfo(String label, String initValue, String hint, int lines) {
        this.label = label;
        this.initValue = initValue;
        this.hint = hint;
        this.lines = lines;
    }

    /**
     * A line count of one or less leaves the field's input type and height as they were, and null
     * text or hint leaves those untouched.
     */
    void apply(EditText editText) {
        if (lines > 1) {
            editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setLines(lines);
        }
        if (initValue != null)
            editText.setText(initValue);
        if (hint != null)
            editText.setHint(hint);
    }
}
