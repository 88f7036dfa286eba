package weblogic.jsp.languages.jsp;

import java.util.List;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.wlw.lang.StructureCode;

/**
 * This interface is implemented by ast nodes that correspond to
 * structure. It adds methods for building a peer "structure" node
 * in the tree of view nodes.
 */
public interface IStructureAstNode extends IAstNode
{
  /**
   * Returns the node parent as an IAstNode.
   */
  IAstNode getParent();

  /**
   * Return the structure code for this node.
   */
  StructureCode getStructureCode();

  /** 
   * Directly adds the new child to the parent
   */
  void addStructureChild( IStructureAstNode node );
  
  /** Get the parent */
  IStructureAstNode getStructureParent();
  
  /**
   * Get the tree structure children list.
   */
  List getStructureChildren();

  /**
   * Creates the structure node for this ast node under the given parent.
   */
  IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent);
  
  /** 
   * Set the last token for the node.
   */   
  void setLastToken( IToken token );
  
  
  /**
   * Zero-length placeholder token standing at one offset: start and end are equal, the lexeme is
   * empty and the type is -1.
   */
  class FakeToken implements IToken{
    int _offset;
    
    public FakeToken(int offset) {
      _offset = offset;
    }
    
    /**
     * The end offset equals the start, so any range built from this token is empty.
     */
    public int getEndingOffset() {
      return _offset;
    }
    
    public String getLexeme() {
      return "";
    }
    
    public ITokenStream getNestedLanguageTokens() {
      return null;
    }
    
    public int getSize() {
      return 0;
    }
    
    public int getStartingOffset() {
      return _offset;
    }
    
    /**
     * -1 is no real token type and must not be used as an index into a language's token class
     * table.
     */
    public int getType() {
      return -1;
    }
    
    /**
     * Reports itself as a nested language marker, yet getNestedLanguageTokens always returns null,
     * so callers must handle a missing nested stream.
     */
    public boolean isNestedLanguageMarker() {
      return true;
    }
  };
}
