/*
 * Keeps one static table from lowercased extension to encoding; registration and lookup lock the
 * same map, so a registration made on any thread is seen by later lookups.
 */
package weblogic.jsp.wlw.util.encoding;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import weblogic.jsp.wlw.filesystem.spi.IEncoding;
import weblogic.jsp.wlw.util.encoding.impl.TextEncoding;

/**
 * The encoding of each kind of file, by file extension; plain text for extensions no language
 * registered.
 */
public final class EncodingManager
{
  private static final Map<String, IEncoding> _encodings = new HashMap<String, IEncoding>();
  private static final IEncoding DEFAULT = new TextEncoding();

  private EncodingManager() {}

  public static void addIEncoding(String extension, IEncoding encoding)
  {
    synchronized (_encodings) {
      // Locale.ENGLISH keeps the lowercasing the same under any default locale, so "JSP" and "jsp"
      // share one entry; registering an extension again replaces the earlier encoding.
      _encodings.put(extension.toLowerCase(Locale.ENGLISH), encoding);
    }
  }

  public static IEncoding getIEncoding(String extension)
  {
    IEncoding enc = null;
    if (extension != null) {
      synchronized (_encodings) {
        enc = _encodings.get(extension.toLowerCase(Locale.ENGLISH));
      }
    }
    return enc != null ? enc : DEFAULT;
  }
}
