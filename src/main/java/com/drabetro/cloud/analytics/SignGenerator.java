/*
 * Builds a request signature from its parameters and a time string.
 */
package com.drabetro.cloud.analytics;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request's parameters: the MD5 (hex) of "key=value&" in key order, then the time.
 */
public class SignGenerator {

    public static String createSign(HashMap<String, String> params, String time) {
        StringBuilder text = new StringBuilder();
        // A TreeMap sorts the keys in natural order, so the result does not depend on HashMap
        // order; for example, {b=2, a=1} with time 100 hashes "a=1&b=2&100".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append(time);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            // Pads to 32 hex digits; BigInteger alone would drop the leading zeros of a digest
            // that starts with zero bits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
