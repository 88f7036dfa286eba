/*
 * Describes the Java language to the compiler framework. It creates JavaSourceFile objects, lexes
 * text with JavaLexer, maps token types to token class names, and names the output class file for
 * a source path. It also holds compiler flags and the annotation-processing records kept in one
 * lazily created AptInfo. Each enabling setter creates the collections its matching add methods
 * write to, so the setter must run first; add methods return early while their flag is off. For
 * round tracking, setPrintAptRounds(true) and then setInitSourceFiles must run before
 * recordStartOfCompilation is called for each file compiled.
 */
package weblogic.jsp.internal.java;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.IJavelinFile;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILineInfo;
import weblogic.jsp.compiler.ISourceFile;
import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.internal.CPL;
import weblogic.jsp.internal.Javelin;
import weblogic.jsp.internal.text.TransformedBuffer;
import weblogic.jsp.internal.tokens.TokenStreamBuilder;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.Language;
import weblogic.jsp.languages.java.IJavaLanguage;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.ArraySet;

/**
 * Encapsulates the Java programming language.
 */
public final class JavaLanguage extends Language implements IJavaLanguage {
    /**
     * Passed to the superclass constructor as the extensions this language claims, so both source
     * and compiled class files are routed here.
     */
    public final static String[] EXTENSIONS = {"java", "class"};
    public final static String[] BINARY_EXTENSIONS = {"class"};

    /**
     * Token class names: getTokenClasses lists each one once, and the tokenNames table repeats
     * them once per token type.
     */
    private static final String WHITESPACE = "java.whitespace";
    private static final String KEYWORD = "java.keyword";
    private static final String IDENTIFIER = "java.identifier";
    private static final String OPERATOR = "java.operator";
    private static final String COMMENT = "java.comment";
    private static final String STRINGLIT = "java.string-literal";
    private static final String NUMBER = "java.number";
    private static final String ERROR = "java.error";

    // Token class for each token type, indexed by token type
    private static String [] tokenNames = {
         null,
         ERROR,
         KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD,
         OPERATOR, OPERATOR,
         IDENTIFIER,
         OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR,
         KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD,
         KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD,
         KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD,
         KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD,
         KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD,
         KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD, KEYWORD,
         OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR,
         OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR,
         OPERATOR, OPERATOR, OPERATOR,
         KEYWORD,
         OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR,
         OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR,
         OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR, OPERATOR,
         NUMBER,
         NUMBER,
         KEYWORD,
         NUMBER,
         STRINGLIT,
         KEYWORD,
         KEYWORD,
         KEYWORD,
         KEYWORD,
         COMMENT,
         KEYWORD,
         WHITESPACE,
         COMMENT,
         COMMENT,
         KEYWORD,
         KEYWORD,
         OPERATOR,
    };
    private boolean _jspBackCompat;
    /**
     * Starts at 3 until setEmitDebug replaces it; here the value is only stored and returned.
     */
    private int _emitDebug = 3;
    private boolean _followManifest;
    private boolean _checkJavaDoc;
    private boolean _listAnnotationTypes;
    private boolean _listDeclarations;
    private boolean _printAptRounds;
    private boolean _printFactoryInfo;
    private boolean _printTypes;
    /**
     * Gates addAnnoTypeWithoutProcessor; turning it on also creates the set that method fills.
     */
    private boolean _emitAPTWarning = false;
    /**
     * Set by either addFactoryInfo overload, even when factory info is not being printed, and read
     * by noFactoryMatchFound.
     */
    private boolean _matchAnnotationWithFactory = false;
    private boolean _foundAnnotation = false;
    /**
     * Stays null until setEmitAPTWarning(true); getAnnoTypeWithNoProcessor reports an empty set
     * while it is null.
     */
    private Set<String> _annoTypeWithNoProcessor = null;
    /**
     * Null until setListAnnotationTypes(true), setListDeclarations(true),
     * setPrintFactoryInfo(true) or setInitSourceFiles creates it; each of those fills only its own
     * fields.
     */
    private AptInfo _aptInfo = null;

