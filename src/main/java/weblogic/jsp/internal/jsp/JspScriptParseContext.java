package weblogic.jsp.internal.jsp;

public class JspScriptParseContext
{
}
