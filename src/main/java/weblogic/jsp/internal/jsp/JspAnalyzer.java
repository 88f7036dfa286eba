/*
 * Connects JSP source files to the compiler framework as a parse-only analyzer. The constructor
 * installs the compiler-options and config features on the CPL. Lexing returns the builder's token
 * stream, and incremental lexing delegates to the builder's default algorithm. parse makes sure
 * the CPL has a web-app project feature built from the "srcroots" build property, runs JspParser,
 * and freezes the token stream. check builds a class loader from the CPL's binary paths on first
 * use, then runs JspCheckContext over a fresh JspLocator. The inner WebAppProjectFeature resolves
 * resources against the source roots.
 */
package weblogic.jsp.internal.jsp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.jsp.provider.JspResourceProvider;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.compiler.jsp.IWebAppProjectFeature;
import weblogic.jsp.compiler.jsp.JspExtensionManager;
import weblogic.jsp.internal.jsp.config.JspConfigFeatureX;
import weblogic.jsp.internal.jsp.options.JspCompilerOptionsX;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.filesystem.FS;

public class JspAnalyzer implements IAnalyzer {
    private ICPL _cpl;
    private JspLanguageX _language;
    private IFile _file;

    /**
     * Features are installed here, so they exist on the CPL before any parse or check runs.
     */
    public JspAnalyzer(JspLanguageX language, IFile sourceFile, ICPL cpl) {
        _file = sourceFile;
        _language = language;
        _cpl = cpl;
        addCompilerFeatures(_cpl);
    }
    @Override
    public IAnalyzer.AnalyzerType getAnalyzerType() {
        return AnalyzerType.PARSE_ONLY;
    }

    @Override
    public ILocator check(IAst ast, IAnalyzer.ILanguageEnvironment env, IAnalyzer.IOuterLangCheckArgument arg) {
        // The class loader is created before checking so tag and class lookups during the check
        // can use the binary paths.
        setClassLoader(_cpl);
        JspLocator locator = new JspLocator(ast, this, null);
        new JspCheckContext(locator, env).check();
        // Frozen only after JspCheckContext has stored all its results and nested locators in it.
        locator.setReadOnly();
        return locator;
    }

    @Override
    public ILocator codeGen(IAst ast, ILocator locator, ILanguageEnvironment env) {
        // No code is generated. The locator from check is returned unchanged.
        return locator;
    }

    @Override
    public Reader getReader(InputStream input) throws IOException {
        // No charset is given, so the platform default charset decodes the source.
        return new InputStreamReader(input);
    }


    @Override
    public ITokenStream incLex(ITokenStream oldTokenStream, ITokenStreamBuilder newTokenStreamBuilder,
                               int startingOffset, int deletedSize, int insertedSize) {
      // The builder supplies the incremental lexer. The assertion is checked only when assertions
      // are enabled.
      IIncLexAlgorithm incLexer = newTokenStreamBuilder.getDefaultIncLexer();
      assert incLexer != null:"didn't find any default incremental lexer.";
      return incLexer.incLex(oldTokenStream, newTokenStreamBuilder.getTokenStream(),
                             startingOffset, deletedSize, insertedSize);
    }


    @Override
    public ITokenStream lex(ITokenStreamBuilder streamBuilder, IAnalyzer.IOuterLangParseArgument outerLangArg) {
      // The builder has already produced the tokens, so the outer-language argument is not used.
      return streamBuilder.getTokenStream();
    }


    @Override
    public IAst parse(IAst ast, ILanguageParseEnvironment env, IAnalyzer.IOuterLangParseArgument outerLangArg) {
        // Runs before parsing, so the parser and later checks can find the web-app feature on the
        // CPL.
        ensureWebAppProjectFeature(env);
        ITokenStream tokenStream = ast.getTokenStream();
        JspParser parser = parseFile(ast, env);
        // The parser is expected to work on the AST's own token stream, which is then frozen.
        assert tokenStream == parser.getTokenStream();
        tokenStream.setReadOnly();
        // The parser's page node becomes the AST root that check later walks.
        ast.setRoot(parser.getPage());
        return ast;
    }

    private JspParser parseFile(IAst ast, ILanguageParseEnvironment env) {
        try {
            JspParser p = new JspParser(this, ast, env);
            p.parse();
            return p;
        }  catch (IOException e) {
          e.printStackTrace();
          return null;
      }
    }

    @Override
    public Object getExtraInfo(IAnalyzer.IExtraInfoLanguageEnvironment env, Object key, Object[] params) {
        return null;
    }

    public ICPL getCPL() {
        return _cpl;
    }

    public IFile getFile() {
        return _file;
    }

    public JspLanguageX getLanguage() {
        return _language;
    }

    private void addCompilerFeatures(ICPL cpl) {
        JspCompilerOptionsX.createFeature(cpl);
        JspConfigFeatureX.createFeature(cpl);
    }

