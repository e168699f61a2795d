/*
 * Collects request parameters in insertion order and joins them into one form-encoded string.
 */
package com.drabetro.ctmediacloud.base;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request, sent form-encoded.
 */
public class Params {
    /**
     * LinkedHashMap keeps the order of first insertion; putting a key again replaces its value but
     * keeps its place.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public Params put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String encode() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                // A null value drops the whole pair, so put("a", "x y").put("b", null) encodes to
                // a=x+y.
                if (entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
