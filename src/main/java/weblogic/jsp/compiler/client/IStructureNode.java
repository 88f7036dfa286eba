package weblogic.jsp.compiler.client;

/**
 * A node of the structure a client builds of a document (outline, DOM view).
 */
public interface IStructureNode
{
}
