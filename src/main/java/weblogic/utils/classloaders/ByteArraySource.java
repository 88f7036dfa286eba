package weblogic.utils.classloaders;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * A class held in memory. Its URL's path is just ".class", which tells readers to take the bytes
 * from this source rather than from a stream of the URL.
 */
public class ByteArraySource implements Source {
  private final byte[] bytes;

  public ByteArraySource(byte[] bytes) {
    this.bytes = bytes;
  }

  public byte[] getBytes() {
    // The array itself, not a copy, so callers must not change it.
    return bytes;
  }

  public InputStream getInputStream() {
    return new ByteArrayInputStream(bytes);
  }

  public URL getURL() {
    try {
      // The handler is passed explicitly, so the "bytes" protocol needs no registered handler, and
      // opening the URL streams this source's bytes.
      return new URL("bytes", "", -1, ".class", new URLStreamHandler() {
        protected URLConnection openConnection(URL u) {
          return new URLConnection(u) {
            public void connect() {}

            public InputStream getInputStream() {
              return ByteArraySource.this.getInputStream();
            }
          };
        }
      });
    } catch (MalformedURLException e) {
      // Not expected, since an explicit handler makes the unknown protocol acceptable.
      throw new IllegalStateException(e);
    }
  }
}