    /**
     * Flattens the binary paths into URLs. Nested ICPL entries are walked recursively, IFile
     * entries are converted, and any other entry type is ignored.
     */
    private void getBinaryURLs(ICPL cpl, List lst) {
        List roots = cpl.getBinaryPaths();
        Iterator it = roots.iterator();
        while (it.hasNext()) {
            Object path = it.next();
            if (path instanceof ICPL) {
                getBinaryURLs((ICPL) path, lst);
            } else if (path instanceof IFile) {
                try {
                    URI uri = ((IFile) path).getURI();
                    // A URI with the "jar" scheme is rebuilt as a file URL from its host and path,
                    // while other URIs convert directly.
                    if (uri.getScheme().equals("jar")) {
                        // jar entries are added as plain file URLs
                        lst.add(new URL("file", uri.getHost(), uri.getPath()));
                    } else {
                        lst.add(uri.toURL());
                    }
                } catch (MalformedURLException e) {
                    // paths that can't be turned into URLs are skipped
                }
            }
        }
    }

    private void setClassLoader(ICPL cpl) {
        // A loader is built only once per CPL: when none is set yet and binary paths exist. An
        // existing loader is never replaced.
        if (cpl.getClassLoader() == null && cpl.isBinaryPathsSet()) {
            cpl.getBinaryPaths();
            List binaryUrls = new ArrayList();
            getBinaryURLs(cpl, binaryUrls);
            // URLs keep binary-path order, and the JSP extension manager's loader is the parent.
            cpl.setClassLoader(new URLClassLoader((URL[]) binaryUrls.toArray(new URL[0]), JspExtensionManager.getClassLoader()));
        }
    }

    @SuppressWarnings("unchecked")
    private void ensureWebAppProjectFeature(ILanguageParseEnvironment env) {
        // Created at most once per CPL, and only when the environment supplies build properties;
        // otherwise the feature stays absent.
        if (_cpl.getFeature(IWebAppProjectFeature.class) == null) {
            Map props = env.getBuildProperties();
            if (props != null) {
                _cpl.setFeature(IWebAppProjectFeature.class, new WebAppProjectFeature(props));
            }
        }
    }

    private class WebAppProjectFeature implements IWebAppProjectFeature {
        /**
         * Source root URIs, in the order given. Null when there is no "srcroots" property, in
         * which case the lookups return null.
         */
        private URI[] _roots;

        @SuppressWarnings("unchecked")
        public WebAppProjectFeature(Map buildProps) {
            // Roots are separated by the platform path separator, so "web:docs" on a Unix system
            // gives two roots, each converted to a URI through FS.
            String srcRootsProp = (String)buildProps.get("srcroots");
            if (srcRootsProp != null) {
                String[] srcRoots = srcRootsProp.split(File.pathSeparator);
                if (srcRoots.length > 0) {
                    _roots = new URI[srcRoots.length];
                    for (int i=0;i<srcRoots.length;i++) {
                        _roots[i] = FS.getIFile(new File(srcRoots[i])).getURI();
                    }
                }
            }
        }

        @Override
        public URI findResource(String path) {
            // Roots are searched in order, and the first one holding an existing file wins.
            if (_roots == null) return null;
            for (int i=0;i<_roots.length;i++) {
                IFile res = FS.getIFile(FS.getIFile(_roots[i]), path);
                if (res != null && res.exists()) return res.getURI();
            }
            return null;
        }

        /**
         * Tries the resource as a URI first. relativize returns its argument unchanged when the
         * root is not a prefix, so a changed result means the resource lies under that root. For
         * example, root "file:/p/web/" and "file:/p/web/a.jsp" give "a.jsp", so that root is
         * returned.
         */
        @Override
        public URI findRoot(String resource) {
            if (_roots == null) return null;
            // is this already a relative pathname relative to a root?
            try {
                URI res = new URI(resource);
                for (int i = 0; i < _roots.length; i++) {
                    URI relative = _roots[i].relativize(res);
                    if (!relative.equals(res))
                        return _roots[i];
                } 
            } catch(URISyntaxException e) {
            }
            // Fallback when no root prefixes the resource or it does not parse as a URI: treat it
            // as a path under each root and return the first root where it exists.
            for (int i=0;i<_roots.length;i++) {
                IFile res = FS.getIFile(FS.getIFile(_roots[i]), resource);
                if (res != null && res.exists()) return _roots[i];
            }
            return null;
        }

        @Override
        public String getContextPath() {
          return null;
        }

        @Override
        public ICPL getCPL() {
            return _cpl;
        }

        @Override
        public URI[] getRoots() {
            return _roots;
        }

        @Override
        public URI[] getVirtualRoots() {
            return new URI[0];
        }

        @Override
        public IWebAppProjectFeature[] getWebAppProjects() {
            // The project list holds only this feature.
            return new IWebAppProjectFeature[] { this };
        }

        @Override
        public String getVersion() {
            throw new UnsupportedOperationException();
        }

        @Override
        public JspResourceProvider getResourceProvider() {
            return null;
        }

        @Override
        public URI[] getExtraLibs() {
            return null;
        }
    }
}
