package weblogic.jsp.compiler.jsp;

import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.internal.jsp.QueryClassMethodResult;

/**
 * Remembers, per tag handler class, whether its methods could be resolved.
 */
public interface ITagHandlerInfoFeature
{
  QueryClassMethodResult getCachedLoadedClassInfo(String className);

  /**
   * Keyed by class name, so each handler class is queried once per feature.
   */
  void putCachedLoadedClassInfo(String className, QueryClassMethodResult result);

  /** False for a class never resolved or whose methods could not be resolved. */
  boolean isMethodsAccessable(String className);

  /** Resolves the class's methods once, reporting a missing dependency to the locator. */
  void accessClassMethods(Class decl, ILocator locator);

  void cleanUp();
}
