/*
 * Forwards reads, skip, available, close and the mark calls to the one stream it wraps, so a
 * subclass overrides only the calls it changes.
 */
package weblogic.jsp.wlw.util.filesystem.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream handing every call to the stream it wraps; subclasses add to close.
 */
public class InputStreamWrapper extends InputStream
{
  protected final InputStream _is;

  public InputStreamWrapper(InputStream is)
  {
    _is = is;
  }

  public int read() throws IOException { return _is.read(); }

  /**
   * read(byte[]) is not overridden here: InputStream's version calls this three-argument read, so
   * it reaches the wrapped stream too.
   */
  public int read(byte[] b, int off, int len) throws IOException { return _is.read(b, off, len); }

  public long skip(long n) throws IOException { return _is.skip(n); }

  public int available() throws IOException { return _is.available(); }

  public void close() throws IOException { _is.close(); }

  public synchronized void mark(int readlimit) { _is.mark(readlimit); }

  public synchronized void reset() throws IOException { _is.reset(); }

  public boolean markSupported() { return _is.markSupported(); }
}
