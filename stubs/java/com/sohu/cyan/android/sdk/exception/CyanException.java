// Replacement for the Changyan comment SDK (com.sohu.cyan, not served): its error.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
    public CyanException(String message) {
        super(message);
    }
}
