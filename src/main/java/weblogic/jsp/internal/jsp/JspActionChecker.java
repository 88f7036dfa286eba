/*
 * Walks the page tree depth first, checking each tag that has tag info and adding what it finds to
 * the locator's diagnostic list. A tag's name is pushed on the outer-tag list after its own check
 * and popped after its children, so validators of nested tags see their ancestors, innermost last.
 * Scripting variables go into one name map that grows as the walk proceeds, so getVariable answers
 * for tags checked earlier in the page.
 */
package weblogic.jsp.internal.jsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.ValidationMessage;
import javax.servlet.jsp.tagext.VariableInfo;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.jsp.ITagLibraryFeature;
import weblogic.jsp.internal.jsp.ast.Directive;
import weblogic.jsp.internal.jsp.ast.JspNode;
import weblogic.jsp.internal.jsp.ast.TagElement;
import weblogic.jsp.internal.jsp.tag.TagExtraInfoEx;
import weblogic.jsp.internal.jsp.tag.TagNode;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.jsp.IJspDirectives;
import weblogic.jsp.languages.jsp.IJspTagValidator;
import weblogic.jsp.languages.jsp.transition.JspQualifiedName;

/**
 * Checks the actions and custom tags of a page, in document order: each required attribute is
 * given; a tag whose extra info is a validator goes through its grammar; any other extra info
 * validates the tag's data. The scripting variables each tag declares are recorded on the
 * locator, and later tags see them.
 */
public class JspActionChecker implements IJspTagValidator.IValidatorContext
{
  private final JspCheckContext _context;
  private final JspLocator _locator;
  /**
   * Holds the qualified names of the checked tags enclosing the current node. A tag is pushed only
   * after its own check, so it is never its own outer tag.
   */
  private final List _outerTags = new ArrayList();
  /**
   * This map is never cleared: a later declaration of a name replaces the earlier one, and names
   * stay visible after their tag closes.
   */
  private final Map<String, VariableInfo> _variables = new HashMap<String, VariableInfo>();

  public JspActionChecker(JspCheckContext context)
  {
    _context = context;
    _locator = context._locator;
  }

  public void check()
  {
    // A root that is not a JspNode leaves the page unchecked.
    Object root = _locator.getAst().getRoot();
    if (root instanceof JspNode) {
      visit((JspNode) root);
    }
  }

  private void visit(JspNode node)
  {
    boolean pushed = false;
    // Directives are tag elements too but are skipped. Tags with no Tag or no info are neither
    // checked nor pushed, though their children are still visited.
    if (node instanceof TagElement && !(node instanceof Directive)) {
      TagNode.Tag tag = ((TagElement) node).getTag();
      if (tag != null && tag.info != null) {
        checkTag(tag);
        _outerTags.add(tag.getQualifiedName());
        pushed = true;
      }
    }
    for (Iterator it = node.getChildren().iterator(); it.hasNext(); ) {
      Object kid = it.next();
      if (kid instanceof JspNode) {
        visit((JspNode) kid);
      }
    }
    if (pushed) {
      _outerTags.remove(_outerTags.size() - 1);
    }
  }

