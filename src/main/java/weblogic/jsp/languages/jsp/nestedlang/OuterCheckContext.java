package weblogic.jsp.languages.jsp.nestedlang;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.Language;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * The OuterCheckContext class provides support for checking nested
 * languages.  It encapsulates some basic information like ICPL,
 * IFile and ILocator.
 *
 * When a nested language is called, a new analyzer is created and
 * then invoked to handle the nested language.  The parameter passed
 * to the analzyer is the OuterCheckContext object.
 */

public class OuterCheckContext implements IOuterCheckContext {

    //---------------------------------------------------------------
    //Protected Fields
    //--------------------------------------------------------------
    protected ILocator _locator;
    protected IAstNode _astNode;

    //---------------------------------------------------------------
    //Protected Final Fields
    //--------------------------------------------------------------
    final protected IOuterCheckContext _outerContext;
    final protected ICPL _cpl;
    final protected IFile _file;


    /**
     * Constructs a new OuterCheckContext.
     * @param outerContext context of the next outer language check
     */
    public OuterCheckContext(
        IOuterCheckContext outerContext,
        ICPL cpl,
        IFile file,
        ILocator locator )
        
    {
        // The outer context may be null for the outermost check; getOuterCheckArgument then
        // returns null.
        _outerContext = outerContext;
        _cpl = cpl;
        _file = file;
        // The locator and ast node are the only mutable state, so one context can be reused while
        // the caller moves through the outer source.
        _locator = locator;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ICPL getCPL() {
        return _cpl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IOuterCheckContext getOuterCheckArgument() {
        return _outerContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IFile getSourceFile() {
        return _file;
    }

    /**
     * Create a new analyzer.
     * @return a new instance of an analyzer
     */
    protected IAnalyzer createAnalyzer( Language lang ) {
        // The nested analyzer shares this context's CPL and source file, so diagnostics from the
        // nested language land in the same file.
        return lang.createAnalyzer( getCPL(), getSourceFile() );
    }


    /*
     * (non-Javadoc)
     * @see weblogic.jsp.languages.jsp.nestedlang.IOuterCheckContext#getLocator()
     */
    @Override
    public ILocator getLocator() {

        return _locator;
    }

    /**
     * Sets the ast node of this context.
     */
    public void setAstNode(IAstNode astNode) {
        _astNode = astNode;
    }

    /*
     * (non-Javadoc)
     * @see weblogic.jsp.languages.jsp.nestedlang.IOuterCheckContext#getAstNode()
     */
    @Override
    public IAstNode getAstNode() {
        return _astNode;
    }

    /**
     * Checks the given nested ast with a new analyzer for its language.
     * Returns null if there is no ast or its language is not a Language.
     */
    public ILocator checkNestedLanguage(
        IAnalyzer.ILanguageEnvironment langEnv,
        IAst ast

    ) {

        if (ast == null) {
            return null;
        }

        ILanguage l = ast.getLanguage();
        // Only languages that are Language can create an analyzer; any other ILanguage is skipped
        // without a check.
        if (!(l instanceof Language)) {
          return null;
        }
        Language nestedLang = (Language) l;
        IAnalyzer nestedAnalyzer = createAnalyzer(nestedLang);

        // Passing this context lets the nested analyzer reach the outer locator, ast node and,
        // through getOuterCheckArgument, every enclosing context.
        return nestedAnalyzer.check( ast, langEnv, this );
    }
}
