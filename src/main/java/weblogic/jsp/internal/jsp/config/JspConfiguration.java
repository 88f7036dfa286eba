package weblogic.jsp.internal.jsp.config;

public class JspConfiguration
{
}
