/*
 * Reads and writes properties content with the fixed charset ISO-8859-1 and ignores any byte-order
 * mark passed in. The verified reader buffers the whole stream, closes it and tries a checked
 * decode of the bytes. A decoded buffer is wrapped in an EncodingReader; otherwise a plain stream
 * reader over the cached bytes is returned once the charset is known to be supported for I/O. The
 * verified writer peeks at up to 32768 chars of the content reader through mark and reset, so the
 * caller's reader is back where it started when the writer is returned.
 */
package weblogic.jsp.wlw.util.encoding.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.CharBuffer;
import java.nio.charset.UnsupportedCharsetException;

import weblogic.jsp.wlw.filesystem.spi.IEncoding;
import weblogic.jsp.wlw.util.encoding.EncodingHelper;
import weblogic.jsp.wlw.util.encoding.EncodingReader;

/**
 * Properties files are always stored directly as ISO-8859-1.
 * If the content can be encoded then it will be encoded as ISO-8859-1,
 * else an encoding exception is thrown.
 */
public class PropertiesEncoding implements IEncoding
{     
    private static final String DEFAULT_ENCODING = "ISO-8859-1";
    /**
     * Upper bound, in chars, on how much content the verified writer checks; it is also the mark
     * read-ahead limit, so the reset after the bounded read stays valid.
     */
    private static final int CONTENT_SIZE = 32768;

    public Reader getVerifiedReader(InputStream file) throws IOException {
        byte[] cachedContent = EncodingHelper._getBytesFromStream(file);
        // The original stream is consumed and closed here, so the fallback reader must read from
        // an in-memory copy of the same bytes.
        file.close();
        file = new ByteArrayInputStream(cachedContent);
        CharBuffer cb = EncodingHelper.verifiedDecode(cachedContent, 0, cachedContent.length, DEFAULT_ENCODING);

        if (cb != null) {
            // An array-backed buffer hands its backing array over with the buffer's length,
            // avoiding a copy; otherwise the content is copied out through a String.
            if (cb.hasArray()) {
                return new EncodingReader(cb.array(), 0, cb.length(), DEFAULT_ENCODING);
            }
            else {
                return new EncodingReader(cb.toString().toCharArray(), DEFAULT_ENCODING);
            }
        }
        else if (!EncodingHelper.ioSupported(DEFAULT_ENCODING)) {
                throw new UnsupportedCharsetException(DEFAULT_ENCODING);
        }
        return new InputStreamReader(file, DEFAULT_ENCODING);
    }

    public Reader getReader(InputStream file) 
       throws IOException, UnsupportedCharsetException 
   { 
        return new InputStreamReader(file, DEFAULT_ENCODING);
    }

    public Writer getWriter(OutputStream file, Reader content, byte[] discoveredBOM) 
      throws IOException 
   {
        return new OutputStreamWriter(file, DEFAULT_ENCODING);
   }

    public Writer getVerifiedWriter(OutputStream file, Reader contentReader, byte[] discoveredBOM) 
           throws IOException, UnsupportedCharsetException
    {
        // no BOM needed anyway
        char[] content = null;
        
        // The content reader must support mark, and only the first 32768 chars are checked against
        // the charset before the writer is returned.
        contentReader.mark(CONTENT_SIZE);
        content = EncodingHelper._getContentFromReader(contentReader, CONTENT_SIZE);
        contentReader.reset();
        if (!EncodingHelper.canEncode(content, 0, content.length, DEFAULT_ENCODING)) {
            throw new UnsupportedCharsetException(DEFAULT_ENCODING);
        }
        return new OutputStreamWriter(file, DEFAULT_ENCODING); // no bom necessary
    }
}
