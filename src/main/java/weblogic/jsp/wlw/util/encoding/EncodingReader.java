package weblogic.jsp.wlw.util.encoding;

import java.io.CharArrayReader;

/**
 * Already decoded text, with the character set it was decoded with.
 */
public class EncodingReader extends EncodingAwareReader
{
  /**
   * Reads length chars starting at offset. The encoding only records how the chars were decoded.
   */
  public EncodingReader(char[] chars, int offset, int length, String encoding)
  {
    super(new CharArrayReader(chars, offset, length), encoding);
  }

  public EncodingReader(char[] chars, String encoding)
  {
    super(new CharArrayReader(chars), encoding);
  }
}
