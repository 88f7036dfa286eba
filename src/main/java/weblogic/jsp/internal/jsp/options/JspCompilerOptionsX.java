package weblogic.jsp.internal.jsp.options;

public class JspCompilerOptionsX
{
}
