/*
 * Uses the MIME decoder, which skips line breaks, and reports malformed input as an IOException
 * instead of an IllegalArgumentException.
 */
package com.bea.common.security.utils.encoders;

import java.io.IOException;
import java.util.Base64;

/**
 * Binary data of base64 text (line breaks allowed).
 */
public class BASE64Decoder {
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException("Not base64: " + e.getMessage(), e);
        }
    }
}
