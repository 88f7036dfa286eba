/*
 * Declares the string keys under which JSP compiler settings are read and written, together with a
 * getter and setter that take those keys. The constants are plain names only, and nothing here
 * fixes which values each key accepts or how an implementation stores them.
 */
package weblogic.jsp.compiler.jsp;

public interface IJspCompilerOptions {

  public static final String VERBOSE = "verbose"; //$NON-NLS-1$
  public static final String KEEP_GENERATED = "keepgenerated"; //$NON-NLS-1$
  public static final String PAGE_CHECK_SECONDS = "pageCheckSecs"; //$NON-NLS-1$
  public static final String COMPILER_SUPPORTS_ENCODING =
    "compilerSupportsEncoding"; //$NON-NLS-1$
  public static final String PACKAGE_PREFIX = "packagePrefix"; //$NON-NLS-1$
  public static final String SUPER_CLASS = "superclass"; //$NON-NLS-1$
  public static final String NO_TRY_BLOCKS = "noTryBlocks"; //$NON-NLS-1$
  public static final String EXACT_MAPPING = "exactMapping"; //$NON-NLS-1$
  public static final String BACKWARD_COMPATIBLE = "backwardCompatible"; //$NON-NLS-1$
  public static final String PRINT_NULLS = "printNulls"; //$NON-NLS-1$
  public static final String EXTRA_SAVE_BEAN_TO_CONTEXT =
    "extraSaveBeanToContext"; //$NON-NLS-1$
  public static final String RTEXPRVALUE_JSP_PARAM_NAME =
    "rtexprvalueJspParamName"; //$NON-NLS-1$
  public static final String JSP_ENCODING = "jspEncoding"; //$NON-NLS-1$
  public static final String DEBUG = "debug"; //$NON-NLS-1$
  public static final String DISABLE_ENSUREAPPDEPLOYMENT =
    "disableEnsureAppDeployment"; //$NON-NLS-1$
  public static final String COMPRESS_HTML_TEMPLATE =
    "compressHtmlTemplate"; //$NON-NLS-1$
  public static final String OPTIMIZE_JAVA_EXPRESSION =
    "optimizeJavaExpression"; //$NON-NLS-1$
  public static final String STRICT_JSP_DOCUMENT_VALIDATION =
    "strictJspDocumentValidation"; //$NON-NLS-1$
  public static final String USE_BYTEBUFFER = "useByteBuffer"; //$NON-NLS-1$
  public static final String SOURCE = "source"; //$NON-NLS-1$
  public static final String TARGET = "target"; //$NON-NLS-1$

  /**
   * Reads the setting stored under one of the keys above, such as KEEP_GENERATED. The return type
   * is a string, so boolean or numeric settings also come back as text.
   */
  String getCompilerOption(String key);

  /**
   * Writes a setting under a string key, as the counterpart of getCompilerOption.
   */
  void setCompilerOption(String string, String pageImport);

}
