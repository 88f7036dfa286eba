package weblogic.jsp.internal.jsp.tag;

public class TagLibDiagnosticList
{
}
