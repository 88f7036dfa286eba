package weblogic.jsp.internal.css;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.css.CSSStructure;
import weblogic.jsp.compiler.css.ast.ICSSSelector;
import weblogic.jsp.languages.css.IStructureAstNode;

/**
 * A CSS ruleset selector describing style association, supporting element,
 * class, and id selectors.  Selector types can be identified using #getType().
 * 
 */
public class CSSSelector extends CSSAstNode implements ICSSSelector {
	/**
	 * Stays 5 unless setTokens finds a token of type 19, 21, 40 or 41; parseCSSInfo records only
	 * types 4 and 2.
	 */
	private int _type = 5;
	
	public CSSSelector() {
		super(CSSStructure.Selector);
	}
	
	/** 
	 * Get the selector type
	 * @return
	 */
	public int getType() {
		return _type;
	}
	
	/**
	 * Returns an empty collection.
	 * @see weblogic.jsp.compiler.css.ast.ICSSSelector#getClasses()
	 */
	public List getClasses() {
		// Always empty, whatever the selector's type.
		return Collections.EMPTY_LIST;
	}

	/**
	 * Returns an empty collection.
	 * @see weblogic.jsp.compiler.css.ast.ICSSSelector#getIDs()
	 */
	public List getIDs() {
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * Not implemented.
	 * @see weblogic.jsp.compiler.css.ast.ICSSSelector#isSimple()
	 */
	public boolean isSimple() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Determines the selector type from the first token that identifies it.
	 */
	public void setTokens(List tokens) {
		// The first matching token decides the type, so "p#x.c" gets the id type from '#', and
		// "a.c#x" gets the class type.
		super.setTokens(tokens);
		// TODO: refactor to broadcast token down to nodes in DOM!
		Iterator it = _tokens.iterator();
		while (it.hasNext()) {
			IToken token = (IToken)it.next();
		
			switch(token.getType()) {
			case 19:
				_type = 4;
				return;
			case 21:
				_type = 3;
				return;
			case 40:
				_type = 2;
				return;
			case 41:
				_type = 1;
				return;
			default: 
				/* noop */
			}
		}
	}
	
	@Override
	public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode parent) {
		IStructureNode node = builder.createNode(this.getStructureCode(), this);
		// The selector's source text is stored on its structure node, unlike a ruleset, which
		// stores none.
		builder.setProperty(node, CSSStructure.SourceText, this.getNodeValue());
		Iterator it = this.getChildren().iterator();
		while (it.hasNext()) {
			IStructureAstNode child = (IStructureAstNode)it.next();
			child.createStructure(ast, builder, node);
		}
		
		if (parent!=null) 
			builder.addChild(parent, node);

		return node;
	}	
}
