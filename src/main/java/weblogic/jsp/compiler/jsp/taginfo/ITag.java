package weblogic.jsp.compiler.jsp.taginfo;

/**
 * A tag as clients of the tag libraries see it.
 */
public interface ITag
{
}
