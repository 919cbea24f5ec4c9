/*
 * Two helpers for a CEditText: one moves the cursor to the end of its text, the other tells
 * whether it holds no text.
 */
package com.seltalia.util;

import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;

import view.CEditText;

public class BaseUtil {
    public static void setEtCursor(CEditText et) {
        CharSequence text = et.getText();
        if (text.length() > 0) {
            // The cursor is moved only when the text is a Spannable, because Selection works on
            // Spannable text; empty text is left alone.
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
    }

    public static boolean isEtEmpty(CEditText et) {
        String string = et.getText().toString();
        // TextUtils.isEmpty is true only for null or zero length, so text of just spaces counts as
        // not empty.
        return TextUtils.isEmpty(string);
    }
}
