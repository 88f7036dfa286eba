/*
 * Models a parsed JSP tag start as a Tag node that owns a singly linked list of Attribute nodes,
 * each holding its raw name and value tokens plus a decoded value string. Attribute constructors
 * decode quoted lexemes through unquote, which strips the surrounding quotes and resolves entity
 * and backslash escapes. Tag links every attribute back to itself, either in its constructor or in
 * addElementAttribute. createStructure then walks that list to emit an AttributeList structure
 * with Text, Attribute and Expression children. Parent lookups go through the Tag's element field,
 * so callers must set it before asking for parents or owner elements.
 */
package weblogic.jsp.internal.jsp.tag;

import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.List;

import weblogic.jsp.compiler.AstNode;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.client.IStructureBuilder;
import weblogic.jsp.compiler.client.IStructureNode;
import weblogic.jsp.compiler.jsp.DOMStructureX;
import weblogic.jsp.compiler.jsp.ITagLibraryFeature;
import weblogic.jsp.compiler.jsp.JspStructureX;
import weblogic.jsp.compiler.jsp.ast.IJspAttribute;
import weblogic.jsp.compiler.jsp.ast.IJspElement;
import weblogic.jsp.compiler.jsp.ast.IJspNode;
import weblogic.jsp.internal.jsp.ast.TagElement;
import weblogic.jsp.languages.jsp.IStructureAstNode;
import weblogic.jsp.languages.jsp.transition.JspQualifiedName;
import weblogic.jsp.languages.jsptransition.ILangNode;
import weblogic.jsp.languages.jsptransition.schema.IQualifiedName;
import weblogic.jsp.wlw.lang.StructureCode;


public abstract class TagNode extends AstNode
{
  /**
   * Attribute's constructor uses these setters so the node spans from its name token to its value
   * token.
   */
  public void setFirstToken(IToken firstToken) { _first = firstToken; }
  public void setLastToken(IToken lastToken) { _last = lastToken; }

  /**
   * Tag and Attribute are leaves in the AST; neither has child nodes.
   */
  public java.util.List<IAstNode> getChildren() { return Collections.emptyList(); }
  
