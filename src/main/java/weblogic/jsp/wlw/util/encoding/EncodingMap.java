package weblogic.jsp.wlw.util.encoding;

import java.nio.charset.Charset;

/**
 * Maps IANA character set names to the names Java knows them by.
 */
final class EncodingMap
{
  private EncodingMap() {}

  /** The Java name of an IANA character set (looked up among the platform's aliases), or null. */
  static String getIANA2JavaMapping(String iana)
  {
    // Every call scans all available charsets, canonical name first and then aliases, both
    // ignoring case. The first charset that matches wins.
    for (Charset cs : Charset.availableCharsets().values()) {
      if (cs.name().equalsIgnoreCase(iana)) {
        return cs.name();
      }
      for (String alias : cs.aliases()) {
        if (alias.equalsIgnoreCase(iana)) {
          return cs.name();
        }
      }
    }
    return null;
  }
}
