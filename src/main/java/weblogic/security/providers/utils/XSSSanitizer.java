package weblogic.security.providers.utils;

import java.util.regex.Pattern;

/** Checks request values (e.g. HTTP headers) for markup or script that a page could reflect. */
public final class XSSSanitizer {
  /**
   * Case-insensitive: any angle bracket, quote or backtick, "javascript:", or the "&#" start of a
   * character reference.
   */
  private static final Pattern UNSAFE = Pattern.compile("[<>\"'`]|javascript:|&#", Pattern.CASE_INSENSITIVE);

  private XSSSanitizer() {
  }

  /** True for null and for text without markup or script characters. */
  public static boolean isStringClean(String value) {
    return value == null || !UNSAFE.matcher(value).find();
  }
}