  public static class Tag
    extends
      TagNode
    implements
      IStructureAstNode,
      IJspNode
  {
    public IJspNode getParentNode() { return element; }

    public StructureCode getStructureCode() { return DOMStructureX.AttributeList; }

    public void addStructureChild(IStructureAstNode child) { throw new UnsupportedOperationException(); }

    public int getNodeType() { return TAG; }
    
    /**
     * Takes the head of an already built attribute list and gives each attribute a back-pointer to
     * this tag; the assert catches an attribute that is already owned by another tag.
     */
    Tag(IToken name, Attribute attrs)
    {
      this.name = name;
      this.nameString = this.name.getLexeme();
      this.attrs = attrs;

      for (Attribute attr = attrs; attr != null; attr = attr.next)
      {
        assert attr.tag == null;
        attr.tag = this;
      }
    }

    /**
     * Built lazily and cached, splitting at the first colon: "c:forEach" gives qualifier "c" and
     * name "forEach", while "div" gives a null qualifier. A later change to nameString is not
     * reflected once the cache is filled.
     */
    public IQualifiedName getQualifiedName()
    {
      if (qname == null)
      {
        String qual = null;
        String name = nameString;
        int index = name.indexOf(':');
        if (index != -1)
        {
          qual = name.substring(0, index);
          name = name.substring(index + 1);
        }
        qname = new JspQualifiedName(qual, name);
      }
      return qname;
    }

    /**
     * Appends at the tail so source order is kept, walking the list each time. The 9-argument
     * constructor marks the attribute isElement, so createStructure skips it.
     */
    public Attribute addElementAttribute(IToken name,IToken value,boolean isExpr,
			   boolean trim, boolean isXML, boolean isOmitEnable, boolean isOmitLiteral, IToken omitValue)
    {
	Attribute attr = new Attribute(name, value, isExpr, trim, false, isXML, isOmitEnable, isOmitLiteral, omitValue);
      attr.tag = this;
      
      if (this.attrs == null)
        this.attrs = attr;
      else
      {
        Attribute endAttr = this.attrs;
        while (endAttr.next != null)
          endAttr = endAttr.next;

        endAttr.next = attr;
      }

      return attr;
    }
    
    public IToken name;
    public String nameString;
    public Attribute attrs;
    /**
     * Cache for getQualifiedName.
     */
    private IQualifiedName qname;

    public ITagLibraryFeature.ITagInfoEx info;
    public TagElement element;

    public java.util.List getChildren() { return Collections.EMPTY_LIST; }

    public java.util.List getStructureChildren() { return getChildren(); }
    
	/**
	 * Reads the source text from the start offset of the first token to the end offset of the
	 * last. For example, offsets 10 and 15 request 5 characters starting at 10.
	 */
	private String getText(IAst ast, IToken tkStart, IToken tkEnd) {
		int nStart = tkStart.getStartingOffset();
		int nEnd = tkEnd.getEndingOffset();
		return ast.getTokenStream().getTextBuffer().getText(nStart, (nEnd - nStart));
	}
	
	/**
	 * Only attributes without isElement produce structure. Each one is added under a single
	 * AttributeList node that is attached to structParent. The method returns null rather than the
	 * node it created.
	 */
	public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode structParent) {

		IStructureNode structAttributeList = builder.createNode(DOMStructureX.AttributeList, this);
		builder.addChild(structParent, structAttributeList);

		for ( Attribute attr = this.attrs; attr != null; attr = attr.next )	{
			if ( !attr.isElement )	{
				// A null name marks a text chunk between attributes, so its raw source text
				// becomes the node value.
				if ( attr.name == null )	{	// Text!
					IStructureNode structAttr = builder.createNode(DOMStructureX.Text, attr);
					builder.setProperty(structAttr, DOMStructureX.NodeValue, getText(ast, attr.getFirstToken(), attr.getLastToken()));
					builder.addChild(structAttributeList, structAttr);
				}
				else	{	// Regular Attribute
					IStructureNode structAttr = builder.createNode(DOMStructureX.Attribute, attr);
					builder.setProperty(structAttr, DOMStructureX.NodeName, attr.nameString);
					builder.addChild(structAttributeList, structAttr);
					// If the value is an expression, its delimiter is different
					if ( attr.isExpr )	{
						// Strips the quotes and expression delimiters from the raw value. For
						// "\"<%= x %>\"", the prefix is 4 and the suffix is 3, giving " x ". For
						// the XML-style "\"%= x %\"", the prefix is 3 and the suffix is 2, giving
						// the same result. substring(1, 3) needs at least three characters.
						String strFullValue = getText(ast, attr.value, attr.value);
						assert strFullValue.startsWith("\"") || strFullValue.startsWith("'");
						String strQuote;

						if (strFullValue.startsWith("\""))	{
							strQuote = "\"";
						}	else {
							assert strFullValue.startsWith("'");
							strQuote = "'";
						}
						assert strFullValue.charAt(0) == strFullValue.charAt(strFullValue.length() - 1);

						int cchPrefix, cchSuffix;
						boolean fXML;

						if (strFullValue.substring(1, 3).equals("%="))	{
							fXML = true;
							assert strFullValue.endsWith("%" + strQuote);
							cchPrefix = 3;
							cchSuffix = 2;
						}	else {
							fXML = false;
							assert strFullValue.startsWith(strQuote + "<%=");
							assert strFullValue.endsWith("%>" + strQuote);
							cchPrefix = 4;
							cchSuffix = 3;
						}

						String strValue = strFullValue.substring(cchPrefix, strFullValue.length() - cchSuffix);
						
						IStructureNode structExpr = builder.createNode(JspStructureX.Expression, new StructureNode(attr.value));
						builder.addChild(structAttr, structExpr);
						builder.setProperty(structExpr, DOMStructureX.NodeValue, strValue);
						// The quote character is recorded so the attribute can be rebuilt with the
						// same delimiter.
						builder.setProperty(structAttr, DOMStructureX.QuoteDelimiter, strQuote);
					}	else {
						// A name with no value token is flagged Unparseable instead of getting a
						// Text child.
						if ( attr.value == null )	{
							builder.setProperty(structAttr, DOMStructureX.Unparseable, Boolean.TRUE);
						}	else {
							IStructureNode structValue = builder.createNode(DOMStructureX.Text, new StructureNode(attr.value));
							builder.addChild(structAttr, structValue);
							builder.setProperty(structValue, DOMStructureX.NodeValue, getText(ast, attr.value, attr.value));
						}
					}
				}
			}
		}
		return null;
	}

	public IStructureAstNode getStructureParent() { return element; }
	
