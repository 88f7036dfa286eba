package weblogic.jsp.internal.css;

public class CSSLexer
{
}
