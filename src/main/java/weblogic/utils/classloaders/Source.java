package weblogic.utils.classloaders;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** A class or resource found by a {@link ClassFinder}. */
public interface Source {
  InputStream getInputStream() throws IOException;

  URL getURL();

  /**
   * The full content, read at once; may fail like the stream does.
   */
  byte[] getBytes() throws IOException;
}
