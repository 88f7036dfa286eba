/*
 * Runs the checking pass for one parsed JSP page and stores the results on its JspLocator. check
 * optionally validates an XML-syntax page as well-formed XML. For a valid page, it runs the action
 * checker and the template language's analyzer. It then builds the Java script transform and wraps
 * the resulting composite file in a script locator. Next come the extension checkers' check, the
 * nested-language check of EL expressions and tag attributes, and finally the checkers'
 * afterCheck. Check-result cookies are kept on the locator, so they stay with its other results.
 */
package weblogic.jsp.internal.jsp;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.ISourceFile;
import weblogic.jsp.compiler.jsp.IJspCompilerOptions;
import weblogic.jsp.compiler.jsp.ast.IJspNode;
import weblogic.jsp.internal.CPL;
import weblogic.jsp.internal.jsp.ast.ELExpression;
import weblogic.jsp.internal.jsp.ast.IncludedFile;
import weblogic.jsp.internal.jsp.ast.TagElement;
import weblogic.jsp.internal.jsp.tag.TagNode;
import weblogic.jsp.internal.jsp.utils.JavaTransformUtils;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.ICompositeFileBuilder;
import weblogic.jsp.languages.Language;
import weblogic.jsp.languages.jsp.IFileReferences;
import weblogic.jsp.languages.jsp.IJspCheckContext;
import weblogic.jsp.languages.jsp.IJspExtensionChecker;
import weblogic.jsp.languages.jsp.nestedlang.OuterCheckContext;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.filesystem.FS;

public class JspCheckContext extends OuterCheckContext implements IJspCheckContext {


    /**
     * The language environment passed to nested, template and extension checks.
     */
    IAnalyzer.ILanguageEnvironment _langEnv;

    JspLocator _locator;

    IFileReferences.IFileReferenceContext _fileRefContext;

    public JspCheckContext(JspLocator locator, IAnalyzer.ILanguageEnvironment langEnv) {
        super (null, locator.getCPL(), locator.getFile(), locator);
        _locator = locator;
        _langEnv = langEnv;
    }


    public IAst getAst() {
        return _locator.getAst();
    }

    /**
     * The reference context of this file, for implementations of the reference
     * transformations.
     */
    @Override
    public IFileReferences.IFileReferenceContext getFileReferenceContext(){
        return _fileRefContext;
    }

    public IAnalyzer.ILanguageEnvironment getLanguageEnvironment(){
        return _langEnv;
    }

    public Set getOutdatedDependencies(){
        return null;
    }

    public void check() {
        JspLanguageX language = (JspLanguageX) _locator.getLanguage();
        // When strict XML validation fails, the action and template checks are skipped, but the
        // transform and extension checks still run.
        if (isValidFormat()) {
            JspActionChecker actionChecker = new JspActionChecker(this);
            actionChecker.check();
            ILanguage templateLang = _locator.getPage().templateLang;
            if (templateLang instanceof Language) {
                IAnalyzer analyzerTemplate = ((Language)templateLang).createAnalyzer(_locator.getCPL(), _locator.getFile());
                // This context is passed as the outer check argument. The template locator is
                // stored only when the template analyzer returns one.
                ILocator locatorTemplate = analyzerTemplate.check(null, _langEnv, this);
                if (locatorTemplate != null)
                    _locator.setTemplateLocator(locatorTemplate);
            }
        }
        ISourceFile source = _locator.getCPL().getSourceFile(_locator.getFile());
        ((CPL)_locator.getCPL())._app.markPrototype(source);
        // Create the transformer
        IFile fileJava = computeTransformFile();
        // The transform is named after the display path of the computed Java file.
        JspScriptTransform transform = new JspScriptTransform(_locator, fileJava.getDisplayPath(), _langEnv);
        // Closing the builder yields the mapped source file that backs the script locator.
        ICompositeFileBuilder.IMappedSourceFile mappedSourceFile = transform._cfb.close();
        _locator._locatorScript = new JspScriptLocator(_locator,mappedSourceFile.getIFile(),mappedSourceFile);
        // Next, call the extension checkers
        for (Iterator it = language.getExtensionCheckers().iterator(); it.hasNext();) {
            IJspExtensionChecker checker = (IJspExtensionChecker)it.next();
            checker.check(this, _langEnv);
        }
        // Nested languages are checked after the extension checkers' check and before their
        // afterCheck, so afterCheck sees the nested locators.
        checkAttributeLanguages((IJspNode)_locator.getAst().getRoot());
        for (Iterator it = language.getExtensionCheckers().iterator(); it.hasNext();) {
            IJspExtensionChecker checker = (IJspExtensionChecker)it.next();
            checker.afterCheck(this);
        }
    }

