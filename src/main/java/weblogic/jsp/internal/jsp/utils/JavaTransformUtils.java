package weblogic.jsp.internal.jsp.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JavaTransformUtils {
  /* 
   * Java package and class names must match ASCII strings which begin with an
   * upper or lower case letter and continue with any combination of letters, digits,
   * underscores or dollar sign characters.
   */

  /**
   * Whether generated Java names keep their case; otherwise they are lower-cased.
   * Enabled through system properties.
   */
  private static boolean isCaseSensitive = false;

  /* This value causes JSPC to log full path in error messages */
  public static boolean isDiagnosticWithAbsolutePath = 
    Boolean.getBoolean("weblogic.jsp.diagnosticWithAbsolutePath");

  /**
   * If JVM is hosted on Win32 platform. 
   * Unlike Linux and AIX, Windows file system is case IN-sensitive.
   * This has implications on JSPC but we need to work around it.
   */
  private static final boolean WIN_32 = (System.getProperty("os.name", "unknown")
      .toLowerCase().indexOf("windows") >= 0);

  static {
    // Either property turns case sensitivity on. Any Throwable from reading them, e.g. a
    // SecurityException, leaves it off.
    try {
      String cs = System.getProperty("weblogic.jsp.windows.caseSensitive");
      String csa = System.getProperty("weblogic.jsp.caseSensitive");
      if ("true".equalsIgnoreCase(cs) || "true".equalsIgnoreCase(csa)) {
        isCaseSensitive = true;
      }
    } catch (Throwable e) {
    }
  }

  /**
   * @param uri JSP URI; <code>decoded</code> tells whether it is already URL-decoded
   * @return full class name of JSP File
   */
  public static String getFullClassName(String uri, boolean decoded, String packagePrefix) {
    String ret;
    // packagePrefix must not be null, because StringBuilder(String) throws NullPointerException.
    StringBuilder retBuffer = new StringBuilder(packagePrefix);
    // jsp uri starts with "/" but contexpath is not mounted to file system
    if (uri.startsWith("/")) {
      uri = uri.substring(1);
    }

    // split drops trailing empty strings. E.g. "/dir/Page.jsp" with prefix "jsp_servlet" gives
    // "jsp_servlet._dir.__page" when not case-sensitive.
    String[] arrPath = uri.split("/");
    for (int i = 0; i < arrPath.length - 1; i++) {
      if (!decoded) {
        arrPath[i] = decodeURIPart(arrPath[i]);
      }
      retBuffer.append('.');
      retBuffer.append('_');
      // On Windows folder names are lower-cased before escaping, even when case sensitivity is on.
      if (WIN_32) {
        // Make case insensitive file system synonomize with JSPC
        retBuffer.append(toJavaName(arrPath[i].toLowerCase()));
      } else {
        // Unix or Linux - Case sensitive
        retBuffer.append(toJavaName(arrPath[i]));
      }
    }

    retBuffer.append(".");
    // get last part as class name
    retBuffer.append(getClassName(arrPath[arrPath.length - 1], decoded));
    ret = retBuffer.toString();
    return ret;
  }

  private static String decodeURIPart(String uriPart) {
    // URL decode the part; if decoding fails, the part is returned unchanged
    try {
      // UTF-8 is always supported. A malformed escape such as a lone '%' throws
      // IllegalArgumentException, which is not caught.
      return URLDecoder.decode(uriPart, "UTF-8");
    } catch (java.io.UnsupportedEncodingException ignore) {
    }
    return uriPart;
  }

  public static String getClassName(String uri) {
    return getClassName(uri, false);
  }

  private static String getClassName(String uri, boolean decoded) {
    String className;
    // get last part as class name
    int iSep = uri.lastIndexOf('/');
    if (iSep != -1) {
      uri = uri.substring(iSep + 1);
    }

    if (!decoded) {
      try {
        // decode the URI before getting the class name so there isn't a problem
        // with URIs that contain things like a space, hash,
        // slash, etc. (also looks better to not have %XX names)
        uri = URLDecoder.decode(uri, "UTF-8");
      } catch (java.io.UnsupportedEncodingException u) {
      }
    }

    className = uri;
    // With no dot, ext stays "" and the else branch yields "__name_". E.g. "Page.jspx" gives
    // "__page_jspx".
    String ext = "";
    int iDot = className.lastIndexOf('.');
    if (iDot != -1) {
      ext = className.substring(iDot + 1);
      className = className.substring(0, iDot);
    }
    className = JavaTransformUtils.toJavaName(className);
    if (ext.equals("jsp")) {
      className = "__" + className;

    } else {
      // other extensions are kept as a suffix of the class name
      className = "__" + className + "_" + JavaTransformUtils.toJavaName(ext);
    }
    return className;
  }
  
  public static String toJavaName(String className){
    return toJavaName(className, false);
  }

  public static String toJavaName(String className, boolean decode) {
    if (decode){
      className = decodeURIPart(className);
    }
    StringBuilder buff = new StringBuilder();
    for (int i = 0; i < className.length(); i++) {
      char c = className.charAt(i);
      // Each non-identifier char becomes '_' plus its decimal code plus '_', e.g. '-' gives
      // "_45_". A leading digit is kept as it is, since only identifier parts are checked.
      if (!Character.isJavaIdentifierPart(c)) {
        buff.append('_');
        buff.append(Integer.toString(c));
        buff.append('_');
      } else {
        buff.append(c);
      }
    }
    // Lower-casing runs after escaping, so the numeric codes are unaffected.
    if (!isCaseSensitive) {
      return buff.toString().toLowerCase();
    } else {
      return buff.toString();
    }
  }

  /**
   * Converts a nested class name into a dotted class name when the '$'
   * comes after the last '.':
   *   foo.Bar$Inner
   * into:
   *   foo.Bar.Inner
   */
  public static String convertClassName(String clazz) {
    int idx = clazz.lastIndexOf('$');
    // idx > 0 skips a '$' at index 0. Every '$' after the last dot is replaced, e.g. "foo.A$B$C"
    // gives "foo.A.B.C".
    if (idx > 0) {
      int dotIdx = clazz.lastIndexOf('.');
      // only convert when the $ is in the simple class name
      if (idx > dotIdx) {
        return clazz.substring(0, dotIdx + 1) +
            clazz.substring(dotIdx + 1).replace('$', '.');
      }
    }
    return clazz;
  }

  /**
   * Pre-process the tag file path
   * 1. if input file path includes "WEB-INF/", remove the preceeding of entire path before and "WEB-INF/"
   *    eg. E:/some_path/WEB-INF/tags/TagFile.tag will be treated as tags/TagFile.tag
   * 2. if input file path includes "META-INF/", remove the preceeding of entire path before and "META-INF/"
   * 3. input not containing either "WEB-INF/" or "META-INF/", return the original file path. 
   */
  private static String preProcessTagFilePath(String tagFilePath) {
    String path = tagFilePath;
    // Only the first "WEB-INF/" counts, and it takes precedence over "META-INF/".
    int idx = path.indexOf("WEB-INF/");
    if (idx != -1) {
      path = path.substring(idx + "WEB-INF/".length());
    } else if (path.indexOf("META-INF/") != -1) {
      path = path.substring(path.indexOf("META-INF/") + "META-INF/".length());
    }
    return path;
  }

  /**
   * Compute the package name suffix of a file. If the path has no '/', it is returned
   * unchanged. Otherwise each non-empty folder name is escaped to a java name
   * and appended as "._" + name.
   * eg. d:/myapp/WEB-INF/tags/common-and-sample/MyTag.tag (tag file) will generate ._tags._common_45_and_45_sample.
   */
  public static String computePackageNameFromFilePath(String path, boolean isTagFile) {
    String ret = path;
    if (isTagFile) {
      ret = preProcessTagFilePath(path);
    }
    // A path without '/' is returned unescaped. Empty segments are skipped, and the last segment,
    // the file name, is never added.
    if (ret.lastIndexOf('/') != -1) {
      String[] arrPath = ret.split("/");
      StringBuilder packagePath = new StringBuilder();
      for (int i = 0; i < arrPath.length - 1; i++) {
        if (arrPath[i].trim().length() != 0) {
          String splitName = toJavaName(arrPath[i], true);
          packagePath.append("._");
          packagePath.append(splitName);
        }
      }
      ret = packagePath.toString();
    }
    return ret;
  }

  /**
   * Get class name for a tag file. Procedures are listed as follows:
   * 1. preprocess the tag file to remove unwanted file paths
   * 2. escape JSP(X) file name to java name
   * 3. transform package structures to full class name
   */
  public static String computeTagClassName(String path, String packagePrefix) {
    // decoded=true, so the tag path is not URL-decoded.
    return getFullClassName(preProcessTagFilePath(path), true, packagePrefix);
  }

}
