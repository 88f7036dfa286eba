/*
 * Chooses a charset for text content from a byte-order mark, falling back to the platform's
 * file.encoding property, and builds readers and writers for it. Both reader methods share
 * _getReader, which buffers the stream, detects and skips a mark, and, when verification is asked
 * for, attempts a checked decode before falling back to an InputStreamReader. Both writer methods
 * share _getWriter, which takes the charset from the mark the caller found earlier, optionally
 * checks that the leading content can be encoded, and writes the mark back before returning the
 * writer.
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
 * Encoding implementation for text file.  Encoding is determined by examining
 * the byte-order-mark on the file.  If no BOM header is found, this
 * implementation uses the platform default encoding (file.encoding).
 */
public class TextEncoding implements IEncoding
{        
    /**
     * Read once when the class loads, so later changes to file.encoding do not affect this class.
     */
    private static final String DEFAULT_ENCODING = System.getProperty("file.encoding");
    private static final int CONTENT_SIZE = 32768;
    
    public Reader getVerifiedReader(InputStream file)
        throws IOException, UnsupportedCharsetException         
      {
             return this._getReader(file,true);
      }

  public Reader getReader(InputStream file) 
          throws IOException, UnsupportedCharsetException 
  {
            return this._getReader(file, false);
  }

        private Reader _getReader(InputStream file, boolean verify) throws IOException {
      byte[] cachedContent = null;                                
      String encoding = DEFAULT_ENCODING; 
    
    cachedContent =  EncodingHelper._getBytesFromStream(file);
    file.close();
    // The original stream is closed; all later reading works on this in-memory copy.
    file = new ByteArrayInputStream(cachedContent);                
    EncodingHelper.EncodingInfo ei = EncodingHelper.detectByteOrderMarkSignature(cachedContent);
    if (ei != null) {                
           encoding = ei.getCharset();
           // Skipping the mark on the copy keeps it out of the characters the fallback reader
           // returns.
           file.skip(ei.getMark().length);
        }
    if (verify) {
        // The checked decode starts after the mark: a three-byte mark in a 10-byte file decodes
        // bytes 3 through 9, a length of 7.
        int pos = (ei != null) ?
                   ei.getMark().length
                : 0;
        CharBuffer cb = EncodingHelper.verifiedDecode(cachedContent, pos, cachedContent.length - pos, encoding);                    
        
        if (cb != null) {
            if (cb.hasArray()) {
                return new EncodingReader(cb.array(), 0, cb.length(), encoding);
            }
            else {
                 return new EncodingReader(cb.toString().toCharArray(), encoding);
            }
        }
        else if (!EncodingHelper.ioSupported(encoding)) {
                 throw new UnsupportedCharsetException(encoding);
            }
     }                             
        
    return new InputStreamReader(file, encoding);
        
        }
    
    public Writer getWriter(OutputStream file, Reader content, byte[] discoveredBOM) throws IOException
       {
            return _getWriter(content, file, discoveredBOM, false);
     }

    public Writer getVerifiedWriter(OutputStream file, Reader content, byte[] discoveredBOM)
            throws IOException,
                    UnsupportedCharsetException
    {
        return _getWriter(content, file, discoveredBOM, true);
     }

        private Writer _getWriter(Reader contentReader, OutputStream file, byte[] bom, boolean verify) throws IOException {
        String encoding = DEFAULT_ENCODING;
        EncodingHelper.EncodingInfo ei = null;    
        // A null mark, or one that matches no known signature, leaves the platform default charset
        // in force.
        if (bom != null) { 
            ei = EncodingHelper.detectByteOrderMarkSignature(bom);    
        }    
         
        if (ei != null) {
            encoding = ei.getCharset();        
        }
        if (verify) {    
            // Verification needs content to check, so a missing reader is rejected up front.
            if (contentReader == null) {
                throw new IllegalArgumentException();
            }
            char[] content = null;
            // Marking before the bounded read and resetting after it leaves the reader where it
            // was, so the caller can still copy all of it through the returned writer; only the
            // first 32768 chars are checked.
            contentReader.mark(CONTENT_SIZE);
            content = EncodingHelper._getContentFromReader(contentReader, CONTENT_SIZE);
            contentReader.reset();        
            if (!EncodingHelper.canEncode(content, 0, content.length, encoding)) {
                throw new UnsupportedCharsetException(encoding);
            }
        }
        // The mark goes straight to the stream before the writer wraps it, so it precedes all
        // text; a detected mark whose isSupported is false is not written, though its charset is
        // still used.
        if (ei != null && ei.isSupported()) {
                      file.write(ei.getMark());
        }
        return new OutputStreamWriter(file, encoding);    
    }
        
}
