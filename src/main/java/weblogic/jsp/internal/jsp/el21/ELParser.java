package weblogic.jsp.internal.jsp.el21;

import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.languages.IAnalyzer;

/**
 * Parses an attribute value or template text with EL (2.1 and later) expressions in it.
 */
public interface ELParser
{
  /** The parse of the text; its tokens go to the builder and its syntax errors to diags. */
  ELNode parse(String expression, IAnalyzer.ITokenStreamBuilder tsBuilder, DiagnosticList diags);
}
