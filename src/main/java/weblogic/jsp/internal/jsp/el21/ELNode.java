package weblogic.jsp.internal.jsp.el21;

public abstract class ELNode
{
}
