package weblogic.jsp.compiler.jsp;

public interface ITagLibraryFeature
{
}
