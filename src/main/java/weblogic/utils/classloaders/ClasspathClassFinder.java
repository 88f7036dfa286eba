/*
 * Looks up a resource name along a class path of folders and archives, in class path order, and
 * returns the first hit as a source backed by a URL whose bytes are read only when asked for. The
 * entries are fixed when the finder is made, while the class path string is kept as given for
 * getClassPath.
 */
package weblogic.utils.classloaders;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** A {@link ClassFinder} over a class path of folders and jar files, searched in order. */
public class ClasspathClassFinder implements ClassFinder {
  private final String classPath;
  private final List<File> entries = new ArrayList<File>();

  public ClasspathClassFinder(String classPath) {
    this.classPath = classPath;
    // Empty strings from leading or doubled separators are skipped, so "a.jar::b" gives two
    // entries.
    for (String entry : classPath.split(File.pathSeparator)) {
      if (entry.length() > 0) entries.add(new File(entry));
    }
  }

  public String getClassPath() {
    return classPath;
  }

  public Source getSource(String name) {
    for (File entry : entries) {
      // A path that is neither folder nor file matches nothing; the checks run on every lookup.
      if (entry.isDirectory()) {
        File f = new File(entry, name);
        if (f.isFile()) return new UrlSource(toURL(f.toURI().toString()));
      } else if (entry.isFile()) {
        // The archive is opened and closed on each lookup just to test whether the entry is there;
        // the bytes are read later through the jar URL.
        try (ZipFile zip = new ZipFile(entry)) {
          if (zip.getEntry(name) != null) {
            // For example, the entry /lib/x.jar and the name a/B.class give
            // jar:file:/lib/x.jar!/a/B.class.
            return new UrlSource(toURL("jar:" + entry.toURI() + "!/" + name));
          }
        } catch (IOException e) {
          // not a readable archive: skip it
        }
      }
    }
    return null;
  }

  private static URL toURL(String s) {
    try {
      return new URL(s);
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException(s, e);
    }
  }

  private static final class UrlSource implements Source {
    private final URL url;

    UrlSource(URL url) {
      this.url = url;
    }

    public URL getURL() {
      return url;
    }

    public InputStream getInputStream() throws IOException {
      return url.openStream();
    }

    public byte[] getBytes() throws IOException {
      try (InputStream in = getInputStream()) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies until read returns 0 or -1.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
      }
    }
  }
}
