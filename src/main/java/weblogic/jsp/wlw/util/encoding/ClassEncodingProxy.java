/*
 * Stands in for an IEncoding given by class name: the first call to any method loads the class
 * with this class's loader, makes it through its no-argument constructor and keeps it, then every
 * method passes through to that instance.
 */
package weblogic.jsp.wlw.util.encoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.filesystem.spi.IEncoding;

/**
 * An encoding named by its class; the class is loaded and instantiated on first use.
 */
public class ClassEncodingProxy implements IEncoding, IEncoding.ContextSensitive
{
  private final String _className;
  private IEncoding _encoding;

  public ClassEncodingProxy(String className)
  {
    _className = className;
  }

  /**
   * Synchronized so concurrent first calls create one instance; a load failure throws
   * IllegalStateException and, leaving the field null, is retried on the next call.
   */
  private synchronized IEncoding get()
  {
    if (_encoding == null) {
      try {
        _encoding = (IEncoding) Class.forName(_className, true, getClass().getClassLoader())
          .getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot load encoding " + _className, e);
      }
    }
    return _encoding;
  }

  public IEncoding getContextEncoding(IFile f, Context context)
  {
    IEncoding enc = get();
    // When the loaded encoding is not ContextSensitive, it serves for every file and context.
    return enc instanceof ContextSensitive ? ((ContextSensitive) enc).getContextEncoding(f, context) : enc;
  }

  public Reader getReader(InputStream in) throws IOException { return get().getReader(in); }

  public Reader getVerifiedReader(InputStream in) throws IOException { return get().getVerifiedReader(in); }

  public Writer getWriter(OutputStream out, Reader content, byte[] bom) throws IOException
  {
    return get().getWriter(out, content, bom);
  }

  public Writer getVerifiedWriter(OutputStream out, Reader content, byte[] bom) throws IOException
  {
    return get().getVerifiedWriter(out, content, bom);
  }
}
