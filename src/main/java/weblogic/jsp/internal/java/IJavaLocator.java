package weblogic.jsp.internal.java;

import java.util.Map;

import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.languages.ICompositeFileBuilder;

/**
 * The result of checking a Java source file.
 */
public interface IJavaLocator extends ILocator
{
  /** Where each top-level class of a generated file lies in it, by class path name. */
  Map<String, ICompositeFileBuilder.Range> getJavaRangeMap();
}
