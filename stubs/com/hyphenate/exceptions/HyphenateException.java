// Stand-in for the Easemob (Hyphenate) IM SDK: checked error of a contact call.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
