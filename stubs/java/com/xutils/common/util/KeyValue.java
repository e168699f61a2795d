// Replacement for xUtils3's KeyValue (com.xutils, not served): one parameter.
package com.xutils.common.util;

public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
