package weblogic.jsp.languages.jsptransition;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.languages.IIncludeInfo;

/**
 * A region of a page in a nested language (script, EL, template text), with its AST.
 */
public interface ILangNode
{
  IAst getAst();

  ILanguage getLanguage();

  ITokenStream getTokenStream();

  IIncludeInfo getIncludeInfo();

  /** Absolute offsets of the region. */
  int getStart();

  /**
   * End offset of the region, absolute like getStart.
   */
  int getEnd();
}
