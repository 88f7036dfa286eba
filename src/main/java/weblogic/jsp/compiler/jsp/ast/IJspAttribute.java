package weblogic.jsp.compiler.jsp.ast;

/**
 * An attribute of a tag of a JSP page.
 */
public interface IJspAttribute extends IJspNode
{
}
