/*
 * AST node for a ruleset whose structure output mirrors its children. createStructure builds a
 * structure node, recurses into each child so selectors and declarations hang under it, then
 * attaches it to the parent. getDeclarations and getSelectors throw, so callers read the children
 * instead.
 */
package weblogic.jsp.internal.css;

import java.util.Iterator;
import java.util.List;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.css.CSSStructure;
import weblogic.jsp.compiler.css.ast.ICSSRuleset;
import weblogic.jsp.languages.css.IStructureAstNode;

/**
 * AST node for a CSS Ruleset.
 *
  */
public class CSSRuleset extends CSSAstNode implements ICSSRuleset {
	
	public CSSRuleset() {
		super(CSSStructure.Ruleset);
	}

	public List getDeclarations() {
		throw new UnsupportedOperationException();
	}

	public List getSelectors() {
		throw new UnsupportedOperationException();
	}

	public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent) {
		IStructureNode node = builder.createNode(this.getStructureCode(), this);
		Iterator it = this.getChildren().iterator();
		while (it.hasNext()) {
			IStructureAstNode child = (IStructureAstNode)it.next();
			child.createStructure(ast, builder, node);
		}
		
		// A null parent leaves the node detached, but it is still returned to the caller.
		if (parent!=null) 
			builder.addChild(parent, node);

		return node;
	}


}