    /**
     * Groups the annotation-processing collections; each field stays null until the setter that
     * uses it runs.
     */
    private static final class AptInfo {
        /**
         * Each value is either a single annotation type name String or a Set of names, depending
         * on how many were added for that factory.
         */
        private Map<Object,Object> _factoryInfo = null;
        private Set<String> _annoTypes = null;
        private Set<ISourceFile> _initSrcFiles = null;
        /**
         * Element i holds the files first compiled in round i, where i is how many generated-file
         * hops separate a file from its initial source file.
         */
        private List<Set<ISourceFile>> _aptRndCompiledSrcFiles = null;
        private Set<String> _specified = null;
        private Set<String> _included = null;
    }

    public LanguageType getLanguageType() {return LanguageType.BOTH;}
    
    /**
     * Registers the name "java" and EXTENSIONS with the given javelin.
     */
    public JavaLanguage(IJavelin javelin) {
        super("java", EXTENSIONS, javelin);
    }

    /**
     * The cpl is cast to CPL, so any other ICPL implementation causes a ClassCastException.
     */
    public IJavelinFile createFile(IFile ifile, ICPL cpl) {
        return new JavaSourceFile((CPL)cpl, ifile);
    }
    
    /**
     * Returns a array containing the names of tokens classes
     * supported by this language.
     */
    public String[] getTokenClasses() {
        // A new array is built on each call, so a caller that changes it does not affect later
        // calls.
        return new String[] { WHITESPACE, KEYWORD, IDENTIFIER, OPERATOR, COMMENT, STRINGLIT, NUMBER, ERROR};
    }

    /**
     * Returns token class for the specified java token
     */
    public String getTokenClass(int type) {
        // Looks the type up directly in tokenNames: type 0 yields null, and a type at or past the
        // table's length throws ArrayIndexOutOfBoundsException.
        return tokenNames[type];
    }    

    /**
     * Returns the nested language for IToken.  For java, javadoc is nested within java
     */
    public ILanguage getNestedLanguage(IToken token) {
        // 103 is the javadoc comment token type
        return token.getType() == 103 ? getJavelin().getLanguage("javadoc") : null;
    }


    // -- JSP Backwards Compatibility -----------------------------------------

    public boolean getJSPBackCompat() {
        return _jspBackCompat;
    }

    public void setJSPBackCompat(boolean value) {
        _jspBackCompat = value;
    }

    public int getEmitDebug() {
        return _emitDebug;
    }

    /**
     * @return  whether to follow the manifest
     */
    public boolean getFollowManifest() {
        return _followManifest;
    }

    public boolean getCheckJavaDoc() {
        return _checkJavaDoc;
    }

    public void setEmitDebug(int emit) {
        this._emitDebug = emit;
    }

    public void setFollowManifest(boolean follow) {
        _followManifest = follow;
    }

    public void setCheckJavaDoc(boolean value) {
        _checkJavaDoc = value;
    }

    public synchronized void setFoundAnnotation() {
        _foundAnnotation = true;
    }

    /**
     * True only when setFoundAnnotation ran and neither addFactoryInfo overload did; for example,
     * an annotation found with no factory claiming it gives true.
     */
    public synchronized boolean noFactoryMatchFound() {
        return _foundAnnotation && !_matchAnnotationWithFactory;
    }

    /**
     * Each call with true replaces the set with a new empty one, dropping names gathered before;
     * false leaves any existing set in place.
     */
    public void setEmitAPTWarning(boolean value) {
        _emitAPTWarning = value;
        if (value)
            _annoTypeWithNoProcessor = Collections.synchronizedSet(new HashSet<String>());
    }

    public boolean getEmitAPTWarning() {
        return _emitAPTWarning;
    }

    public boolean getListAnnotationTypes() {
        return _listAnnotationTypes;
    }
    public void setListAnnotationTypes(boolean value) {
        _listAnnotationTypes = value;
        // As with the other enabling setters, calling this with true again replaces the collected
        // annotation types with an empty set.
        if (_listAnnotationTypes) {
            if (_aptInfo == null)
                _aptInfo = new AptInfo();
            _aptInfo._annoTypes = Collections.synchronizedSet(new HashSet<String>());
        }
    }

    public boolean getListDeclarations() {
        return _listDeclarations;
    }

