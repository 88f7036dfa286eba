/*
 * A declaration node whose property name and value are read as separate strings.
 */
package weblogic.jsp.compiler.css.ast;

/**
 * "property: value".
 */
public interface ICSSDeclaration extends ICSSAstNode
{
  String getProperty();

  String getValue();
}
