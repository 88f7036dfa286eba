/*
 * Declares the callbacks a JSP-to-Java transform implements: hooks around the page, declarations,
 * expressions and scriptlets, template-text emitters, and a family of tag hooks that take
 * ITransformTag and ITransformAttribute descriptions. Many hooks come in before/after pairs around
 * one construct, such as a declaration, expression, scriptlet, tag property or tag. The nested
 * ITransformContext offers append methods for output, along with lookups for variables,
 * conversions, classes and bean properties. ITransformConversion reports a value's type through
 * the TYPE_ codes declared here.
 */
package weblogic.jsp.languages.jsp;

import java.beans.PropertyDescriptor;
import java.net.URI;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.tagext.VariableInfo;

import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.internal.jsp.JspLibrary;
import weblogic.jsp.internal.jsp.JspLocator;
import weblogic.jsp.languages.ICompositeFileBuilder;
import weblogic.jsp.languages.jsptransition.ILangNode;
import weblogic.jsp.languages.jsptransition.schema.IQualifiedName;
import weblogic.jsp.wlw.filesystem.IFile;

public interface IJspScriptTransform
{
  /**
   * The codes are distinct and run from 1 to 10 with no zero, so a zero code matches none of them.
   * The eight primitive types come first, then String and Object.
   */
  int TYPE_BOOLEAN = 1;
  int TYPE_BYTE    = 2;
  int TYPE_CHAR    = 3;
  int TYPE_DOUBLE  = 4;
  int TYPE_INT     = 5;
  int TYPE_FLOAT   = 6;
  int TYPE_LONG    = 7;
  int TYPE_SHORT   = 8;
  int TYPE_STRING  = 9;
  int TYPE_OBJECT  = 10;
  
	void setDirectives(IJspDirectives directives);

  boolean isWellKnown(URI tagUri);

  boolean isStartScope(IToken token);

  boolean isEndScope(IToken token);

  boolean canReuseTagInstance(IToken endToken);

  void addActionEmpty(URI uri, String localName, Map attributes);

  void addActionBefore(URI uri, String localName, Map attributes);

  void addActionAfter(URI uri, String localName, Map attributes);

  void addBeforePage();

  void addBeforeDeclarations();

  void addBeforeDeclaration();

  void addAfterDeclaration();

  void addAfterDeclarations();

  void addInternalLifecycle();
  
  void addBeforeServiceElements();

  void addBeforeExpression();

  void addAfterExpression();

  void addBeforeScriptlet();

  void addAfterScriptlet();

  void addTemplateDeclare(String templateText);

  void addStringDeclInJavaExpression(final String templateText);

  void addStringInJavaExpression(String text);

  void addTemplate(String templateText);

  void addTagDeclare(ITransformTag tag);

  /**
   * The two flags carry the same kind of answers that isStartScope and canReuseTagInstance give
   * for a token.
   */
  void addTagFunctionCall(ITransformTag tag, ITransformTag parentTag, boolean startScope, boolean reuseTagInstance);

  void addTagFunctionBodyTail();
  
  void addTagFunctionBodyHeader(ITransformTag tag);
  
  void addTagInit(ITransformTag tag, ITransformTag parentTag, boolean reuse);

  void addTagProperty(ITransformTag tag, ITransformAttribute attr);
  
  /**
   * Same hook as the two-argument form, but the value to emit is passed explicitly alongside the
   * attribute.
   */
  void addTagProperty(ITransformTag tag, ITransformAttribute attr, String value);
  
  void addTagBeforeProperty(ITransformTag tag, ITransformAttribute attr);
  
  void addTagAfterProperty(ITransformTag tag, ITransformAttribute attr);

  void addTagRelease(ITransformTag tag);

  void addTagVariable(ITransformTag tag, String variable, final String className, boolean nested, boolean declareOnly);

  void addTagStartTry(ITransformTag tag);

  void addTagEndTry(ITransformTag tag);

  void addTagBefore(ITransformTag tag);

  void addTagAfter(ITransformTag tag, boolean isIterationTag);

  void addAfterServiceElements();

  void addFragmentHelper();

  void addAfterPage();

  /**
   * Unlike the other add hooks, this one returns a String for the fragment it adds.
   */
  String addTagFragment(ITransformTag tag);

  void addELEvaluate(String name, ILangNode originalNode, ITransformAttribute attr);
  
  // ~ Nested classes --------------------------------------------------------

  interface ITransformContext
  {
  	ICompositeFileBuilder getCompositeFileBuilder();
  	
    boolean isPrototypeMode();

    void append(String s);

    void append(String s, boolean append, boolean prependNewLine);

    void addTokens(ITransformAttribute attrTag);

    void appendNewline();

    void appendOpenCurlyBrace();

    void appendCloseCurlyBrace();

    void setEncoding(String encoding);

    VariableInfo getVariable(String varName);

    ITransformConversion getConversion(String typeName);

    void addVariableSync(int type);

    void addElementAttributeValue(ITransformAttribute attr);

    void addAttributeFragment(ITransformAttribute attr);

    void addTagFragment(final String id);

    ICPL getCPL();

    IFile getFile();

    /**
     * Resolves a class name into a raw Class, which findProperty and findProperties then take as
     * the tag class to inspect.
     */
    Class resolveType(String className);

    JspLibrary.Property findProperty(Class tagClass, String name);

    Iterator findProperties(Class tagClass);

		void setTransformedClassName(String transformedClassName);

		void setLocator(JspLocator locator);

		JspLocator getLocator();

		boolean isGeneratingSeperatedMethod();
  }
  
  /**
   * Describes a tag as the tag hooks see it: its name, handler class, JSP id, alias map and flags
   * for body, try/catch, iteration, simple, empty, reusable and tag-file kinds.
   */
  interface ITransformTag
  {
    String getName();

    String getTagClassName();

    boolean isBody();

    boolean isTryCatch();

    boolean isIteration();

    boolean isSimple();

    boolean isEmpty();

    boolean isReusable();

    boolean isTagfileTag();

    String getJspId();
    
    Map getAliasMap();
  }
  
  /**
   * Describes a single attribute passed to the tag hooks. It covers its value and type, and flags
   * for request-time, EL, fragment, dynamic and omit handling.
   */
  interface ITransformAttribute
  {
    IQualifiedName getParentName();

    String getName();

    boolean hasRequestTimeValue();

    String getValue();

    boolean isElementAttribute();

    Object getAttributeInstance();

    String getType();

    String getIntrospectedType();

    boolean isDynamicAttribute();

    boolean isFragment();

    boolean isELExpression();

    boolean isOmitEnable();

    boolean isOmitLiteral();

    String getOmitValue();
    
    PropertyDescriptor getPropertyDescriptor();
  }
  
  /**
   * Returned by ITransformContext.getConversion for a type name. It gives the array dimension, a
   * primitive flag and whether the type can be converted from a String.
   */
  interface ITransformConversion
  {
    // one of the TYPE_* constants
  	int getTypeCode();

		boolean isPrimitive();

    boolean isArray();

    int getDimension();

    String getTypeName();

    boolean isStringConvertible();
  }
}