    public void setListDeclarations(boolean value) {
        _listDeclarations = value;
        // Both the specified and the included sets are replaced with new empty synchronized sets
        // whenever this is turned on.
        if (_listDeclarations) {
            if (_aptInfo == null)
                _aptInfo = new AptInfo();
            _aptInfo._specified = Collections.synchronizedSet(new HashSet<String>());
            _aptInfo._included = Collections.synchronizedSet(new HashSet<String>());
        }
    }

    public void setInitSourceFiles(Set<ISourceFile> initSourceFiles) {
        if (_aptInfo == null)
            _aptInfo = new AptInfo();
        // Wraps the given set in an unmodifiable view, which recordStartOfCompilation uses to
        // decide whether a file's root author counts.
        _aptInfo._initSrcFiles = Collections.unmodifiableSet(initSourceFiles);
        // The round list is created only if round printing is already on, so
        // setPrintAptRounds(true) must precede this call for round tracking.
        if (_printAptRounds)
            _aptInfo._aptRndCompiledSrcFiles = new ArrayList<>();
    }

    /**
     * Files the given source file under the processing round in which it is first compiled, but
     * only when round printing is on and the file traces back to an initial Java source file.
     */
    public void recordStartOfCompilation(JavaSourceFile javaSrcFile) {
        if (!getPrintAptRounds())
            return;
        ISourceFile author = javaSrcFile;
        int aptRound = 0;
        // Climbs the creator chain and counts one round per generated file; a file generated from
        // a file that was generated from an initial source ends with aptRound 2.
        while (author.isGenerated()) {
            aptRound++;
            author = author.getCreator();
        }
        // If the author is not a Java File then we are done.
        if (!(author.getLanguage() instanceof JavaLanguage))
            return;
        // we are only supporting commandline mode for this request
        assert getJavelin().isCommandline() : "Only supported in commandline mode.";

        // if the author is not one of the initial source files then we are done.
        if (!_aptInfo._initSrcFiles.contains(author))
            return;

        // Locks the round list so concurrent compilations cannot append two sets for the same
        // round or read it while it grows.
        synchronized (_aptInfo._aptRndCompiledSrcFiles) {
            // If the file has been processed already then we are done.
            if (processedInPreviousRounds(javaSrcFile))
                return;

            Set<ISourceFile> processedFiles;
            // A new round set is appended only when the list is empty or its size equals aptRound.
            // For example, with round 0 recorded (size 1), a file from round 1 appends a second
            // set, while another round-0 file reuses set 0. The assertion requires that the first
            // file recorded belongs to round 0.
            if (_aptInfo._aptRndCompiledSrcFiles.isEmpty() || _aptInfo._aptRndCompiledSrcFiles.size() == aptRound) {
                assert _aptInfo._aptRndCompiledSrcFiles.size() == aptRound : 
                    "error 1: expected value = " + _aptInfo._aptRndCompiledSrcFiles.size() + "actual value = " + aptRound;
                processedFiles = new ArraySet<>(4);
                _aptInfo._aptRndCompiledSrcFiles.add(processedFiles);
            } else
                processedFiles = _aptInfo._aptRndCompiledSrcFiles.get(aptRound);

            processedFiles.add(javaSrcFile);
        }
    }

    public void  recordCompiledResult(IJavaLocator javaLocator, JavaSourceFile javaSrcFile) {
        if (!getListDeclarations())
            return;
    }

    /**
     * Scans every recorded round for the file. It is called while recordStartOfCompilation already
     * holds the same lock, which Java allows because monitors are reentrant.
     */
    private boolean processedInPreviousRounds(ISourceFile srcFile) {
        synchronized (_aptInfo._aptRndCompiledSrcFiles) {
            for (Set<ISourceFile> srcFiles : _aptInfo._aptRndCompiledSrcFiles) {
                if (srcFiles.contains(srcFile))
                    return true;
            }
        }
        return false;
    }

    public Set<String> getIncludedDeclarations() {
        if (_aptInfo == null || _aptInfo._included == null)
            return Collections.emptySet();
        // Returns a read-only view of the live set, not a snapshot, so names added later show
        // through it.
        return Collections.unmodifiableSet(_aptInfo._included);
    }

