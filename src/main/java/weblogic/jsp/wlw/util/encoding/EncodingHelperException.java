package weblogic.jsp.wlw.util.encoding;

import java.nio.charset.UnsupportedCharsetException;

/**
 * The content can't be written in the encoding it declares.
 */
public class EncodingHelperException extends UnsupportedCharsetException
{
  /**
   * The encoding the content declares; the superclass's charset name is the one it failed in.
   */
  private final String _declaredEncoding;

  public EncodingHelperException(String encoding, String declaredEncoding)
  {
    super(encoding);
    _declaredEncoding = declaredEncoding;
  }

  public String getDeclaredEncoding()
  {
    return _declaredEncoding;
  }
}
