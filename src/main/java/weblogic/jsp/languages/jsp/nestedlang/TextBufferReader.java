/*
 * Streams an ITextBuffer through the Reader API by keeping one position into it; both read methods
 * advance it, and mark and reset save and restore it.
 */
package weblogic.jsp.languages.jsp.nestedlang;

import java.io.Reader;

import weblogic.jsp.compiler.ITextBuffer;

/**
 * Reads the text of a text buffer.
 */
public class TextBufferReader extends Reader
{
  private final ITextBuffer _buffer;
  private int _pos;
  private int _mark;

  public TextBufferReader(ITextBuffer buffer)
  {
    _buffer = buffer;
  }

  public ITextBuffer getTextBuffer()
  {
    return _buffer;
  }

  public int read(char[] cbuf, int off, int len)
  {
    int left = _buffer.getSize() - _pos;
    // Once the position reaches the buffer's size each read returns -1; before that, a len of 0
    // returns 0.
    if (left <= 0) {
      return -1;
    }
    int n = Math.min(len, left);
    _buffer.getText(_pos, n, cbuf, off);
    _pos += n;
    return n;
  }

  public int read()
  {
    return _pos < _buffer.getSize() ? _buffer.getChar(_pos++) : -1;
  }

  public boolean markSupported()
  {
    return true;
  }

  public void mark(int readAheadLimit)
  {
    _mark = _pos;
  }

  public void reset()
  {
    _pos = _mark;
  }

  public void close()
  {
  }
}
