package weblogic.jsp.languages.jsp;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.languages.ITransducer;

/**
 * What a page's parser hands to the languages nested in the page.
 */
public interface IJspParseContext extends IAnalyzer.IOuterLangParseArgument
{
  IAst getAst();

  boolean isXMLDocument();

  IIncludeInfo getIncludeInfo();

  ILanguage getNestedScriptLanguage();

  boolean isBackwardCompatibility();

  /**
   * Applied to attribute values before a nested language reads them; see ITransducer.
   */
  ITransducer[] getAttributeTransducers();
}
