package com.bea.common.security.utils.encoders;

import java.util.Base64;

/**
 * Base64 text of binary data, in lines of at most 76 characters, each ended by a line break.
 */
public class BASE64Encoder {
    public String encodeBuffer(byte[] data) {
        String text = Base64.getMimeEncoder().encodeToString(data);
        // Lines inside the text end in "\r\n" from the MIME encoder. Only the last line gets "\n"
        // added, and empty input stays "".
        return text.isEmpty() ? text : text + "\n";
    }
}
