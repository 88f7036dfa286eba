package weblogic.jsp.wlw.filesystem.spi;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * A file system registered with FS under a scheme. Paths given with the scheme look like
 * "scheme:internalPath".
 */
public interface IFileSystem
{
  String getScheme();

  /**
   * Length of the "scheme:" prefix on paths of this file system.
   */
  int getPrefixLength();

  /** The file of a path with the scheme prefix. */
  InternalFile construct(String filePath);

  /**
   * Same as construct, for a path that lacks the scheme prefix.
   */
  InternalFile constructNoScheme(String internalPath);

  InternalFile constructRelative(InternalFile root, String relPath);

  /**
   * Keys identify and order files within this file system, as InternalFile.getKey does.
   */
  Comparable getKey(String filePath);

  Comparable getKeyNoScheme(String internalPath);

  /** The internal path (without scheme) of a URI of this scheme. */
  String getInternalPath(URI uri);

  InputStream getInputStream(InternalFile f) throws FileNotFoundException;

  OutputStream getOutputStream(InternalFile f) throws FileNotFoundException;
}
