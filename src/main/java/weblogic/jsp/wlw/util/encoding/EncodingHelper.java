package weblogic.jsp.wlw.util.encoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Vector;

import weblogic.jsp.wlw.filesystem.spi.IEncoding;
import weblogic.jsp.wlw.filesystem.spi.IEncodingDetector;
import weblogic.utils.encoders.ThreadLocalCoders;

/**
 * A helper class that detects the encoding of byte and char streams from a
 * byte order mark (BOM) signature, from an encoding declared in the content
 * header (found by the IEncodingDetector), or from the detector's guess and
 * default.
 *
 * Whether a BOM takes precedence over a declared encoding is decided by
 * IEncodingDetector.isBomPreferred().
 *
 * This class also checks that content can actually be decoded or encoded in
 * the encoding that was discovered.
 *
 * <b>
 * Streams and readers passed to the detection methods must support mark() and
 * reset(), like BufferedInputStream and BufferedReader.
 * </b>
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class
  EncodingHelper
{
  // default platform encoding
  public static String DEFAULT_ENCODING = System.getProperty("file.encoding");

  private static final String UTF8_ENCODING       = "UTF-8";
  private static final String UTF16_BE_ENCODING   = "UTF-16BE";
  private static final String UTF16_LE_ENCODING   = "UTF-16LE";
  private static final String UTF32_BE_ENCODING   = "UTF-32BE";
  private static final String UTF32_LE_ENCODING   = "UTF-32LE";

  // byte order marks
  public static final byte[] EMPTY_MARK     = {};
  // Standard byte order marks; detection tests UTF-32LE before UTF-16LE because FF FE is a prefix
  // of FF FE 00 00.
  public static final byte[] UTF8_MARK      = {(byte) 0xef, (byte) 0xbb, (byte) 0xbf};
  public static final byte[] UTF16_BE_MARK  = {(byte) 0xfe, (byte) 0xff};
  public static final byte[] UTF16_LE_MARK  = {(byte) 0xff, (byte) 0xfe};
  public static final byte[] UTF32_BE_MARK  = {(byte) 0x00, (byte) 0x00, (byte) 0xfe, (byte) 0xff};
  public static final byte[] UTF32_LE_MARK  = {(byte) 0xff, (byte) 0xfe, (byte) 0x00, (byte) 0x00};
  // Length of the longest mark (UTF-32), added to header read-ahead sizes.
  public static final int BOM_SIZE          = 4;

  // Shared Encoding Infos for the recognized byte order marks.
  private static final EncodingInfo EI_UTF8 = new EncodingInfo(UTF8_ENCODING, UTF8_MARK);
  private static final EncodingInfo EI_UTF16_BE = new EncodingInfo(UTF16_BE_ENCODING, UTF16_BE_MARK);
  private static final EncodingInfo EI_UTF16_LE = new EncodingInfo(UTF16_LE_ENCODING, UTF16_LE_MARK);
  private static final EncodingInfo EI_UTF32_BE = new EncodingInfo(UTF32_BE_ENCODING, UTF32_BE_MARK);
  private static final EncodingInfo EI_UTF32_LE = new EncodingInfo(UTF32_LE_ENCODING, UTF32_LE_MARK);




  /**
   * An internal helper class to represent encoding info: a charset name and
   * its byte order mark.
   */
  public static class
    EncodingInfo
    implements IEncoding
  {

    private byte[] _mark;
    private String _charset;
    private boolean _supported;

    /**
     * 32 << 10 = 32768 chars read ahead when verifying content before writing.
     */
    private static final int CONTENT_SIZE = (32 << 10);

    /**
     * Returns a Reader that decodes the stream in _charset without checking
     * that the bytes actually map to this charset.
     * @param in Byte stream to be processed.
     * @return A Reader for <code>in</code> in _charset.
     * @throws IOException The charset is not supported by the IO subsystem.
     */
    public Reader
      getReader
      (
        final InputStream in
      )
      throws IOException
    {
      return new InputStreamReader(in, _charset);
    }


    /**
     * This method should be used if the user needs to know if the Reader
     * returned actually maps all the bytes in the InputStream to this Charset.
     * Note that this method will copy the contents of the stream into memory,
     * so use with cautious memory resources.
     * @param in Byte stream to be processed.
     * @return A Reader over the decoded content.
     * @throws IOException Stream cannot be processed.
     * @throws UnsupportedCharsetException The content could not be verified
     *     and the charset is not supported by the IO subsystem.
     */
    public Reader
      getVerifiedReader
      (
        InputStream in
      )
      throws IOException, UnsupportedCharsetException
    {
      // Reads the whole stream into memory; large input can exhaust the heap.
      byte[] bytes = _getBytesFromStream(in);

      in.close();
      in = new ByteArrayInputStream(bytes);

      // Decoding starts after this encoding's mark, so the mark is assumed to be at the stream
      // start.
      int pos = _mark.length;

      CharBuffer chars = verifiedDecode(bytes, pos, bytes.length - pos, _charset);

      if (chars != null)
      {
        if (chars.hasArray())
        {
          return new EncodingReader(chars.array(), 0, chars.length(), _charset);
        }
        else
        {
          return new EncodingReader(chars.toString().toCharArray(), _charset);
        }
      }
      else
      if (!ioSupported(_charset))
      {
        throw new UnsupportedCharsetException(_charset);
      }

      // Reached only when strict decoding failed but the IO subsystem accepts the charset, so the
      // Reader decodes without verification.
      return getReader(in);
    }


    /**
     * Writes the byte order mark to <code>out</code> and returns a Writer that
     * encodes in _charset, without checking the content.
     * @param out The output stream to receive the chars written.
     * @param content Not used.
     * @param discoveredBOM Not used.
     * @return A Writer in _charset.
     * @throws IOException The mark cannot be written or the charset is not
     *     supported.
     */
    public Writer
      getWriter
      (
        final OutputStream out,
        Reader content,
        byte[] discoveredBOM
      )
      throws IOException
    {
      // The mark is written before any content; for the empty mark nothing is written.
      out.write(_mark);
      return new OutputStreamWriter(out, _charset);
    }


    /**
     * Like getWriter, but first checks that the start of the content can be
     * encoded in _charset and throws an UnsupportedCharsetException if not.
     * The content reader must support mark(), otherwise an
     * IllegalArgumentException is thrown.
     * @param out The output stream to receive the chars written.
     * @param contentReader A reader to the char content.
     * @param discoveredBOM The byte order mark expected to equal this mark.
     * @return A Writer in _charset.
     * @throws IOException The content cannot be processed.
     * @throws UnsupportedCharsetException The content cannot be encoded in
     *     _charset.
     */
    public Writer
      getVerifiedWriter
      (
        final OutputStream out,
        final Reader contentReader,
        byte[] discoveredBOM
      )
      throws IOException, UnsupportedCharsetException
    {
      // Checked only when assertions are enabled.
      assert (
        _mark.length == discoveredBOM.length &&
        EncodingHelper.byteArrayEqual(_mark, 0, discoveredBOM, 0, _mark.length)
      );

      if (contentReader == null || !contentReader.markSupported())
        throw new IllegalArgumentException();

      char[] content = null;

      // Mark before reading so reset returns the reader to the start for the real write.
      contentReader.mark(CONTENT_SIZE);

      content = _getContentFromReader(contentReader, CONTENT_SIZE);

      // Only the first CONTENT_SIZE chars are checked; later content may still fail to encode.
      contentReader.reset();

      if (!EncodingHelper.canEncode(content, 0, content.length, _charset))
      {
        throw new UnsupportedCharsetException(_charset);
      }

      return getWriter(out, contentReader, discoveredBOM);
    }

    private
      EncodingInfo
      (
        final String encoding,
        final byte[] mark
      )
    {
      _mark = mark;
      _charset = encoding;
      // Computed once at construction, so support is fixed per JVM.
      _supported = EncodingHelper.isValidForDecoding(encoding);
    }


    /**
     * Returns the Charset associated with this EncodingInfo instance.
     * @return The charset name.
     */
    public String
      getCharset()
    {
      return _charset;
    }


    /**
     * Returns the BOM of this encoding.
     * @return The byte order mark.
     */
    public byte[]
      getMark()
    {
      return _mark;
    }


    /**
     * If this encoding can be decoded on this platform.
     * @return True if the charset is supported for decoding.
     */
    public boolean
      isSupported()
    {
      return _supported;
    }
  }

  // Exposes the internal buffer so re-encoded bytes can be compared without copying.
  private static final class ByteArrayOutputStreamWithBuffer extends ByteArrayOutputStream {
      public ByteArrayOutputStreamWithBuffer(int size) {
          super(size);
      }
      public byte[] getBuffer() {
          return buf;
      }
  }

  /**
   * Constructs a Reader from the given InputStream and attempts to determine
   * the encoding to assign to this Reader as described in the class javadoc.
   *
   * @param detector Gives access to the state needed to detect the char set.
   * @param in Byte stream to be processed.
   * @param validate Will make the reader throw an UnsupportedCharsetException
   *     if the content does not map 100% to the character set appropriately.
   * @return A Reader from the InputStream with the appropriate charset.
   * @throws IOException Thrown from the stream if content cannot be processed.
   */
  public static Reader
    getReader
    (
      final IEncodingDetector detector,
      InputStream in,
      final boolean validate
    )
    throws IOException, UnsupportedCharsetException
  {
    byte[] bytes = null;

    if (validate)
    {
      // Validation needs the full content, so the stream is consumed and replaced by an in-memory
      // copy that supports mark.
      bytes = _getBytesFromStream(in);

      in.close();
      in = new ByteArrayInputStream(bytes);
    }

    String encoding = null;

    // Leaves in positioned after any BOM, so the reader below does not see it.
    encoding = determineCharsetForReader(detector, in);

    if (!isValidForDecoding(encoding))
    {
      // An unusable detected or declared name falls back to the detector default.
      encoding = detector.getDefaultEncoding();
    }

    if (validate)
    {
      // Decodes from where in now stands, so a BOM skipped on in is left out of the bytes checked here.
      int pos = bytes.length - in.available();
      CharBuffer chars = verifiedDecode(bytes, pos, bytes.length - pos, encoding);

      if (chars == null)
      {
        // Strict decoding failed even though the IO fallback inside verifiedDecode was tried.
        throw new UnsupportedCharsetException(encoding);
      }

      if (chars.hasArray())
      {
        return new EncodingReader(chars.array(), 0, chars.length(), encoding);
      }
      else
      {
        return new EncodingReader(chars.toString().toCharArray(), encoding);
      }
    }
    else
    if (!ioSupported(encoding))
    {
      throw new UnsupportedCharsetException(encoding);
    }

    Reader reader = new InputStreamReader(in, encoding);

    return new EncodingAwareReader(reader, encoding);
  }

  /**
   * Returns the string value of the encoding specified in the BOM, or null if
   * nothing.
   * @param detector Gives access to the state needed to detect the char set.
   * @param in Byte stream to be processed.
   * @return String representation of the encoding of the BOM in the byte
   *     stream, or null.
   * @throws IOException Cannot process the byte stream.
   */
  public static String
    getBomEncoding
    (
      final IEncodingDetector detector,
      final InputStream in
    )
    throws IOException
  {
    assert in.markSupported() : "Must pass in an InputStream that supports mark(), like BufferedInputStream";

    // Reads three bytes per preferred header char plus the longest BOM; for a header size of 100
    // that is 304 bytes.
    int max = (detector.getPreferredHeaderSize() * 3) + BOM_SIZE;
    in.mark(max);

    byte[] bytes = _getBytesFromStream(in, max);

    // Restores the stream, so this method never consumes input.
    in.reset();

    String encoding = null;

    EncodingInfo ei = detectByteOrderMarkSignature(bytes);

    if (ei != null && ei.isSupported())
    {
      encoding = ei.getCharset();
      return _convertIanaToJavaEncodings(encoding);
    }

    return encoding;
  }

  /**
   * Returns the String value representing the encoding of the InputStream
   * passed in (NOTE: InputStream.mark() / InputStream.reset() have to be
   * supported on the stream passed in). If a BOM signature is found, it is
   * skipped so that the stream is positioned at the start of the content;
   * otherwise the stream is left at its start.
   * @param detector Gives access to the state needed to detect the char set.
   * @param in Byte stream to be processed.
   * @return Discovered charset of the provided stream.
   * @throws IOException Stream cannot be processed.
   */
  public static String
    determineCharsetForReader
    (
      final IEncodingDetector detector,
      final InputStream in
    )
    throws IOException
  {
    assert in.markSupported() : "Must pass in an InputStream that supports mark(), like BufferedInputStream.";

    // Same read-ahead as getBomEncoding; the mark limit must cover these bytes or reset fails.
    int max = (detector.getPreferredHeaderSize() * 3) + BOM_SIZE;
    in.mark(max);

    byte[] bytes = _getBytesFromStream(in, max);

    in.reset();

    String encoding = null;

    String header = null;

    // skip looking for the declared encoding if we find a BOM
    // signature and the detector prefers it

    EncodingInfo ei = detectByteOrderMarkSignature(bytes);

    if (ei == null)
    {
      // nothing found, perform charset detection based off of the type
      encoding = detector.guessEncodingFamily(bytes);

      if (encoding == null) encoding = detector.getDefaultEncoding();

      // a declared encoding in the header overrides the guess

      try
      {
        // Decodes the whole read-ahead so the detector can search it for a declared encoding.
        header = new String(bytes, encoding);
      }
      catch (UnsupportedEncodingException uee)
      {
        throw new UnsupportedCharsetException(encoding);
      }
    }
    else
    {
      // skip the BOM in order to have the InputStream be at the
      // beginning of the content

      in.skip(ei._mark.length);

      // Thrown after the skip, so the stream has already moved past the BOM.
      if (!ei._supported) throw new UnsupportedCharsetException(ei._charset);

      encoding = ei._charset;
      // With a preferred BOM the header is never read, so a conflicting declaration is ignored.
      if (detector.isBomPreferred()) return _convertIanaToJavaEncodings(encoding);

      try
      {
        // Decodes only what follows the BOM.
        header = new String(bytes, ei._mark.length, bytes.length - ei._mark.length, encoding);
      }
      catch (UnsupportedEncodingException uee)
      {
        throw new UnsupportedCharsetException(encoding);
      }
    }

    String declaredEncoding = detector.findDeclaredEncoding(header);

    // A declared encoding wins over a BOM not preferred by the detector and over the guess.
    encoding = ((declaredEncoding != null) ? declaredEncoding : encoding);

    if (encoding != null) encoding = _convertIanaToJavaEncodings(encoding);

    return encoding;
  }

  /**
   * Returns an OutputStreamWriter in the encoding declared in the content, or
   * in the detector's default encoding if none valid is declared.
   * @param detector Gives access to the state needed to detect the char set.
   * @param contentReader A reader to char content; must support mark().
   * @param out The output stream to receive the chars written.
   * @param validate Will make the method throw an EncodingHelperException if
   *     the start of the content can not be written under the chosen
   *     encoding.
   * @return An OutputStreamWriter that comes from the discovered or default
   *     encoding.
   * @throws IOException The contentReader cannot be processed.
   * @throws UnsupportedCharsetException The encoding found is not supported.
   */
  public static OutputStreamWriter
    getWriter
    (
      final IEncodingDetector detector,
      final Reader contentReader,
      final OutputStream out,
      final boolean validate
    )
    throws IOException, UnsupportedCharsetException
  {
    assert contentReader.markSupported() : "Must pass in a Reader that supports mark(), like BufferedReader.";

    char[] content = null;

    if (validate)
    {
      // The validated sample is 64 chars per header char, much larger than the part searched for a
      // declaration.
      int hsize = (detector.getPreferredHeaderSize() * 64);

      contentReader.mark(hsize);

      content = _getContentFromReader(contentReader, hsize);

      // Reset before detection, which marks and reads the reader again.
      contentReader.reset();
    }

    String declaredEncoding = determineCharsetForWriter(detector, contentReader);

    String encoding = declaredEncoding;

    if (!isValidForEncoding(encoding))
    {
      encoding = detector.getDefaultEncoding();
    }

    // Validation covers only the sampled start; a declared encoding passes through only if valid
    // for encoding.
    if (validate && !canEncode(content, 0, content.length, encoding))
    {
      // the content cannot be entirely represented in the chosen encoding
      throw new EncodingHelperException(encoding, declaredEncoding);
    }

    return new OutputStreamWriter(out, encoding);
  }

  /**
   * Returns the String representation of the declared encoding in the char
   * content contained by <code>content</code> reader.
   * @param detector Gives access to the state needed to detect the char set.
   * @param content Stream of chars to be processed.
   * @return Charset discovered on the stream.
   * @throws IOException Stream cannot be processed.
   */
  public static String
    determineCharsetForWriter
    (
      final IEncodingDetector detector,
      final Reader content
    )
    throws IOException
  {
    assert content.markSupported() : "Must pass in a Reader that supports mark(), like BufferedReader.";

    String encoding = null;

    int mlen = detector.getPreferredHeaderSize();

    content.mark(mlen);

    char[] chars = _getContentFromReader(content, mlen);

    content.reset();

    // Null when no encoding is declared; callers then take the default.
    encoding = detector.findDeclaredEncoding(new String(chars));

    if (encoding != null) encoding = _convertIanaToJavaEncodings(encoding);

    return encoding;
  }

  /**
   * This method will go through the byte stream passed in looking for a
   * recognized BOM signature.
   * @param byteBuffer The content to be processed.
   * @return An EncodingInfo instance if found, or null.
   */
  public static EncodingInfo
    detectByteOrderMarkSignature
    (
      final byte[] byteBuffer
    )
  {
    EncodingInfo returnEI = null;
    // UTF-8 is tried first; its EF BB BF cannot be confused with the other marks.
    if (_startsWith(byteBuffer, UTF8_MARK))
    {
      returnEI = EI_UTF8;
    }
    else
    if (_startsWith(byteBuffer, UTF32_LE_MARK))
    {
      returnEI = EI_UTF32_LE;
    }
    else
    if (_startsWith(byteBuffer, UTF32_BE_MARK))
    {
      returnEI = EI_UTF32_BE;
    }
    else
    if (_startsWith(byteBuffer, UTF16_LE_MARK))
    {
      returnEI = EI_UTF16_LE;
    }
    else
    if (_startsWith(byteBuffer, UTF16_BE_MARK))
    {
      returnEI = EI_UTF16_BE;
    }

    return returnEI;
  }

  /**
   * Evaluates the presumed content of <code>byteBuffer</code> to identify an
   * approximate content family and determine the specific encoding as declared
   * (or expected) given the content family identified.
   * @param detector Gives access to the state needed to detect the char set.
   * @param byteBuffer The content to be processed.
   * @return String representation of the encoding found.
   */
  public static String
    detectCharset
    (
      final IEncodingDetector detector,
      final byte[] byteBuffer
    )
  {
    String encoding = detector.guessEncodingFamily(byteBuffer);

    if (encoding == null) encoding = detector.getDefaultEncoding();

    // When the name cannot be decoded, the guessed or default name is returned without reading any
    // declaration.
    if (isValidForDecoding(encoding))
    {
      try
      {
        String snippet = new String(byteBuffer, encoding);

        String declaredEncoding = detector.findDeclaredEncoding(snippet);

        if (declaredEncoding != null)
          encoding = _convertIanaToJavaEncodings(declaredEncoding);
      }
      catch (UnsupportedEncodingException e)
      {
        throw new UnsupportedCharsetException(encoding);
      }
    }

    return encoding;
  }

  /**
   * Returns whether or not two encodings specified as strings refer to the same
   * character encoding.  Two encodings are considered the same under one of the
   * following circumstances:
   *
   * <ul>
   * <li>The two encodings are equal Strings</li>
   * <li>Both are valid {@link java.nio.charset.Charset Charset} names that
   * refer to the same encoding, regardless of case. Note this includes valid
   * aliases for the same encoding. Example: UTF8 and UTF-8</li>
   * <li>One is UTF-16 and the other UTF-16LE or UTF-16BE, or one is UTF-32
   * and the other UTF-32LE or UTF-32BE</li>
   * </ul>
   *
   * @param from Encoding of from side of two referents to be compared.
   * @param to Encoding of to side of two referents to be compared.
   * @return True if the encodings are equivalent.
   */
  public static boolean
    isEncodingMatches
    (
      final String from,
      final String to
    )
  {
    // Throws NullPointerException when from is null.
    if (from.equals(to))
    {
      return true;
    }

    Charset fromCharset = null;

    Charset toCharset = null;

    try
    {
      fromCharset = Charset.forName(from);

      toCharset = Charset.forName(to);
    }
    catch (IllegalCharsetNameException e)
    {
      return false;
    }
    catch (UnsupportedCharsetException e)
    {
      return false;
    }

    String fromCharsetCanonicalName = fromCharset.name();

    String toCharsetCanonicalName = toCharset.name();

    // Canonical names make aliases equal, for example UTF8 and UTF-8.
    if (fromCharsetCanonicalName.equals(toCharsetCanonicalName))
    {
      return true;
    }
    else
    if ((fromCharsetCanonicalName.equals("UTF-16BE")) || (fromCharsetCanonicalName.equals("UTF-16LE")))
    {
      return (toCharsetCanonicalName.equals("UTF-16"));
    }
    else
    if ((toCharsetCanonicalName.equals("UTF-16BE")) || (toCharsetCanonicalName.equals("UTF-16LE")))
    {
      return (fromCharsetCanonicalName.equals("UTF-16"));
    }
    else
    if ((fromCharsetCanonicalName.equals("UTF-32BE")) || (fromCharsetCanonicalName.equals("UTF-32LE")))
    {
      return (toCharsetCanonicalName.equals("UTF-32"));
    }
    else
    if ((toCharsetCanonicalName.equals("UTF-32BE")) || (toCharsetCanonicalName.equals("UTF-32LE")))
    {
      return (fromCharsetCanonicalName.equals("UTF-32"));
    }

    return false;
  }

  /**
   * Returns true if the charset can encode, also for charsets unknown to
   * java.nio that are supported via the IO subsystem.
   * @param charset The charset name.
   * @return True if the charset can be used for encoding.
   */
  public static boolean
    isValidForEncoding
    (
      final String charset
    )
  {
    boolean valid = false;
    try
    {
      Charset cs = Charset.forName(charset);

      valid = cs.canEncode();
    }
    catch (Exception e)
    {
    }

    // Names unknown to java.nio, or charsets that cannot encode, may still work through java.io.
    if (!valid) valid = ioSupported(charset);

    return valid;
  }

  /**
   * Returns true if the charset is supported, also for charsets unknown to
   * java.nio that are supported via the IO subsystem.
   * @param charset The charset name.
   * @return True if the charset can be used for decoding.
   */
  public static boolean
    isValidForDecoding
    (
      final String charset
    )
  {
    boolean valid = false;
    try
    {
      // Exceptions from illegal or null names are swallowed and count as unsupported.
      valid = Charset.isSupported(charset);
    }
    catch (Exception e)
    {
    }

    if (!valid) valid = ioSupported(charset);

    return valid;
  }

  /**
   * Returns true if the sample can be encoded in the charset presented. For
   * charsets that java.nio cannot handle, falls back to whether the IO
   * subsystem supports the charset.
   * @param sample The chars to check.
   * @param offset Start of the chars to check.
   * @param length Number of chars to check.
   * @param charset The charset name.
   * @return True if the sample can be encoded.
   */
  public static boolean
    canEncode
    (
      final char[] sample,
      int offset,
      int length,
      final String charset
    )
  {
    boolean supported = false;

    try
    {
      Charset cs = Charset.forName(charset);

      // Charset.forName throws rather than returning null, so unknown names reach the catch block
      // instead.
      if (cs == null && ioSupported(charset)) return true;

      supported = cs.canEncode();

      if (supported)
        supported = ThreadLocalCoders.getEncoder(charset).canEncode(CharBuffer.wrap(sample, offset, length));
    }
    catch (Exception e)
    {
        // For names java.nio rejects, only IO support is checked, not the sample.
        supported = ioSupported(charset);
    }

    return supported;
  }

  /**
   * Returns true doing strict decoding of sample using charset passed in, or
   * if the IO subsystem supports the charset.
   * @param sample The bytes to check.
   * @param offset Start of the bytes to check.
   * @param length Number of bytes to check.
   * @param charset The charset name.
   * @return True if the sample can be decoded.
   */
  public static boolean
    canDecode
    (
      final byte[] sample,
      final int offset,
      final int length,
      final String charset
    )
  {
    boolean supported =
      (verifiedDecode(sample, offset, length, charset) != null);

    // An IO-supported charset counts as decodable even if the bytes are malformed for it.
    if (!supported) supported = ioSupported(charset);

    return supported;
  }

  private static boolean
    byteArrayEqual
    (
      byte[] rgb1,
      int offset1,
      byte[] rgb2,
      int offset2,
      int length
    )
  {
    // A range running past either array counts as unequal, never as an index error.
    if (rgb1.length < offset1 + length || rgb2.length < offset2 + length)
      return false;

    for (int i = 0; i < length; i++)
    {
      if (rgb1[i + offset1] != rgb2[i + offset2])
        return false;
    }

    return true;
  }

  private static char[] getArray (final CharBuffer buffer) {
      if (buffer.hasArray()) {
          char[] arry = buffer.array();
          // Returns the backing array only when it is exactly the buffer length; otherwise copies
          // the first length chars.
          if (arry.length == buffer.length())
              return arry;
          char[] ret = new char [buffer.length()];
          System.arraycopy(arry, 0, ret, 0, ret.length);
          return ret;
      }
      return buffer.toString().toCharArray();
  }

  /*
   * Returns a CharBuffer if this identifies itself as a decodeable byte array,
   * or null if this cannot be validated as decodable. Charsets unknown to
   * java.nio are checked by decoding with the IO subsystem and comparing the
   * re-encoded bytes with the original ones.
   */
  public static CharBuffer
    verifiedDecode
    (
      final byte[] bytes,
      int offset,
      int length,
      final String charset
    )
  {
    Charset cs = null;

    try
    {
      // IllegalCharsetNameException is not caught here and propagates to the caller.
      cs = Charset.forName(charset);
    }
    catch (java.nio.charset.UnsupportedCharsetException e)
    {
      // handled below through InputStreamReader and OutputStreamWriter
    }

    if (cs != null)
    {
      CharBuffer chars = null;

      try
      {
        // REPORT makes malformed or unmappable bytes throw, so null signals failure rather than
        // substituted chars.
        chars = ThreadLocalCoders.getDecoder(charset).
          onMalformedInput(CodingErrorAction.REPORT).
          onUnmappableCharacter(CodingErrorAction.REPORT).
          decode(ByteBuffer.wrap(bytes, offset, length));

        return chars;
      }
      catch (Exception e)
      {
      }
    }
    else
    {
      try
      {

        // Round trip check: each decoded chunk is re-encoded and must equal the next original
        // bytes.
        Reader reader = new InputStreamReader(new ByteArrayInputStream(bytes, offset, length), charset);
        StringBuffer buf = new StringBuffer();
        int ibCur = offset, cbRemain = length;

        char[] rgch = new char[1024];

        // re-encoded bytes of each chunk of decoded chars
        ByteArrayOutputStreamWithBuffer baos = new ByteArrayOutputStreamWithBuffer(2048);
        // Stops once the re-encoded byte count covers length, or at end of input.
        for (Writer writer = new OutputStreamWriter(baos, charset); cbRemain > 0;) {
            int cch = reader.read(rgch);
            if (cch < 0)
                break;
            // Reset per chunk so the buffer holds only this chunk's bytes at index 0.
            baos.reset();
            writer.write(rgch, 0, cch);
            writer.flush();

            int cb = baos.size();
            if (!byteArrayEqual(bytes, ibCur, baos.getBuffer(), 0, cb))
                return null;
            buf.append(rgch, 0, cch);
            // Advance by the re-encoded byte count so the next comparison lines up with the
            // original bytes.
            cbRemain -= cb;
            ibCur += cb;
        }
        return CharBuffer.wrap(buf);
      }
      catch (Exception e)
      {
      }
    }

    return null;
  }

  public static boolean
    ioSupported
    (
      final String charset
    )
  {
    // Null is rejected here because String.getBytes would throw NullPointerException.
    if (charset == null) return false;

    try
    {
      "is supported".getBytes(charset);

      return true;
    }
    catch (Exception e)
    {
      return false;
    }

  }

  /**
   * Returns whether a byte array starts with the given bytes.
   * @param b1 Byte stream to be processed.
   * @param b2 The byte array BOM signature to look for.
   * @return True if <code>b1</code> starts with <code>b2</code>.
   */
  public static boolean
    _startsWith
    (
      final byte[] b1,
      final byte[] b2
    )
  {
    // A buffer shorter than the mark can never match, so short or empty input yields no BOM.
    if (b1.length < b2.length) return false;

    for (int i = 0; i < b2.length; i++)
    {
      if (b1[i] != b2[i]) return false;
    }

    return true;
  }

  /**
   * This gets the extension of the filename passed in, in lower case.
   * @param filename The name of the file whose extension is requested.
   * @return The extension of the filename in lower case.
   */
  public static String
    _getExtension
    (
      final String filename
    )
  {
    int dot = filename.lastIndexOf('.');
    if (dot > -1)
    {
      ++dot;

      // A name ending in a dot yields an empty extension, the same as no dot.
      return filename.substring(dot).toLowerCase();
    }

    return "";
  }

  /**
   * Utility method used to allocate a char buffer from a Reader.
   * @param reader Stream of chars to be processed.
   * @param length Size of segment to return.
   * @return The segment of characters described by (<code>length</code>).
   * @throws IOException Thrown if <code>reader</code> cannot be processed.
   */
  public static char[]
    _getContentFromReader
    (
      final Reader reader,
      final int length
    )
    throws IOException
  {
    char[] chars = new char[length];

    // read in a loop because a single read may return fewer chars

    int amt = 0;

    while (amt < length)
    {
      int c = reader.read(chars, amt, length - amt);

      // End of input ends the read early; the result is trimmed to what was read.
      if (c < 0) break;

      amt += c;
    }

    if (amt != length)
    {
      char[] temp = new char[amt];

      System.arraycopy(chars, 0, temp, 0, amt);

      chars = temp;
    }

    return chars;
  }

  /**
   * Reads all remaining chars of the reader.
   * @param reader Stream of chars to be processed.
   * @return The contents of <code>reader</code> as a string.
   * @throws IOException Thrown if <code>reader</code> cannot be processed.
   */
  public static String
    _getContentFromReader
    (
      final Reader reader
    )
    throws IOException
  {
    StringBuffer buffer = new StringBuffer(2048);

    char[] chars = new char[2048];

    int amt = 0;

    while ((amt = reader.read(chars)) > -1)
    {
      buffer.append(chars, 0, amt);
    }

    return buffer.toString();
  }



  /**
   * Utility method used to allocate a byte buffer from an InputStream.
   * @param in Source stream of bytes.
   * @param max Maximum number of bytes to fetch.
   * @return Buffer of bytes fetched from <code>in</code> with length either
   *     <code>max</code> or less depending on the size of <code>in</code>.
   * @throws IOException Thrown if Stream cannot be processed.
   */
  public static byte[]
    _getBytesFromStream
    (
      final InputStream in,
      final int max
    )
    throws IOException
  {
    // read in a loop because a single read may return fewer bytes

    int amt = 0;
    // Allocates max bytes up front even when the stream is shorter.
    byte[] buf = new byte[max];
    byte[] ret = buf;
    while (amt < max)
    {
      int b = in.read(buf, amt, max - amt);
      if (b < 0) break;
      amt += b;
    }
    // A short result means end of stream; the caller relies on this.
    if (amt < max)
    {
      ret = new byte[amt];
      System.arraycopy(buf, 0, ret, 0, amt);
    }
    return ret;
  }



  /**
   * This method will throw an OutOfMemoryError for a large enough stream.
   * <b>Use with caution</b>
   * @param in InputStream to have its contents retrieved.
   * @return Entire source of <code>in</code> as a byte buffer.
   * @throws IOException Exception from the stream.
   */
  public static byte[]
    _getBytesFromStream
    (
      final InputStream in
    )
    throws IOException
  {
    Vector v = new Vector(16);

    byte[] rgb = null;

    int cTotal = 0, cMax = (1 << 10) /* 1K */;

    do
    {
      // Chunk sizes go 4K, 16K, 64K, then stay at 64K.
      if (cMax < (1 << 16) /* 64K */) cMax *= 4;

      rgb = _getBytesFromStream(in, cMax);

      v.add(rgb);

      cTotal += rgb.length;
    }
    while (rgb.length == cMax);

    byte[] rgbResult = new byte[cTotal];

    int cRead = 0;

    for (int i = 0; i < v.size(); i++)
    {
      rgb = (byte[]) v.get(i);

      System.arraycopy(rgb, 0, rgbResult, cRead, rgb.length);

      cRead += rgb.length;
    }

    return rgbResult;
  }

  /**
   * Maps an IANA encoding name that is not supported on this platform to its
   * Java name, if a mapping is known.
   * @param encoding The encoding name.
   * @return The mapped name, or <code>encoding</code> itself.
   */
  public static String
    _convertIanaToJavaEncodings
    (
      final String encoding
    )
  {
    String iana = null;

    // Only names this platform cannot decode are mapped; supported names are returned unchanged.
    if (encoding != null && !isValidForDecoding(encoding))
    {
      iana = EncodingMap.getIANA2JavaMapping(encoding);
    }

    return ((iana != null) ? iana : encoding);
  }
}
