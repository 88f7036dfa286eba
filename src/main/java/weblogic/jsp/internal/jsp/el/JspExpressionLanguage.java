/*
 * Registers the EL as a language that appears only nested inside JSP attribute values, and
 * supplies static helpers for it. getELAttributeTokens splits an attribute value into literal text
 * nodes and ${...} parse trees, which a caller-supplied IELAttributeProcessor builds.
 * processParseTree turns such a tree into the source text of a runtime evaluate(...) call.
 */
package weblogic.jsp.internal.jsp.el;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.internal.jsp.JspJavaTransform;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.Language;
import weblogic.jsp.wlw.filesystem.IFile;

public class JspExpressionLanguage extends Language {

  // matches ${...} expressions, allowing quoted strings inside
  private final static Pattern elAttrPattern = Pattern.compile("\\$\\{((\\\'[^\\\']*\\\')|(\\\"[^\\\"]*\\\")|[^\\}])*\\}");

  public JspExpressionLanguage(String extension, IJavelin jav)
  {
    super(extension, jav);
  }

  public ILanguage.LanguageType getLanguageType()
  {
    return ILanguage.LanguageType.NESTED_ONLY;
  }

  protected String getDiagnosticResourceBaseName()
  {
    return "weblogic.jsp.languages.jsp.el.DiagnosticMessages";
  }

  public String getTokenClass(int tokenType)
  {
    return "jsp.attributevalue";
  }

  public boolean isPossibleCompletionChar(char c)
  {
    return c == '.';
  }

  public String[] getTokenClasses()
  {
    return new String[]{"jsp.attributevalue"};
  }

  public IAnalyzer createAnalyzer(ICPL cpl, IFile file)
  {
    return new ELAnalyzer();
  }

  public interface IELAttributeProcessor {
    public ELNode.Expression createParseTree(String expr, int positionInAttributeValue, int offsetFromEndOfAttribute);
  }
  public static List getELAttributeTokens(IELAttributeProcessor cb, String attrValue,
                                          int attrValuePosition, int endPos)
  {
    Matcher m = elAttrPattern.matcher(attrValue);
    boolean result = m.find();
    // A value with no ${...} at all yields null rather than an empty list.
    if (!result)
      return null;

    List list = new ArrayList();

    int end = 0;
    int start = 0;

    int len = attrValue.length();
    int lenPlusEnd = len + endPos;

    for (; result; result = m.find(end)) {

      String expr = m.group();

      start = m.start();

      if (start > end) {
        String prevToken = attrValue.substring(end, start);
        ELNode.Expression rawNode = new ELNode.StringExpression(prevToken);
        list.add(rawNode);
      }

      int offsetFromStart =  attrValuePosition + start;

      end = m.end();

      // Example: the value a${x}b at position 10 with endPos 1 has length 6 and a match from 1 to
      // 5, so offsetFromStart is 11 and offsetFromEnd is 6 + 1 - 5 = 2.
      int offsetFromEnd = lenPlusEnd - end;
      ELNode.Expression exprNode = cb.createParseTree(expr, offsetFromStart, offsetFromEnd);

      // A null parse tree adds nothing, so that match's text is absent from the list.
      if (exprNode != null)
        list.add(exprNode);
    }

    if (end < attrValue.length()) {
      ELNode.StringExpression exprNode = new ELNode.StringExpression(attrValue.substring(end));
      list.add(exprNode);
    }

    return list;

  }

  public static String processParseTree(ELNode.Expression exp, String value, String expectedType) {

    String et = expectedType;
    String code;
    // 15: attribute expression, 14: string expression, 16: attribute expression wrapper
    if(exp.getNodeType() == ELNode.ATTRIBUTEEXPRESSION){
    	StringBuilder buf = new StringBuilder();
    	ELNode.AttributeExpression expr = (ELNode.AttributeExpression)exp;
    	List list = expr.expressions;
    	Iterator i = list.iterator();
    	// Only the first sub-expression contributes. An empty list returns null, and a first node
    	// of any other type returns an empty string.
    	if (i.hasNext()) {
    		Object next = i.next();
    		ELNode.Expression subexpr = (ELNode.Expression)next;
    		// If there is a string expression, do not evaluate when retrieving 
    		if(subexpr.getNodeType() == ELNode.STRINGEXPRESSION){
    			String textValue = JspJavaTransform.quote(((ELNode.StringExpression)subexpr).val);
    			buf.append(textValue);
    		}    		
    		else if(subexpr.getNodeType() == ELNode.ATTRIBUTEEXPRESSIONWRAPPER){
    			String expression = JspJavaTransform.quote(((ELNode.AttributeExpressionWrapper)subexpr).exprValue);
    		    // The wrapper's source text becomes a quoted Java string that is evaluated at run
    		    // time with the generated class's own getFunctionMapper.
    		    String code1 = "pageContext.getExpressionEvaluator().evaluate(" + expression +
    		      ", " + et + ",  pageContext.getVariableResolver(),  getFunctionMapper() ); ";
    		    buf.append(code1);    			
    		}
    		return buf.toString();
    	}
    	return null;
    }
    else {
	    // Any other node inserts value verbatim as the first argument, so value must already be
	    // Java source, and uses the page context's function mapper.
	    code = "pageContext.getExpressionEvaluator().evaluate(" + value +
	        ", " + et + ",  pageContext.getVariableResolver(),  pageContext.getFunctionMapper() ); ";
	    return code;
    }
  }
}
