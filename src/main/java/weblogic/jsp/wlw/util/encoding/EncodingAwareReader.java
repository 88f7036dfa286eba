package weblogic.jsp.wlw.util.encoding;

import java.io.FilterReader;
import java.io.Reader;

/**
 * A reader that tells which character set decoded its text.
 */
public class EncodingAwareReader extends FilterReader
{
  private final String _encoding;

  public EncodingAwareReader(Reader in, String encoding)
  {
    super(in);
    // The name is only reported; the wrapped reader has already decoded the text.
    _encoding = encoding;
  }

  public String getEncoding()
  {
    return _encoding;
  }
}
