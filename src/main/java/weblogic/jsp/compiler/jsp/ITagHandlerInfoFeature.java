package weblogic.jsp.compiler.jsp;

public interface ITagHandlerInfoFeature
{
}
