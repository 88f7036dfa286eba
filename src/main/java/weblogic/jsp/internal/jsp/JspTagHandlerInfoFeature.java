package weblogic.jsp.internal.jsp;

import java.util.concurrent.ConcurrentHashMap;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.ICPLFeature;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.jsp.ITagHandlerInfoFeature;

/**
 * Corresponding to interface weblogic.jsp.compiler.jsp.ITagHandlerInfoFeature
 * Encapsulation of assigning Tag Handler Dependency Information
 * for the purpose of compile time tag handler access check.
 */
public class JspTagHandlerInfoFeature implements ITagHandlerInfoFeature, ICPLFeature
{
  /**
   * Map a tag handler's class name String to an QueryClassMethodResult object.
   */
  private ConcurrentHashMap<String, QueryClassMethodResult> mapForResolvedClasses;

  /**
   * Null until setCPL runs; the cache map is created there too, so lookups before setCPL throw a
   * NullPointerException.
   */
  private ICPL cpl;

  public ICPL getCPL() {
    return cpl;
  }

  @Override
  public void setCPL(ICPL cpl) {
    this.cpl = cpl;
    // Creates the map only once, so calling setCPL again keeps the entries already cached.
    init();
  }

  private void init() {
    if (mapForResolvedClasses == null) {
      mapForResolvedClasses = new ConcurrentHashMap<>();
    }
  }
  /**
   * Retreive the resolved (loaded at) class reference info cached by this feature.
   * @param decl The fully qualified dependent class name.
   * @return	QueryClassMethodResult.
   * @see weblogic.jsp.compiler.jsp.ITagHandlerInfoFeature#getCachedLoadedClassInfo(String)
   */
  @Override
  public QueryClassMethodResult getCachedLoadedClassInfo(String decl){
    return mapForResolvedClasses.get(decl);
  }

  /**
   * Set the resolved (loaded at) the class with its dependence identity. For later usage of checking
   * the dependent references are resolved at the time of compile.
   *
   */
  @Override
  public void putCachedLoadedClassInfo(String decl, QueryClassMethodResult res){
    mapForResolvedClasses.put(decl,res);
  }

  /**
   * Check whether the designated class does not depend or exposed access on not-present class.
   * @param   decl The qualified class name.
   * @return  true: no encounter of not-present class, false: vice versa.
   * @see weblogic.jsp.compiler.jsp.ITagHandlerInfoFeature#isMethodsAccessable(String)
   */
  @Override
  public boolean isMethodsAccessable(String decl) {
    QueryClassMethodResult res = mapForResolvedClasses.get(decl);
    // A class that was never checked counts as not accessible, not as passing.
    if (res == null) {
      return false;
    }
    return !res.hasException();
  }

  /**
   * Retrieve methods from the specified class.
   * @param decl
   * @param locator
   * @see weblogic.jsp.compiler.jsp.ITagHandlerInfoFeature#accessClassMethods(java.lang.Class, weblogic.jsp.compiler.ILocator)
   */
  @Override
  public void accessClassMethods(Class decl, ILocator locator){
    // Without a class or a place to report a diagnostic there is nothing to check, and nothing is
    // cached.
    if (decl == null || locator == null) {
      return;
    }

    QueryClassMethodResult queryResult = getCachedLoadedClassInfo(decl.getName());
	
    // Each class name is probed only once; later calls reuse the cached result and do not report
    // the error again.
    if (queryResult == null){
      try{
        // Resolving the public methods makes the JVM load every class named in their signatures,
        // so a missing dependency shows up here as NoClassDefFoundError.
        decl.getMethods();
        queryResult = new QueryClassMethodResult (false, null);		
      } catch (NoClassDefFoundError e) {
    	// The error message is kept as the name of the missing dependent class and is passed into
    	// the diagnostic text.
    	queryResult = new QueryClassMethodResult(true, e.getMessage());
    	locator.getDiagnosticList(false).add(0, 0, "jsp.global.access-methods-fail",
      	  new Object[]{queryResult.getDependentClass(), decl.getName()},
      	  Diagnostic.Severity.ERROR);
      } finally {
        // Runs in finally, so the result is cached even when an error other than
        // NoClassDefFoundError escapes; in that case the cached value is null.
        putCachedLoadedClassInfo(decl.getName(), queryResult);
      }
    }
  }

  @Override
  public void cleanUp(){
    // Fails with a NullPointerException if setCPL was never called, because the map is only
    // created there.
    mapForResolvedClasses.clear();
  }

}
