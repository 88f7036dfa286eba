package weblogic.jsp.compiler.jsp.ast;

/**
 * The root of a JSP page's AST.
 */
public interface IJspPage extends IJspNode
{
}