    public Set<String> getSpecifiedDeclarations() {
        if (_aptInfo == null || _aptInfo._specified == null)
            return Collections.emptySet();
        return Collections.unmodifiableSet(_aptInfo._specified);
    }

    public boolean getPrintAptRounds() {
        return _printAptRounds;
    }

    public void setPrintAptRounds(boolean value) {
        _printAptRounds = value;
    }

    public int getNumAptRounds() {
        // Returns -1 when round tracking is off or nothing has created the APT state; otherwise it
        // returns the number of rounds recorded so far.
        if (_aptInfo == null || !getPrintAptRounds())
            return -1;

        synchronized (_aptInfo._aptRndCompiledSrcFiles) {
            return _aptInfo._aptRndCompiledSrcFiles.size();
        }
    }

    /**
     * Rounds are numbered from 1 here, so round n reads list index n-1; for example round 1
     * returns the files of the first round. A round above the recorded count throws
     * IllegalArgumentException, and null is returned while tracking is off.
     */
    public Set<ISourceFile> getSourceFileProcessedAt(int round) {
        if (!getPrintAptRounds())
            return null;
        synchronized (_aptInfo._aptRndCompiledSrcFiles) {
            int totalRounds = getNumAptRounds();
            if (round > totalRounds)
                throw new IllegalArgumentException("The are only a total of  " 
                                                   + totalRounds  
                                                   + " rounds of apt processing. Requested round = "
                                                   + round + ".");
            Set<ISourceFile> processedFiles = _aptInfo._aptRndCompiledSrcFiles.get(round-1);
            assert processedFiles != null && !processedFiles.isEmpty();
            return Collections.unmodifiableSet(processedFiles);
        }
    }

    public boolean getPrintFactoryInfo() {
        return _printFactoryInfo;
    }

    public void setPrintFactoryInfo(boolean value) {
        _printFactoryInfo = value;
        if (value) {
            if (_aptInfo == null)
                _aptInfo = new AptInfo();
            _aptInfo._factoryInfo = Collections.synchronizedMap(new HashMap<Object,Object>());
        }
    }

    /**
     * Records that a factory handles the given annotation types. A factory not yet seen gets a new
     * ArraySet copy of the names. An existing Set is extended, and an existing single name is
     * promoted to a set holding the old name plus the new ones.
     */
    public void addFactoryInfo(Object factory, Set<String> annoTypeNames) {
        _matchAnnotationWithFactory = true;
        if (!getPrintFactoryInfo())
            return;
        // we are only supporting commandline mode for this request
        assert getJavelin().isCommandline() : "Only supported in commandline mode";

        Object value = _aptInfo._factoryInfo.get(factory);
        if (value == null)
            _aptInfo._factoryInfo.put(factory, new ArraySet<String>(annoTypeNames));
        else if (value instanceof Set)
            ((Set<String>)value).addAll(annoTypeNames);
        else {
            Set<Object> types = new ArraySet<>(4);
            types.add(value);
            types.addAll(annoTypeNames);
            _aptInfo._factoryInfo.put(factory, types);
        }
    }

    /**
     * Single-name variant: the first name for a factory is stored as a bare String, and a later
     * name promotes it to a set. For example, adding "A" then "B" for one factory leaves the set
     * {A, B}.
     */
    public void addFactoryInfo(Object factory, String annoTypeName) {
        _matchAnnotationWithFactory = true;
        if (!getPrintFactoryInfo())
            return;
        // we are only supporting commandline mode for this request
        assert getJavelin().isCommandline() : "Only supported in commandline mode";

        Object value = _aptInfo._factoryInfo.get(factory);
        if (value == null)
            _aptInfo._factoryInfo.put(factory, annoTypeName);
        else if (value instanceof Set)
            ((Set<String>)value).add(annoTypeName);
        else {
            Set<Object> types = new ArraySet<>(4);
            types.add(value);
            types.add(annoTypeName);
            _aptInfo._factoryInfo.put(factory, types);
        }
    }

    /**
     * Callers must check each value's type, since values can be either a String or a Set.
     */
    public Map<Object,Object> getFactoryInfo() {
        if (_aptInfo == null || _aptInfo._factoryInfo == null)
            return Collections.emptyMap();
        return Collections.unmodifiableMap(_aptInfo._factoryInfo);
    }