    private boolean isValidFormat() {
        // Only XML-syntax documents are validated, and only when the "strictJspDocumentValidation"
        // option equals "true" in any case; every other page counts as valid.
        if (_locator.getPage().getDirectives().isXMLDocument()) {
            IJspCompilerOptions compilerOptions =
                (IJspCompilerOptions)_locator.getCPL().getFeature(IJspCompilerOptions.class);
       
            boolean strickXmlValidation = false;
            if (compilerOptions != null) {
                strickXmlValidation = ("true".equalsIgnoreCase(compilerOptions.getCompilerOption("strictJspDocumentValidation")));
            }

            if (strickXmlValidation) {
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    dbf.setValidating(false);
                    // A non-validating parse of the full text buffer checks only well-formedness,
                    // not a DTD or schema.
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    // external entities and DTDs are never fetched
                    db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                    db.parse(new InputSource(new StringReader(_locator.getAst().getTokenStream().getTextBuffer().getText())));
                } catch (SAXException e) {
                    // Each failure is reported once with the exception's text, and the page is
                    // treated as invalid.
                    reportXmlFormatError(e.toString());
                    return false;
                } catch (IOException e) {
                    reportXmlFormatError(e.toString());
                    return false;
                } catch (ParserConfigurationException e) {
                    reportXmlFormatError(e.toString());
                    return false;
                }
            }
        }
        return true;
    }

    private void reportXmlFormatError(String message) {
        _locator.addDiagnostic(-1, -1, "jsp.document.not-well-formed", new Object[] {message}, Diagnostic.Severity.ERROR);
    }

    /**
     * Check the attributes of every node in the AST for any nested language locators.
     *
     * @param node the node to check, along with its children
     */
    private void checkAttributeLanguages(IJspNode node) {
        // Included files are not checked
        if (node instanceof IncludedFile) return;

        // Check attributes
        if (node instanceof ELExpression) {
            // The context's current node is set before each nested check runs.
            setAstNode(node);
            ILocator nestedLocator = checkNestedLanguage(this.getLanguageEnvironment(), node.getNestedAst());
            if (nestedLocator != null) {
                _locator.setLocator(node.getNestedAst(), nestedLocator);
            }
        }

        if (node instanceof TagElement) {
            TagNode.Attribute attr = ((TagElement) node).getTag().attrs;
            while (attr != null) {
                // Attributes marked as expressions, and those with no nested AST, are skipped. The
                // linked list is followed through next until null.
                if (!attr.isExpr && attr.getNestedAst() != null) {
                    setAstNode(attr);
                    ILocator nestedLocator = checkNestedLanguage(this.getLanguageEnvironment(), attr.getNestedAst());
                    if (nestedLocator != null) {
                        _locator.setLocator(attr.getNestedAst(), nestedLocator);
                    }
                }
                attr = attr.next;
            }
        }

        // Recurse over tree
        for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
            IJspNode child = (IJspNode) it.next();

            // Depth-first walk. An IncludedFile node returns before its attributes or children are
            // visited.
            checkAttributeLanguages(child);
        }
    }

    /**
     * Builds the path of the Java file the page translates to. The page URI is made relative to
     * the CPL when possible, otherwise the absolute URI is used. The package prefix comes from the
     * "packagePrefix" option, or "jsp_servlet" when absent. Tag files and pages use different
     * class-name computations. Dots then become slashes and ".java" is appended, so a computed
     * name "a.b.C" becomes the file path "a/b/C.java".
     */
    protected IFile computeTransformFile() {
        // Compute the class name for our page
        URI uri = JspLanguageX.getRelativePath(_locator.getFile().getURI(), _locator.getCPL());
        if (uri == null) uri = _locator.getFile().getURI();

        IJspCompilerOptions compilerOptions =
            (IJspCompilerOptions)_locator.getCPL().getFeature(IJspCompilerOptions.class);
        String packagePrefix = compilerOptions != null ? compilerOptions.getCompilerOption("packagePrefix") : null;
        if (packagePrefix == null) packagePrefix = "jsp_servlet";
        StringBuilder packagePath =
            new StringBuilder((_locator.getPage().directives.isTagFile() ?
                               JavaTransformUtils.computeTagClassName(uri.toString(), packagePrefix) :
                               JavaTransformUtils.getFullClassName(uri.toString(), false, packagePrefix)).replace('.', '/'));
        packagePath.append(".java");

        return FS.getIFile("file", packagePath.toString());
    }

    @Override
    public void addDiagnostic(IAstNode astNodeMajor, String msgId, Object[] msgParams, int minor, ResourceBundle bundle) {
    }

    @Override
    public Object getCheckResultCookie(Object key) {
        // Cookies are kept on the locator, so they stay available with its other check results.
        return _locator.getCheckResultCookie(key);
    }

    @Override
    public void setCheckResultCookie(Object key, Object cookie) {
        _locator.setCheckResultCookie(key, cookie);
    }
}