	public IAstNode getParent() { return element; };
  }

  public static class Attribute
    extends TagNode implements IJspAttribute
  {
    public StructureCode getStructureCode() { return DOMStructureX.Attribute; }
    public void addStructureChild(IStructureAstNode child) { throw new UnsupportedOperationException(); }

	public IStructureNode createStructure(IAst ast, IStructureBuilder builder, IStructureNode structParent) {
		throw new UnsupportedOperationException();
	}

    /**
     * Resolves through the owning tag, so it works only after the attribute has been linked into a
     * Tag whose element is set.
     */
    public IJspElement getOwnerElement() { return tag.element; }

    public IAstNode getParent() { return tag; }

    public IStructureAstNode getStructureParent() { return tag; }

    /**
     * Looks up by the decoded name, and needs tag.info to be filled in first.
     */
    public ITagLibraryFeature.ITagAttrInfoEx getTagAttributeInfoEx()
    {
      return tag.info.getAttributeEx(nameString);
    }

    public int getNodeType() { return ATTRIBUTE; }
    
    /**
     * The name must be non-null here because its lexeme is unquoted. Trimming runs after
     * unquoting, so entity-decoded whitespace at either end is removed too. omitValue is unquoted
     * with the same flags and is always trimmed.
     */
    Attribute(IToken name, IToken value, boolean isExpr,
	      boolean trim, boolean unterminated,boolean isXML, boolean isOmitEnable,
	      boolean isOmitLiteral, IToken omitValue)
    {
      this(name, value, isExpr, unterminated,isXML);

      this.nameString = unquote(this.name.getLexeme(), false, isXML);
      this.isElement = true;
      this.isOmitEnable = isOmitEnable;
      this.isOmitLiteral = isOmitLiteral;
      if( omitValue != null)
	  this.omitValue = unquote(omitValue.getLexeme(), unterminated,isXML).trim();
      if (trim && this.valueString != null)
        this.valueString = this.valueString.trim();
    }

    Attribute(IToken name, IToken value, boolean isExpr, boolean unterminated,
              boolean isXML)
    {
      this.tag = tag;
      this.name = name;
      // A null name marks a text chunk, which gets the placeholder name "#text".
      this.nameString = (name == null ? "#text" : this.name.getLexeme());
      
      this.value = value;
      // The token span covers whichever of name and value exist: value only for text, name only
      // for a bare attribute, and name through value otherwise.
      if (name == null)
      {
        this.setFirstToken(value);
        this.setLastToken(value);
      }
      else if (value == null)
      {
        this.setFirstToken(name);
        this.setLastToken(name);
      }
      else
      {
        this.setFirstToken(name);
        this.setLastToken(value);
      }
      this.isUnterminated = unterminated;
      // valueString stays null when there is no value token; containsEL and containsDeferredSyntax
      // treat that as having no expressions.
      if (this.value != null)
        this.valueString = unquote(this.value.getLexeme(), unterminated,isXML);
      this.isExpr = isExpr;
      this.isDeferredValue = false;
      this.isDeferredMethod = false;
      this.expectedTypeName = null;
      this.methodSignature = null;

      // defaults
      this.isOmitEnable = false;
      this.isOmitLiteral = false;
      this.omitValue = null;
    }

    public String getName() { return nameString; }

    public String getValue() { return valueString; }

    /**
     * Copies the lexeme into buf one character at a time, decoding escapes as it goes. For
     * example, "'a&lt;b'" becomes "a<b".
     */
    private String unquote(String value, boolean unterminated,boolean isXML)
    {
      StringBuilder buf = new StringBuilder();
      char[] tx = value.toCharArray();
      int size = tx.length;
      int i = 0;
      // Recorded as a side effect, and it controls which escaped quote is accepted below. The flag
      // reflects the most recent call.
      this.startWithSingleQuote = tx[0] == '\'';
      if (tx[0] == '"' || tx[0] == '\'')
        ++i;
      // An unterminated value keeps its final character, because there is no closing quote to
      // drop.
      if (!unterminated && (tx[tx.length-1] == '"' || tx[tx.length-1] == '\''))
        --size;
      while (i < size)
      {
        char ch = tx[i];
        boolean oneStep = false;
        if (ch == '&')
        {
          // Each bounds check makes sure the whole entity, including its semicolon, lies before
          // the closing quote.
          if (i + 5 < size && tx[i+1] == 'a' && tx[i+2] == 'p' && tx[i+3] == 'o' && tx[i+4] == 's' && tx[i+5] == ';')
          {
            buf.append('\'');
            i += 6;
          }
          else if (i + 5 < size && tx[i+1] == 'q' && tx[i+2] == 'u' && tx[i+3] == 'o' && tx[i+4] == 't' && tx[i+5] == ';')
          {
            buf.append('\"');
            i += 6;
          }
          else if (i + 3 < size && tx[i+1] == 'l' && tx[i+2] == 't' && tx[i+3] == ';')
          {
            buf.append('<');
            i += 4;
          }
          else if (i + 3 < size && tx[i+1] == 'g' && tx[i+2] == 't' && tx[i+3] == ';')
          {
            buf.append('>');
            i += 4;
          }
          else if (isXML && i + 4 < size && tx[i+1] == 'a' && tx[i+2] == 'm' && tx[i+3] == 'p'&& tx[i+4] == ';')
          {
            buf.append('&');
            i += 5;
          }
	  //for numeric character references
	  else if ( isXML && i + 3 < size
		    && tx[i+1] == '#'){
	      boolean fFoundSemi = false;
	      boolean meetHex = false;
	      // This is safe because i + 3 < size was checked first.
	      if( tx[i+2] == 'x')
		  meetHex = true;
	      for( int ichSemi = i + (meetHex?3:2);
	           ichSemi<size;
	           ichSemi++)
              {
                  char chCheck = tx[ichSemi];
                  if (chCheck == ';')
                  {
                      fFoundSemi = true;
                      String strNum = new String( tx,
		                    i+(meetHex?3:2),ichSemi-i-(meetHex?3:2));
                      try
                      {
			  int num = Integer.valueOf(strNum, meetHex?16:10).intValue();
                          buf.append(new String(Character.toChars(num)));
                          // Moves i to just past the semicolon.
                          i += ichSemi - i + 1;
                      }
                      catch (Exception ex)
                      {
                          oneStep = true;
                      }
                      break;
                  }
		  
		  if( !meetHex ){
		      if( chCheck < '0' ||
		          chCheck > '9'){
			  break;
		      }
		  }
		  else{
		      if( !( (chCheck >= '0' &&
			 chCheck <= '9'  ||
			 chCheck >= 'a' &&
			 chCheck <= 'f' ||
			 chCheck >= 'A' &&
			 chCheck <= 'F'))){
			  break;
		      }
		  }
              }
              if (!fFoundSemi)
                  oneStep = true;
	  }
          else
            oneStep = true;
        }
        else if (ch == '\\' && i + 1 < size)
        {
          ch = tx[i+1];
          if (ch == '\\' ||
              ch == '>' ||
              ch == '%' ||
              ch == '\"' && !this.startWithSingleQuote ||
              ch == '\'' && this.startWithSingleQuote)
          {
            buf.append(ch);
            i += 2;
          }
          else if ((ch == '$' || ch == '#') && i + 2 < size && tx[i+2] == '{')
          {
            buf.append(ch);
            buf.append('{');
            i += 3;
          }
          else
          {
            buf.append('\\');
            i += 1;
          }
        }
        else
          oneStep = true;
        if (oneStep)
        {
          buf.append(ch);
          i += 1;
        }
      }
      return buf.toString();
    }

    /**
     * Returns null until a language node has been attached to node.
     */
    public IAst getNestedAst()
    {
      if (node == null)
        return null;
      return node.getAst();
    }

    public java.util.List getStructureChildren() { return Collections.EMPTY_LIST; }

    /**
     * Returns null when the tag library has no info for this attribute name.
     */
    public PropertyDescriptor getPropertyDescriptor()
    {
      ITagLibraryFeature.ITagAttrInfoEx tai = getTagAttributeInfoEx();
      if (tai == null)
        return null;
      return tai.getPropertyDescriptor();
    }

    /**
     * Checks the decoded value, so an escaped \${ in the source also counts as EL here.
     */
    public boolean containsEL()
    {
      if (valueString == null)
        return false;

      int dollarIdx = valueString.indexOf("${");
      int poundIdx = valueString.indexOf("#{");

      if (dollarIdx < 0 && poundIdx < 0)
        return false;
      else
        return true;
    }

    /**
     * Looks only for deferred "#{" syntax; "${" alone returns false.
     */
    public boolean containsDeferredSyntax()
    {
      if (valueString == null)
        return false;

      int poundIdx = valueString.indexOf("#{");

      if (poundIdx < 0)
        return false;
      else
        return true;
    }

    private TagNode.Tag tag;

    public IToken name;
    public String nameString;
    public IToken value;
    public String valueString;
    /**
     * Next attribute in the owning tag's list; null ends the list.
     */
    public Attribute next;
    public boolean isExpr;
    public boolean startWithSingleQuote;
    public boolean isDynamic;
    public boolean isElement;
    public boolean isFragment;
    public boolean isELExpr;
    public boolean isUnterminated;
    public boolean isTaglibXMLNS;
    public ILangNode node;

    public boolean isDeferredValue;
    public boolean isDeferredMethod;
    public String type;
    public String introspectedType;
    public String expectedTypeName;
    public String methodSignature;
    public String expectedReturnType;
    public String[] expectedParamTypes;

    //default to false
    public boolean isOmitEnable;
    public boolean isOmitLiteral;
    public String omitValue;
  }

  /**
   * Values returned by getNodeType to tell the two node kinds apart.
   */
  public final static int TAG         = 0;
  public final static int ATTRIBUTE   = 1;

  /**
   * Maps a node type constant to its name for debugging; any other value gives a placeholder.
   */
  public static String debug_nodeToConstant(int node)
  {
    switch (node)
    {
      case TAG:         return "TAG";
      case ATTRIBUTE:   return "ATTRIBUTE";
      default:          return "<UNKNOWN NODE TYPE>";
    }
  }
}
