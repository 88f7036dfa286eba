package weblogic.jsp.wlw.filesystem.spi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import weblogic.jsp.wlw.filesystem.IFile;

/**
 * How files of one kind are decoded and encoded. The verified forms fail when the content does
 * not map to the chosen character set.
 */
public interface IEncoding
{
  /** Where a file is read, e.g. the CPL compiling it; handed to a ContextSensitive encoding. */
  interface Context
  {
  }

  /** An encoding that may depend on the file and the context it is read in. */
  interface ContextSensitive
  {
    /**
     * Picks the encoding for reading f in context.
     */
    IEncoding getContextEncoding(IFile f, Context context);
  }

  Reader getReader(InputStream in) throws IOException;

  Reader getVerifiedReader(InputStream in) throws IOException;

  /**
   * content is the text to be written; discoveredBOM is the byte order mark found in the file, if
   * any.
   */
  Writer getWriter(OutputStream out, Reader content, byte[] discoveredBOM) throws IOException;

  Writer getVerifiedWriter(OutputStream out, Reader content, byte[] discoveredBOM) throws IOException;
}
