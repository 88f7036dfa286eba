package weblogic.jsp.compiler.jsp.taginfo;

/**
 * An attribute of a tag as clients of the tag libraries see it.
 */
public interface IAttribute
{
}