  private void checkTag(TagNode.Tag tag)
  {
    // Diagnostics span these tokens; a tag without them falls back to its name token.
    IToken first = tag.getFirstToken() != null ? tag.getFirstToken() : tag.name;
    IToken last = tag.getLastToken() != null ? tag.getLastToken() : tag.name;
    TagInfo info = (TagInfo) tag.info;
    Hashtable<String, Object> values = new Hashtable<String, Object>();
    for (TagNode.Attribute a = tag.attrs; a != null; a = a.next) {
      // Entries named #text are skipped. A value from an expression or EL, or no value at all, is
      // known only at request time, so value="${x}" is stored as REQUEST_TIME_VALUE.
      if (a.name != null && a.nameString != null && !"#text".equals(a.nameString)) {
        values.put(a.getName(), a.isExpr || a.isELExpr || a.getValue() == null
                   ? TagData.REQUEST_TIME_VALUE : a.getValue());
      }
    }
    TagAttributeInfo[] declared = info.getAttributes();
    if (declared != null) {
      for (TagAttributeInfo d : declared) {
        // A required attribute also counts as given when the body holds it as an ...:attribute
        // child element. A missing one is reported on the tag name.
        if (d.isRequired() && !values.containsKey(d.getName()) && !hasElementAttribute(tag, d.getName())) {
          getDiagnosticList().add(tag.name.getStartingOffset(), tag.name.getEndingOffset(),
            "jsp.action.attr.required", new Object[] { d.getName(), tag.nameString }, Diagnostic.Severity.ERROR);
        }
      }
    }
    // Unknown attributes are reported only on tags from a page library that declares its
    // attributes and accepts no dynamic ones; xmlns declarations are never reported.
    if (declared != null && !info.hasDynamicAttributes() && isCustom(tag)) {
      for (TagNode.Attribute a = tag.attrs; a != null; a = a.next) {
        if (a.name == null || a.nameString == null || "#text".equals(a.nameString)
            || a.nameString.startsWith("xmlns")) {
          continue;
        }
        boolean known = false;
        for (TagAttributeInfo d : declared) {
          known |= d.getName().equals(a.getName());
        }
        if (!known) {
          getDiagnosticList().add(a.name.getStartingOffset(), a.name.getEndingOffset(),
            "jsp.action.attr.unknown", new Object[] { a.getName(), tag.nameString }, Diagnostic.Severity.ERROR);
        }
      }
    }
    TagExtraInfo tei = info.getTagExtraInfo();
    VariableInfo[] vars = null;
    // A validator drives its own grammar: begin must accept the tag, every attribute is recorded
    // with null for a request-time value, and variables are taken only when end also accepts the
    // tag.
    if (tei instanceof IJspTagValidator) {
      IJspTagValidator.ITagGrammar grammar = ((IJspTagValidator) tei).getTagGrammar(this);
      if (grammar != null && grammar.begin(first, last)) {
        for (TagNode.Attribute a = tag.attrs; a != null; a = a.next) {
          if (a.name != null && !"#text".equals(a.nameString)) {
            grammar.recordValue(new JspQualifiedName(null, a.getName()),
              a.isExpr || a.isELExpr ? null : a.getValue(), a.value != null ? a.value : a.name);
          }
        }
        if (grammar.end(first, last)) {
          vars = grammar.getVariableInfo();
        }
      }
    } else {
      // Without extra info, declared variables still count: they are wrapped in a TagExtraInfoEx
      // so they go through the same validate-and-variables path.
      if (tei == null && info.getTagVariableInfos() != null && info.getTagVariableInfos().length > 0) {
        tei = new TagExtraInfoEx(info.getTagVariableInfos());
      }
      if (tei != null) {
        TagData data = new TagData(values);
        try {
          // Each message becomes one error over the whole tag. A RuntimeException from validate or
          // getVariableInfo becomes a single error and leaves the tag with no variables.
          ValidationMessage[] msgs = tei.validate(data);
          if (msgs != null) {
            for (ValidationMessage m : msgs) {
              getDiagnosticList().add(first.getStartingOffset(), last.getEndingOffset(),
                "jsp.action.tag.invalid", new Object[] { tag.nameString, m.getMessage() }, Diagnostic.Severity.ERROR);
            }
          }
          vars = tei.getVariableInfo(data);
        } catch (RuntimeException e) {
          getDiagnosticList().add(first.getStartingOffset(), last.getEndingOffset(),
            "jsp.action.tag.invalid", new Object[] { tag.nameString, e.toString() }, Diagnostic.Severity.ERROR);
        }
      }
    }
    if (vars != null) {
      // All variables are stored on the locator for this tag, but only those with a name enter the
      // name map.
      _locator.putVariableInfo(tag, vars);
      for (VariableInfo v : vars) {
        if (v != null && v.getVarName() != null) {
          _variables.put(v.getVarName(), v);
        }
      }
    }
  }

  /** Whether the tag is of a tag library of the page, not a standard action. */
  private static boolean isCustom(TagNode.Tag tag)
  {
    // A tag with no library is not custom, and neither are tags from the standard action and
    // directive libraries.
    ITagLibraryFeature.ITagLibInfoEx lib = tag.info.getTagLibraryEx();
    String uri = lib == null ? null : lib.getURI();
    return lib != null && !JspTagLibraryFeature.JSP_URI.equals(uri)
      && !JspTagLibraryFeature.DIRECTIVES_URI.equals(uri);
  }

  /** Whether the tag's body gives the attribute as a jsp:attribute element. */
  private static boolean hasElementAttribute(TagNode.Tag tag, String name)
  {
    if (!(tag.element instanceof JspNode)) {
      return false;
    }
    // Only direct children are examined, and any prefix counts, so <x:attribute name="value">
    // supplies the attribute named value.
    for (Iterator it = ((JspNode) tag.element).getChildren().iterator(); it.hasNext(); ) {
      Object kid = it.next();
      if (kid instanceof TagElement) {
        TagNode.Tag t = ((TagElement) kid).getTag();
        if (t != null && t.nameString != null && t.nameString.endsWith(":attribute")) {
          for (TagNode.Attribute a = t.attrs; a != null; a = a.next) {
            if ("name".equals(a.getName()) && name.equals(a.getValue())) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  public DiagnosticList getDiagnosticList() { return _locator.getDiagnosticList(false); }

  public IAnalyzer.ILanguageEnvironment getLangEnv() { return _context.getLanguageEnvironment(); }

  public JspLocator getLocator() { return _locator; }

  public IJspDirectives getDirectives() { return _locator.getPage().getDirectives(); }

  public List getOuterTags() { return _outerTags; }

  public ITagLibraryFeature.ITagLibInfoEx getTagLibraryFromPrefix(String prefix)
  {
    Map libs = _locator.getPage().getTaglibs();
    // A null prefix is looked up as "", and a missing entry or one that is not an ITagLibInfoEx
    // gives null.
    Object lib = libs == null ? null : libs.get(prefix == null ? "" : prefix);
    return lib instanceof ITagLibraryFeature.ITagLibInfoEx ? (ITagLibraryFeature.ITagLibInfoEx) lib : null;
  }

  public VariableInfo getVariable(String name) { return _variables.get(name); }
}
