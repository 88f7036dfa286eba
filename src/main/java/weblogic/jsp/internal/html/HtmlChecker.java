/*
 * Walks the locator's tree from the root and warns, through the locator's diagnostic list, of each
 * HTML element marked unterminated whose tag neither has an optional end nor is an empty tag.
 * Nodes are reached through their children and, for structure nodes, also through their structure
 * children. An identity map of visited nodes keeps any node from being checked twice and keeps the
 * walk from looping.
 */
package weblogic.jsp.internal.html;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.internal.html.ast.HtmlElement;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.jsp.IFileReferences;
import weblogic.jsp.languages.jsp.IStructureAstNode;

/**
 * Checks the HTML of a page or an HTML file: an element left open whose end tag is not
 * optional is reported, at its start tag.
 */
public class HtmlChecker
{
  private final HtmlLocator _locator;
  private final IAnalyzer.ILanguageEnvironment _env;
  private final IFileReferences.IFileReferenceContext _fileRefContext;

  public HtmlChecker(HtmlLocator locator, IAnalyzer.ILanguageEnvironment env,
                     IFileReferences.IFileReferenceContext fileRefContext)
  {
    _locator = locator;
    _env = env;
    _fileRefContext = fileRefContext;
  }

  public void check()
  {
    // With no tree or no root, nothing is walked and no warning is added.
    IAstNode root = _locator.getAst() == null ? null : _locator.getAst().getRoot();
    if (root != null) {
      visit(root, new IdentityHashMap<IAstNode, Boolean>());
    }
  }

  /** Walks the tree and, for HTML nested in a page, the structure the HTML elements hang in. */
  private void visit(IAstNode node, Map<IAstNode, Boolean> seen)
  {
    // put returns the old value, so a node already seen, compared by identity and not by equals,
    // ends this branch of the walk.
    if (node == null || seen.put(node, Boolean.TRUE) != null) {
      return;
    }
    if (node instanceof HtmlElement) {
      HtmlElement el = (HtmlElement) node;
      String tag = el.getTagName();
      if (el.isUnterminated() && tag != null
          && !HtmlLanguage.isOptionalEnd(tag) && !HtmlLanguage.isEmptyTag(tag)) {
        // The warning spans from the element's start to the end of its first token, or is empty at
        // the start offset when the element has no first token.
        _locator._diagnosticList.add(el.getStartingOffset(),
          el.getFirstToken() == null ? el.getStartingOffset() : el.getFirstToken().getEndingOffset(),
          "html.element.unclosed", new Object[] { tag }, Diagnostic.Severity.WARNING);
      }
    }
    List children = node.getChildren();
    if (children != null) {
      for (Iterator it = children.iterator(); it.hasNext(); ) {
        visit((IAstNode) it.next(), seen);
      }
    }
    if (node instanceof IStructureAstNode) {
      List kids = ((IStructureAstNode) node).getStructureChildren();
      if (kids != null) {
        for (Iterator it = kids.iterator(); it.hasNext(); ) {
          Object k = it.next();
          if (k instanceof IAstNode) {
            visit((IAstNode) k, seen);
          }
        }
      }
    }
  }
}
