package weblogic.jsp.compiler.html;

public interface IHtmlParser
{
}