    public void addAnnoTypeWithoutProcessor(Set<String> annoTypeNames) {
        if (!getEmitAPTWarning())
            return;
        // we are only supporting commandline mode for this request
        assert getJavelin().isCommandline() : "Only supported in commandline mode";
        // Adds to the set that setEmitAPTWarning(true) created; the early return above skips this
        // while warnings are off.
        _annoTypeWithNoProcessor.addAll(annoTypeNames);
    }

    public void addAnnotationTypes(Set<String> annoTypeNames) {
        if (!getListAnnotationTypes())
            return;
        // we are only supporting commandline mode for this request
        assert getJavelin().isCommandline() : "Only supported in commandline mode";
        _aptInfo._annoTypes.addAll(annoTypeNames);
    }

    public Set<String> getAnnoTypeWithNoProcessor() {
        if (_annoTypeWithNoProcessor == null)
            return Collections.emptySet();
        return Collections.unmodifiableSet(_annoTypeWithNoProcessor);
    }

    public Set<String> getAnnotationTypes() {
        if (_aptInfo == null || _aptInfo._annoTypes == null)
            return Collections.emptySet();
        return Collections.unmodifiableSet(_aptInfo._annoTypes);
    }

    public boolean getPrintTypes() {
        return _printTypes;
    }

    public void setPrintTypes(boolean value) {
        _printTypes = value;
    }

    // -- Tracking Data -------------------------------------------------------

    public void printTypes(IJavaLocator locator, ISourceFile srcFile) {
        // TODO -- not implemented
    }

    // -- Language actions ----------------------------------------------------

    public boolean isJavaBased() {
        return true;
    }
    
    public IAst parse(String s) {
        return null;
    }

    public IAst parse(ITokenStream tokens) {
        return null;
    }
    
    public ITokenStream tokenize(String s) {
        return new JavaLexer((Javelin)getJavelin(), s).lex();
    }

    /**
     * Lexes the builder's whole buffer text again. When that buffer is a TransformedBuffer, the
     * lexed stream is passed to TokenStreamBuilder.getSourceTokenStream with the buffer's start
     * inset, the original stream's absolute line info and its starting offset, and that result is
     * returned in its place.
     */
    public ITokenStream tokenize(IAnalyzer.ITokenStreamBuilder tsBuilder) {
        ITokenStream ts  = tsBuilder.getTokenStream();
        ITextBuffer buffer = ts.getTextBuffer();

        ITokenStream retTokenStream = new JavaLexer((Javelin)getJavelin(), buffer.getText()).lex();

        if (buffer instanceof TransformedBuffer) {
            TransformedBuffer transBuffer = (TransformedBuffer) buffer;
            retTokenStream = TokenStreamBuilder.getSourceTokenStream(transBuffer, ts.getAbsoluteLineInfo(),
                         retTokenStream, transBuffer.getStartInset(), ts.getStartingOffset());
        }

        return retTokenStream;
    }
    
    public ITokenStream tokenize(String s, ILineInfo lineInfo,
                                 int relativeOffset, int absoluteOffset) {
        // Forwards the line info and both offsets to the lexer along with the text.
        return new JavaLexer((Javelin)getJavelin(), s, lineInfo, relativeOffset, absoluteOffset).lex();
    }
    
    /**
     * Returns a bool indicating if specified char could be part of
     * a completion action token sequence.  For Java this is only '.'.
     */
    public boolean isPossibleCompletionChar(char c) {
        return c == '.';
    }


    public IAnalyzer createAnalyzer(ICPL cpl, IFile sourceFile) {
        // Throws unconditionally, so Java files must not be sent down the generic analyzer path.
        throw new IllegalStateException("this method implementation should never be invoked for Java");
    }

    /**
     * Replaces everything from the last dot onward with ".class"; for example "a/b/Foo.java"
     * becomes "a/b/Foo.class". A path with no dot makes lastIndexOf return -1, and substring then
     * throws StringIndexOutOfBoundsException.
     */
    public String[] getOutputFile(String relPathName) {
        int idx = relPathName.lastIndexOf('.');
        return new String[] { relPathName.substring(0, idx) + ".class" };
    }
}
