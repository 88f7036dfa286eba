/*
 * Extends ILanguage with Java-specific switches and entry points. These are a bitmask for
 * debug-information output, flags for JSP back-compatibility, manifest following and Javadoc
 * checking, and methods that parse source text or token streams and tokenize raw characters or
 * builder output.
 */
package weblogic.jsp.languages.java;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILineInfo;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.languages.IAnalyzer;

/**
 * The Java language: parsing, tokenizing and compile options.
 */
public interface IJavaLanguage extends ILanguage
{
  /**
   * The debug flags are distinct bits meant to be combined with OR. For example, DEBUG_EMIT_FILE |
   * DEBUG_EMIT_LINES gives 3, and all three together give 7.
   */
  public static final int DEBUG_EMIT_FILE = 1;
  public static final int DEBUG_EMIT_LINES = 2;
  public static final int DEBUG_EMIT_VARS = 4;
  
  int getEmitDebug();

  void setEmitDebug(int value);
  
  boolean getJSPBackCompat();
  
  void setJSPBackCompat(boolean value);
  
  boolean getFollowManifest();
  
  void setFollowManifest(boolean value);
  
  boolean getCheckJavaDoc();
  
  void setCheckJavaDoc(boolean checkJavaDoc);

  IAst parse(String text);

  IAst parse(ITokenStream tokens);
  
  ITokenStream tokenize(String rawChars);
  
  ITokenStream tokenize(IAnalyzer.ITokenStreamBuilder tokenStreamBuilder);
  
  @Deprecated  
  ITokenStream tokenize(String rawChars, ILineInfo offset, int tokenOffset, int actualRawLength);
}
