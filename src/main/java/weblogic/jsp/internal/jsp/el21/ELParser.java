package weblogic.jsp.internal.jsp.el21;

public interface ELParser
{
}
