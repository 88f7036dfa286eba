/*
 * Parses JSP buffer and content-type settings and reports problems to a ConfigurationErrorHandler.
 * With the no-argument constructor, the handler is a default one that throws
 * ConfigurationException for every problem, so parsing stops at the first error. A supplied
 * handler may instead let parsing continue; in that case the methods fall back to
 * DEFAULT_BUFFER_SIZE or still return the extracted charset.
 */
package weblogic.jsp.internal.jsp.config;

import weblogic.jsp.compiler.IToken;
import weblogic.jsp.internal.jsp.JspEncoder;
import weblogic.jsp.wlw.util.encoding.EncodingHelper;

public class ConfigurationParser {

    public ConfigurationParser() {
        errorHandler = new ConfigurationParser.DefaultConfigurationHandler();
    }

    public ConfigurationParser(ConfigurationErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public int parseBuffer(IToken token, String value, boolean autoFlush,
            boolean compatible) {
        // A missing value means the default of 8192 bytes, and no error is reported.
        if (value == null)
            return DEFAULT_BUFFER_SIZE;
        int bufferSize = 0;
        // Any case of "none" gives an unbuffered size of 0. Outside compatible mode only lowercase
        // is accepted, and turning buffering off without auto-flush is reported as a conflict.
        if (value.equalsIgnoreCase("none")) {
            if ((!compatible) && !value.equals("none")) {
                errorHandler.handleBufferCaseSensitive(token);
            }
            bufferSize = 0;
            if (!autoFlush) {
                errorHandler.handleBufferConfigConflict(token);
            }
        } else {
            String val = value.trim();
            int multiplier = 1;

            // jump to index of ones that's non-digits
            int i = 0;
            // i ends at the first non-digit, so val.substring(0, i) is the leading number.
            for (; i < val.length(); i++) {
                if (!Character.isDigit(val.charAt(i))) {
                    break;
                }
            }

            // Compatible mode is lenient. No leading digits, or an unknown suffix, silently yields
            // the default. A k/K suffix scales by 1024 and m/M by 1048576, so "8K" gives 8192. A
            // space ends the number, so "8 K" is read as 8.
            if (compatible) {
                if (i == 0) {
                    return DEFAULT_BUFFER_SIZE;
                } else if (i < val.length()) {
                    char c = val.charAt(i);
                    switch (c) {
                    case ' ':
                        break;
                    case 'k':
                    case 'K':
                        multiplier = 1024;
                        break;

                    case 'm':
                    case 'M':
                        multiplier = 1024 * 1024;
                        break;

                    default:
                        return DEFAULT_BUFFER_SIZE;
                    }
                }
            } else {
                // Strict mode requires digits followed by exactly lowercase "kb": "16kb" gives 16
                // * 1024 = 16384. Values such as "16", "16KB" or "16 kb" are reported as illegal
                // and yield the default.
                if (i > 0 && i < val.length()
                        && val.substring(i).equals("kb")) {
                    multiplier = 1024;
                } else {
                    errorHandler.handleBufferIllegalFormat(token);
                    return DEFAULT_BUFFER_SIZE;
                }
            }
            val = val.substring(0, i);
            bufferSize = parseInteger(token, val, DEFAULT_BUFFER_SIZE)
                    * multiplier;
        }
        return bufferSize;
    }

    private int parseInteger(IToken token, String value, int defValue) {
        Integer val = Integer.valueOf(value);

        if (val != null) {
            return val.intValue();
        }
        errorHandler.handleBufferIntegerError(token);
        return defValue;
    }

    public String parseContentType(IToken token, String value) {
        if (value == null) {
            return null;
        }

        String charsetEncoding = JspEncoder.getCharsetEncoding(value);

        if (charsetEncoding != null
                && !EncodingHelper.isValidForDecoding(charsetEncoding)) {
            errorHandler.handleIllegalContentTypeError(token);
        }
        return charsetEncoding;
    }

    private static class DefaultConfigurationHandler implements
            ConfigurationErrorHandler {
        public void handleBufferConfigConflict(IToken token) {
            throw new ConfigurationException(
                    "there is a conflict in web.xml, maybe you have set both flush and buffer");

        }

        public void handleBufferCaseSensitive(IToken token) {
            throw new ConfigurationException("none is case sensitive");
        }

        public void handleBufferIllegalFormat(IToken token) {
            throw new ConfigurationException("illegal buffer format");

        }

        public void handleBufferIntegerError(IToken token) {
            throw new ConfigurationException("buffer integer error");

        }

        public void handleIllegalContentTypeError(IToken token) {
            throw new ConfigurationException("illegal content type error");

        }
    }
    public static final int DEFAULT_BUFFER_SIZE = 8192;

    private ConfigurationErrorHandler errorHandler = null;

}
