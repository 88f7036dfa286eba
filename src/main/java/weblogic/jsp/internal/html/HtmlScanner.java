package weblogic.jsp.internal.html;

public class HtmlScanner
{
}
