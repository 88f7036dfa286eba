package weblogic.jsp.compiler.jsp;

public class JspExtensionManager
{
}
