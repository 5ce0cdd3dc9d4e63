package com.valnonor.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of the JSON body of an encrypted post: Base64 of its UTF-8 bytes (the server decodes it).
 */
public class Encrypt {
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
