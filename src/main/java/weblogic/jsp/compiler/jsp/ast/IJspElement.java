package weblogic.jsp.compiler.jsp.ast;

/**
 * A tag of a JSP page: an action, a directive or a custom tag.
 */
public interface IJspElement extends IJspNode
{
}
