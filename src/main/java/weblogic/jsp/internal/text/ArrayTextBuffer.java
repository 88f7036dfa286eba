/*
 * Builds a string text buffer from a reader's whole content or from a character array.
 */
package weblogic.jsp.internal.text;

import java.io.IOException;
import java.io.Reader;

/**
 * A text buffer filled from a reader or a character array.
 */
public class ArrayTextBuffer extends StringTextBuffer
{
  public ArrayTextBuffer(Reader reader) throws IOException
  {
    super(readAll(reader));
  }

  public ArrayTextBuffer(char[] chars)
  {
    super(new String(chars));
  }

  static String readAll(Reader reader) throws IOException
  {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    // Reads to end of stream in 8192-char chunks; the reader is left open.
    for (int n; (n = reader.read(buf)) != -1; ) {
      sb.append(buf, 0, n);
    }
    return sb.toString();
  }
}
