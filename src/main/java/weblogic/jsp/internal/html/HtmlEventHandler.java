package weblogic.jsp.internal.html;

public interface HtmlEventHandler
{
}
