package weblogic.jsp.languages.jsp;

import java.util.List;

import javax.servlet.jsp.tagext.VariableInfo;

import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.jsp.ITagLibraryFeature;
import weblogic.jsp.internal.jsp.JspLocator;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.jsptransition.schema.IQualifiedName;

/**
 * A tag's extra info that checks each use of the tag as the page is checked: it hands out a
 * grammar that sees the tag, its attribute values and says which variables it declares.
 */
public interface IJspTagValidator
{
  /** What a grammar can ask about the page around the tag. */
  interface IValidatorContext
  {
    DiagnosticList getDiagnosticList();

    IAnalyzer.ILanguageEnvironment getLangEnv();

    JspLocator getLocator();

    IJspDirectives getDirectives();

    /** The names of the tags enclosing this one, outermost first. */
    List getOuterTags();

    ITagLibraryFeature.ITagLibInfoEx getTagLibraryFromPrefix(String prefix);

    /** A scripting variable an earlier tag declared, or null. */
    VariableInfo getVariable(String name);
  }

  /** Checks one use of a tag: begin, each attribute value, end. */
  interface ITagGrammar extends Cloneable
  {
    /**
     * Declared public so callers can copy a grammar; Object.clone alone is protected.
     */
    Object clone();

    boolean begin(IToken first, IToken last);

    /**
     * Called once for each attribute value, after begin and before end.
     */
    void recordValue(IQualifiedName name, Object value, IToken valueToken);

    boolean end(IToken first, IToken last);

    /** The variables the tag declares, or null. */
    VariableInfo[] getVariableInfo();
  }

  ITagGrammar getTagGrammar(IValidatorContext context);
}
