package weblogic.jsp.compiler.jsp.taginfo;

public interface IAttribute
{
}
