package weblogic.jsp.internal.jsp;

/**
 * The encoding of tag files: found as for a page in standard syntax.
 */
public class TagEncoder extends JspEncoder
{
}
