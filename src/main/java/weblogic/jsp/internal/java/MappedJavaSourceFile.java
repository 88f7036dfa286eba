/*
 * Wraps a generated Java source whose text buffer carries a table of MappedRange entries tying
 * spans of the generated code to spans of an author file or of files it includes. Offset and range
 * lookups binary-search that table, which the buffer keeps sorted by generated end offset, to
 * translate positions between generated and author coordinates. Compiler callbacks record errors
 * on the locator in generated offsets; harvestDiagnostics later rewrites them onto the author
 * file. After compilation the code-gen callbacks build an SMAP from the same table and install it
 * into the class bytes. Every lookup reads the current _inMemoryCruft and requires it to be a
 * MappedTextBuffer.
 */
package weblogic.jsp.internal.java;

import org.eclipse.jdt.core.compiler.IProblem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILineInfo;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.internal.CPL;
import weblogic.jsp.internal.ProxySourceFile;
import weblogic.jsp.internal.SourceFile;
import weblogic.jsp.internal.text.LineInfo;
import weblogic.jsp.internal.text.StringTextBuffer;
import weblogic.jsp.languages.ICompositeFileBuilder;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.utils.compiler.WeblogicSmapUtil;

public class MappedJavaSourceFile
  extends JavaSourceFile
{
  private static final Logger LOGGER = Logger.getLogger(MappedJavaSourceFile.class.getName());
  /**
   * Ends every line of the SMAP text that SMAPStructure writes.
   */
  public static final String LINE_SEP = System.getProperty("line.separator");
  /**
   * Written twice into the SMAP header: once as the default stratum line and once after "*S".
   */
  private final String _stratum;
  /**
   * Returned by getAuthorFileRelativePath when the author has no source root; the *F writer tests
   * the first path against this constant by identity (==), not by equals.
   */
  private final static String UNKNOWN = "";
  private final String _encoding; 
  
  /**
   * The buffer sorts the ranges by generated end offset and swaps in lightweight line and include
   * info, so the caller's list order does not matter.
   */
  public MappedJavaSourceFile(CPL cpl, IFile ifile, String initialContent, SourceFile author, boolean disableProperPackageDependencies, String stratum, List<MappedRange> ranges, ILineInfo authorFileLineInfo, String encoding)
  {
    super(cpl, ifile, new MappedTextBuffer(initialContent, ranges, authorFileLineInfo), author, disableProperPackageDependencies, null);
    this._stratum = stratum;
    this._encoding = encoding; 
  }
  
  /**
   * A mapped file cannot accept plain text because every lookup needs the range table and author
   * line info; callers must use the three-argument overload.
   */
  public void setInMemoryCruft(String initialContent)
  {
    throw new IllegalStateException("Should never call setInMemoryCruft(String) on MappedJavaSourceFile");
  }
  
  /**
   * Swaps the whole buffer under the file lock; the lookups copy _inMemoryCruft into a local once,
   * so each call works against a single table.
   */
  public void setInMemoryCruft(String initialContent, List<MappedRange> ranges, ILineInfo authorFileLineInfo)
  {
    synchronized (getLock())
    {
      this._inMemoryCruft = new MappedTextBuffer(initialContent, ranges, authorFileLineInfo);
    }
  }
  
  public void doTheAlexHack(ITokenStream tokenStream)
  {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Only lined-up ranges map one to one, so the position is shifted by the distance from the range
   * start; for example, author start 100, file start 500 and author offset 107 give 507. Any other
   * case yields -1.
   */
  public int mapOffset(ILocator locator, int originalOffset)
  {
    MappedRange mrange = findSourceRange(locator, originalOffset);
    if ((mrange != null) && (mrange._linedup))
    {
      int offset = originalOffset - mrange.getAuthorFileStartingOffset();
      return mrange.getFileStartingOffset() + offset;
    }
    return -1;
  }
  
  /**
   * If only one end falls in a range, that whole range is returned; if both do, the result spans
   * from the smaller file start to the larger file end of the two ranges.
   */
  public ICompositeFileBuilder.Range mapRange(ILocator locator, ICompositeFileBuilder.Range originalRange)
  {
    MappedRange startRange = findSourceRange(locator, originalRange._start);
    MappedRange endRange = findSourceRange(locator, originalRange._end);
    if ((startRange == null) && (endRange == null)) {
      return null;
    }
    if (endRange == null) {
      return new ICompositeFileBuilder.Range(startRange.getFileStartingOffset(), startRange.getFileEndingOffset());
    }
    if (startRange == null) {
      return new ICompositeFileBuilder.Range(endRange.getFileStartingOffset(), endRange.getFileEndingOffset());
    }
    int start = Math.min(startRange.getFileStartingOffset(), endRange.getFileStartingOffset());
    int end = Math.max(startRange.getFileEndingOffset(), endRange.getFileEndingOffset());
    return new ICompositeFileBuilder.Range(start, end);
  }
  
  /**
   * Lined-up ranges map by difference: file start 500, author start 100 and generated offset 512
   * give 112. Other ranges map only their exact boundaries onto the author start or end; an
   * interior offset gives -1.
   */
  public int inverseMapOffset(ILocator locator, int generatedOffset)
  {
    MappedRange mrange = findFileRange(locator, generatedOffset, false);
    if (mrange == null) {
      return -1;
    }
    if (mrange._linedup)
    {
      int offset = generatedOffset - mrange.getFileStartingOffset();
      return mrange.getAuthorFileStartingOffset() + offset;
    }
    if (generatedOffset == mrange._fileStartingOffset) {
      return mrange.getAuthorFileStartingOffset();
    }
    if (generatedOffset == mrange._fileEndingOffset) {
      return mrange.getAuthorFileEndingOffset();
    }
    return -1;
  }
  
  /**
   * A missing endpoint borrows the other endpoint's range. The result is the union of the two
   * ranges' whole author spans, not a per-offset translation, so it can be wider than the input.
   */
  public ICompositeFileBuilder.Range inverseMapRange(ILocator locator, ICompositeFileBuilder.Range generatedRange)
  {
    MappedRange startRange = findFileRange(locator, generatedRange._start, false);
    MappedRange endRange = findFileRange(locator, generatedRange._end, false);
    if ((startRange == null) || (endRange == null))
    {
      if ((startRange == null) && (endRange == null)) {
        return null;
      }
      if (startRange == null) {
        startRange = endRange;
      } else {
        endRange = startRange;
      }
    }
    int start = Math.min(startRange.getAuthorFileStartingOffset(), endRange.getAuthorFileStartingOffset());
    int end = Math.max(startRange.getAuthorFileEndingOffset(), endRange.getAuthorFileEndingOffset());
    return new ICompositeFileBuilder.Range(start, end);
  }
  
  /**
   * Returns the first range whose generated end offset is at or after fileOffset. The start offset
   * is never checked, so an offset lying in a gap before a range returns that range. With approx
   * set, an offset past the last range returns the last range instead of null.
   */
  private MappedRange findFileRange(ILocator locator, int fileOffset, boolean approx)
  {
    ITextBuffer buffer = this._inMemoryCruft;
    assert ((buffer instanceof MappedTextBuffer)) : ("invalid text buffer type " + buffer.getClass().getName() + " requires a MappedTextBuffer");
    MappedRange[] fileRanges = ((MappedTextBuffer)buffer).getSortedFileRanges();
    if (fileRanges.length == 0) {
      return null;
    }
    // The probe only needs its file end set, because the comparator looks at nothing else. A
    // negative fileOffset makes the MappedRange constructor throw IllegalArgumentException.
    int index = Arrays.binarySearch(fileRanges, new MappedRange(0, 0, 0, fileOffset, null, false), FILE_OFFSET_COMPARATOR);
    if (index < 0) {
      // This turns binarySearch's -(insertion point)-1 into the insertion point. For ranges ending
      // at 10, 20 and 30, offset 15 gives -2 and then 1, which is the range ending at 20.
      index = -index - 1;
    }
    if (index >= fileRanges.length)
    {
      if (approx) {
        return fileRanges[(fileRanges.length - 1)];
      }
      return null;
    }
    // When several ranges share the probed end offset, binarySearch may land on any one of them.
    MappedRange ret = fileRanges[index];
    // a range ending exactly where the next one starts yields to the next one
    if ((index < fileRanges.length - 1) && (ret.getFileEndingOffset() == fileOffset) && (fileRanges[(index + 1)].getFileStartingOffset() == fileOffset)) {
      return fileRanges[(index + 1)];
    }
    return ret;
  }
  
  MappedRange findSourceRange(ILocator locator, int srcOffset)
  {
    return null;
  }
  
  /**
   * Each diagnostic is fetched from the locator through the filter and carries generated offsets.
   * It is mapped with approx set and re-added against the author file's line info, so the returned
   * list addresses the author file.
   */
  public DiagnosticList harvestDiagnostics(boolean aggregateUpstream, DiagnosticList.Filter filter, ILocator locator)
  {
    ITextBuffer buffer = this._inMemoryCruft;
    assert ((buffer instanceof MappedTextBuffer)) : ("invalid text buffer type " + buffer.getClass().getName() + " requires a MappedTextBuffer");
    ILineInfo authorFileLineInfo = ((MappedTextBuffer)buffer).getAuthorLineInfo();
    List diagList = locator.getDiagnosticList(aggregateUpstream).get(true, filter);
    DiagnosticList harvestedDiagList = new DiagnosticList(getLanguage(), authorFileLineInfo);
    for (int i = 0; i < diagList.size(); i++)
    {
      Diagnostic diag = (Diagnostic)diagList.get(i);
      ICompositeFileBuilder.Range range = new ICompositeFileBuilder.Range(diag.getStartingOffset(), diag.getEndingOffset());
      MappedRange authorFileRange = getSourceMappedRange(locator, range, true);
      if (authorFileRange._include != null)
      {
        // Prefers the author's language so the include message is localized with the author's
        // diagnostic resources.
        ILanguage lang = this._author != null ? this._author.getLanguage() : getLanguage();
        // getLine results get +1 here, as in the SMAP code, to give a 1-based line for the
        // message.
        int line = authorFileRange._include.getLineInfo().getLine(authorFileRange.getSourceStartingOffset() + 1) + 1;
        // The include's message ID is filled with the include file name, the line and the
        // compiler's own message. The diagnostic itself is placed on the top-level include's span
        // in the author file.
        String message = lang.getDiagnosticResources().localize(authorFileRange._include.getDiagnosticMsgID(), new Object[] { authorFileRange._include.getFile().getName(), Integer.valueOf(line), diag.getMessage() });
        harvestedDiagList.add(authorFileRange.getAuthorFileStartingOffset(), authorFileRange.getAuthorFileEndingOffset(), message, diag.getSeverity());
      }
      else
      {
        harvestedDiagList.add(authorFileRange.getAuthorFileStartingOffset(), authorFileRange.getAuthorFileEndingOffset(), diag.getMessage(), diag.getSeverity());
      }
    }
    return harvestedDiagList;
  }
  
  /**
   * Inside a lined-up range the author start is shifted by the generated distance; for example,
   * file 500..520, author start 100 and offset 505 give 105. Otherwise, including offsets outside
   * the range, it falls back to the range's whole author start.
   */
  private int tightenAuthorStartRange(MappedRange mrange, int generatedOffset)
  {
    int result;
    if ((!mrange._linedup) || (mrange.getFileStartingOffset() > generatedOffset) || (mrange.getFileEndingOffset() < generatedOffset))
    {
      result = mrange.getAuthorFileStartingOffset();
      return result;
    }
    int offset = generatedOffset - mrange.getFileStartingOffset();
    result = mrange.getAuthorFileStartingOffset() + offset;
    assert (result > 0);
    return result;
  }
  
  /**
   * Uses the same shift as the start variant: file 500..520, author start 100 and offset 515 give
   * 115. The fallback here is the range's author end.
   */
  private int tightenAuthorEndRange(MappedRange mrange, int generatedOffset)
  {
    int result;
    if ((!mrange._linedup) || (mrange.getFileStartingOffset() > generatedOffset) || (mrange.getFileEndingOffset() < generatedOffset))
    {
      result = mrange.getAuthorFileEndingOffset();
      return result;
    }
    int offset = generatedOffset - mrange.getFileStartingOffset();
    result = mrange.getAuthorFileStartingOffset() + offset;
    assert (result > 0);
    return result;
  }
  
  /**
   * Same as tightenAuthorStartRange but in the range's own source coordinates, which are offsets
   * inside the include file when the range has one.
   */
  private int tightenSourceStartRange(MappedRange mrange, int generatedOffset)
  {
    int result;
    if ((!mrange._linedup) || (mrange.getFileStartingOffset() > generatedOffset) || (mrange.getFileEndingOffset() < generatedOffset))
    {
      result = mrange.getSourceStartingOffset();
      return result;
    }
    int offset = generatedOffset - mrange.getFileStartingOffset();
    result = mrange.getSourceStartingOffset() + offset;
    assert (result > 0);
    return result;
  }
  
  /**
   * Source-coordinate counterpart of tightenAuthorEndRange; the fallback is the range's source
   * end.
   */
  private int tightenSourceEndRange(MappedRange mrange, int generatedOffset)
  {
    int result;
    if ((!mrange._linedup) || (mrange.getFileStartingOffset() > generatedOffset) || (mrange.getFileEndingOffset() < generatedOffset))
    {
      result = mrange.getSourceEndingOffset();
      return result;
    }
    int offset = generatedOffset - mrange.getFileStartingOffset();
    result = mrange.getSourceStartingOffset() + offset;
    assert (result > 0);
    return result;
  }
  
  /**
   * Builds a synthetic MappedRange that places a generated span in a single input file. When the
   * two ends come from different includes, the end range is replaced by the start range so both
   * coordinates refer to one file. Each bound is then tightened against both ranges.
   */
  private MappedRange getSourceMappedRange(ILocator locator, ICompositeFileBuilder.Range generatedRange, boolean approx)
  {
    MappedRange startRange = findFileRange(locator, generatedRange._start, approx);
    MappedRange endRange = findFileRange(locator, generatedRange._end, approx);
    if ((startRange == null) || (endRange == null))
    {
      if ((startRange == null) && (endRange == null)) {
        return null;
      }
      if (startRange == null) {
        startRange = endRange;
      } else {
        endRange = startRange;
      }
    }
    // Ranges are compared by include object identity, so it matters that lighten gives equal
    // includes the same lightweight instance.
    if (startRange._include != endRange._include) {
      endRange = startRange;
    }
    int start = -1;
    int end = -1;
    if (startRange._include == null)
    {
      start = Math.min(tightenAuthorStartRange(startRange, generatedRange._start), tightenAuthorStartRange(endRange, generatedRange._start));
      end = Math.min(tightenAuthorEndRange(startRange, generatedRange._end), tightenAuthorEndRange(endRange, generatedRange._end));
    }
    else
    {
      start = Math.min(tightenSourceStartRange(startRange, generatedRange._start), tightenSourceStartRange(endRange, generatedRange._start));
      end = Math.min(tightenSourceEndRange(startRange, generatedRange._end), tightenSourceEndRange(endRange, generatedRange._end));
    }
    // The result counts as lined up only when both contributing ranges are.
    boolean linedUp = (startRange._linedup) && (endRange._linedup);
    return new MappedRange(start, end, generatedRange._start, generatedRange._end, startRange._include, linedUp);
  }
  
  /**
   * Strips the source root's display path as a prefix, so the author's display path must begin
   * with it; for example, root "/app" and author "/app/x/a.jsp" give "/x/a.jsp".
   */
  private String getAuthorFileRelativePath()
  {
    IFile srcRoot = this._author.getSourceRoot();
    if (srcRoot == null) {
      return UNKNOWN;
    }
    int startIndex = srcRoot.getDisplayPath().length();
    String path = this._author.getIFile().getDisplayPath();
    return path.substring(startIndex);
  }
  
  public String getEncoding()
  {
    return this._encoding; 
  }
  
  /**
   * One mapping entry: a span of the generated file and the input span it came from, which lies in
   * the author file when _include is null and otherwise in the included file. A lined-up entry
   * corresponds character by character, so inner offsets map by difference. The constructor
   * rejects negative or reversed spans.
   */
  public static class MappedRange
  {
    private final int _fileStartingOffset;
    private final int _fileEndingOffset;
    private final int _srcStartingOffset;
    private final int _srcEndingOffset;
    private final boolean _linedup;
    /**
     * Not final because MappedTextBuffer.lighten replaces it with a lightweight copy after
     * sorting.
     */
    private IIncludeInfo _include;
    
    public MappedRange(int srcStartingOffset, int srcEndingOffset, int fileStartingOffset, int fileEndingOffset, IIncludeInfo include, boolean linedup)
    {
      this._fileStartingOffset = fileStartingOffset;
      this._fileEndingOffset = fileEndingOffset;
      this._srcStartingOffset = srcStartingOffset;
      this._srcEndingOffset = srcEndingOffset;
      this._linedup = linedup;
      this._include = include;
      if ((this._fileStartingOffset < 0) || (this._fileStartingOffset > this._fileEndingOffset)) {
        throw new IllegalArgumentException("invalid file offset. start = " + this._fileStartingOffset + " end = " + this._fileEndingOffset);
      }
      if ((this._srcStartingOffset < 0) || (this._srcStartingOffset > this._srcEndingOffset)) {
        throw new IllegalArgumentException("invalid source offset. start = " + this._srcStartingOffset + " end = " + this._srcEndingOffset);
      }
    }
    
    int getFileStartingOffset()
    {
      return this._fileStartingOffset;
    }
    
    int getFileEndingOffset()
    {
      return this._fileEndingOffset;
    }
    
    int getSourceStartingOffset()
    {
      return this._srcStartingOffset;
    }
    
    int getSourceEndingOffset()
    {
      return this._srcEndingOffset;
    }
    
    /**
     * For an included range, the author-file position is the span of the outermost include in the
     * chain, found by following getParentInclude until it returns null.
     */
    public int getAuthorFileStartingOffset()
    {
      if (this._include == null) {
        return this._srcStartingOffset;
      }
      // walk up to the outermost include
      IIncludeInfo include;
      for (include = this._include; include.getParentInclude() != null; include = include.getParentInclude()) {}
      return include.getIncludeStartingOffset();
    }
    
    /**
     * Mirrors getAuthorFileStartingOffset, returning the outermost include's ending offset.
     */
    int getAuthorFileEndingOffset()
    {
      if (this._include == null) {
        return this._srcEndingOffset;
      }
      IIncludeInfo include;
      for (include = this._include; include.getParentInclude() != null; include = include.getParentInclude()) {}
      return include.getIncludeEndingOffset();
    }
    
    /**
     * Debug text that gives generated lines from fileLineInfo and input lines from the include's
     * line info when one is present.
     */
    public String toString(ILineInfo fileLineInfo, ILineInfo authorLineInfo)
    {
      StringBuilder builder = new StringBuilder();
      builder.append(" File start line =");
      builder.append(fileLineInfo.getLine(this._fileStartingOffset));
      builder.append(" File end line =");
      builder.append(fileLineInfo.getLine(this._fileEndingOffset));
      builder.append("\n Include: ");
      builder.append(this._include);
      ILineInfo authorFileLineInfo = this._include == null ? authorLineInfo : this._include.getLineInfo();
      builder.append(" Src start line =");
      builder.append(authorFileLineInfo.getLine(getAuthorFileStartingOffset()));
      builder.append(" offset =");
      builder.append(getAuthorFileStartingOffset());
      builder.append(" Src end line =");
      builder.append(authorFileLineInfo.getLine(getAuthorFileEndingOffset()));
      builder.append(" offset =");
      builder.append(getAuthorFileEndingOffset());
      builder.append(" linedup =");
      builder.append(this._linedup);
      return builder.toString();
    }
  }
  
  private static final Comparator SRC_OFFSET_COMPARATOR = new Comparator()
  {
    int getIntValue(Object o)
    {
      if ((o instanceof Integer)) {
        return ((Integer)o).intValue();
      }
      if ((o instanceof MappedJavaSourceFile.MappedRange)) {
        return ((MappedJavaSourceFile.MappedRange)o).getAuthorFileEndingOffset();
      }
      return -1;
    }
    
    public int compare(Object o1, Object o2)
    {
      return getIntValue(o1) - getIntValue(o2);
    }
  };
  /**
   * Orders entries by generated end offset only. The subtraction cannot overflow because the
   * MappedRange constructor keeps offsets non-negative.
   */
  private static final Comparator<MappedRange> FILE_OFFSET_COMPARATOR = new Comparator<MappedRange>()
  {
    public int compare(MappedJavaSourceFile.MappedRange o1, MappedJavaSourceFile.MappedRange o2)
    {
      return o1.getFileEndingOffset() - o2.getFileEndingOffset();
    }
  };
  
  /**
   * When bit 0x2 of the emit-debug options is clear, installSmap gets null. Otherwise an SMAP is
   * built over the compiled unit's generated range, and null is still passed if the SMAP has no
   * line sections.
   */
  public void codeGenCallbackJDT(JavaLocator locator, byte[] classBuffer, ICompositeFileBuilder.Range range, String out)
  {
    int options = getCPL().getApplication().getJavelin().getJavaLanguage().getEmitDebug();
    if ((options & 0x2) == 0)
    {
      WeblogicSmapUtil.installSmap(classBuffer, null, out);
      return;
    }
    SMAPStructure smap = buildSMAP(locator, range._start, range._end);
    WeblogicSmapUtil.installSmap(classBuffer, smap.isEmpty() ? null : smap.write(), out);
  }
  
  /**
   * Same flow as codeGenCallbackJDT, for the javac path.
   */
  public void codeGenCallbackJavac(IJavaLocator locator, byte[] classBuffer, ICompositeFileBuilder.Range range, String out)
  {
    int options = getCPL().getApplication().getJavelin().getJavaLanguage().getEmitDebug();
    if ((options & 0x2) == 0)
    {
      WeblogicSmapUtil.installSmap(classBuffer, null, out);
      return;
    }
    SMAPStructure smap = buildSMAP(locator, range._start, range._end);
    WeblogicSmapUtil.installSmap(classBuffer, smap.isEmpty() ? null : smap.write(), out);
  }
  
  /**
   * Copies each ERROR-kind diagnostic onto the locator, keeping generated start and end positions
   * as ints, and drops other kinds. The locator must be a JavaLocator; it is made writable around
   * each add and set read-only again afterwards.
   */
  public void parseDiagnosticsCallbackJavac(IJavaLocator locator, DiagnosticCollector<JavaFileObject> diagnostics)
  {
    boolean dumped = true;
    if (diagnostics.getDiagnostics().size() > 0) {
      for (javax.tools.Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics())
      {
        if (diagnostic.getKind() == javax.tools.Diagnostic.Kind.ERROR)
        {
          if (!dumped)
          {
            LOGGER.log(Level.WARNING, this._inMemoryCruft.getText());
            dumped = true;
          }
          int startPosFile = (int)diagnostic.getStartPosition();
          int endPosFile = (int)diagnostic.getEndPosition();
          ((JavaLocator)locator).setReadOnlyFalse();
          ((JavaLocator)locator).addDiagnostic(diagnostic.getMessage(null), weblogic.jsp.compiler.Diagnostic.Severity.ERROR, startPosFile, endPosFile);
          ((JavaLocator)locator).setReadOnly();
        }
      }
    }
  }
  
  /**
   * Each JDT error is appended to problemList and also recorded on the locator in generated
   * offsets, with the same writable and read-only toggling as the javac callback.
   */
  public void parseProblemCallbackJDT(IJavaLocator locator, IProblem[] problems, ArrayList problemList)
  {
    boolean dumped = true;
    for (int i = 0; i < problems.length; i++)
    {
      IProblem problem = problems[i];
      if (problem.isError())
      {
        problemList.add(problem);
        int startPosFile = problem.getSourceStart();
        int endPosFile = problem.getSourceEnd();
        if (!dumped)
        {
          LOGGER.log(Level.WARNING, this._inMemoryCruft.getText());
          dumped = true;
        }
        ((JavaLocator)locator).setReadOnlyFalse();
        ((JavaLocator)locator).addDiagnostic(problem.getMessage(), weblogic.jsp.compiler.Diagnostic.Severity.ERROR, startPosFile, endPosFile);
        ((JavaLocator)locator).setReadOnly();
      }
    }
  }
  
  /**
   * Compaction must come after building, because it merges the sections that build produced in
   * order.
   */
  private SMAPStructure buildSMAP(ILocator locator, int start, int end)
  {
    SMAPStructure smap = new SMAPStructure(locator);
    smap.build(start, end);
    smap.compact();
    return smap;
  }
  
  /**
   * Accumulates an SMAP: a 1-based table of input file paths and an ordered list of line sections,
   * written out as text by write().
   */
  private class SMAPStructure
  {
    private final List<String> _inputFilesRelPaths;
    private List<MappedJavaSourceFile.SMAPStructure.LineSection> _lineSecs;
    private LineSection _prevLineSec;
    private final MappedJavaSourceFile.MappedTextBuffer _mBuffer;
    private final ILineInfo _mLineInfo;
    
    private SMAPStructure(ILocator javaLocator)
    {
      this._inputFilesRelPaths = new ArrayList(4);
      this._lineSecs = new ArrayList();
      this._prevLineSec = null;
      ITextBuffer buffer = MappedJavaSourceFile.this._inMemoryCruft;
      assert ((buffer instanceof MappedJavaSourceFile.MappedTextBuffer)) : ("invalid text buffer type " + buffer.getClass().getName() + " requires a MappedTextBuffer");
      this._mBuffer = ((MappedJavaSourceFile.MappedTextBuffer)buffer);
      // Line numbers of the generated Java come from the locator's token stream, not from the
      // buffer.
      this._mLineInfo = javaLocator.getAst().getTokenStream().getAbsoluteLineInfo();
      // the author file always takes index 1
      getSrcFileIndex(MappedJavaSourceFile.this.getAuthorFileRelativePath());
    }
    
    private boolean isEmpty()
    {
      return this._lineSecs.isEmpty();
    }
    
    private void add(MappedJavaSourceFile.MappedRange range)
    {
      ILineInfo inputFileLineInfo;
      int inputFileIndex;
      if (range._include == null)
      {
        inputFileLineInfo = this._mBuffer.getAuthorLineInfo();
        inputFileIndex = 1;
      }
      else
      {
        inputFileLineInfo = range._include.getLineInfo();
        inputFileIndex = getSrcFileIndex(range._include.getRelativePath());
      }
      int inputStartLine = inputFileLineInfo.getLine(range.getSourceStartingOffset()) + 1;
      int mappedStartLine = this._mLineInfo.getLine(range.getFileStartingOffset()) + 1;
      int mappedSpan;
      int occurrence;
      if (range._linedup)
      {
        mappedSpan = 1;
        int lastLine = inputFileLineInfo.getLine(range.getSourceEndingOffset() - 1) + 1;
        occurrence = lastLine - inputStartLine + 1;
      }
      else
      {
        mappedSpan = this._mLineInfo.getLine(range.getFileEndingOffset() - 1) + 1 - mappedStartLine + 1;
        occurrence = 1;
      }
      add(inputFileIndex, inputStartLine, occurrence, mappedStartLine, mappedSpan);
    }
    
    /**
     * Skips a section identical to the one just added, since consecutive ranges can produce the
     * same lines.
     */
    private void add(int inputFileIndex, int inputStartLine, int occurrence, int mappedStartLine, int mappedSpan)
    {
      if (equalsToPrevious(inputFileIndex, inputStartLine, occurrence, mappedStartLine, mappedSpan)) {
        return;
      }
      LineSection lineSec = new LineSection(inputFileIndex, inputStartLine, occurrence, mappedStartLine, mappedSpan);
      this._prevLineSec = lineSec;
      this._lineSecs.add(lineSec);
    }
    
    /**
     * Backslashes are normalized first so one file reached by both separator styles gets one
     * index. A first new path returns 2 after the author's 1, and a repeated path returns its
     * existing index.
     */
    private int getSrcFileIndex(String relPath)
    {
      relPath = relPath.replace('\\', '/');
      int index = this._inputFilesRelPaths.indexOf(relPath);
      if (index == -1)
      {
        index = this._inputFilesRelPaths.size();
        this._inputFilesRelPaths.add(relPath);
      }
      return index + 1;
    }
    
    private boolean equalsToPrevious(int inputFileIndex, int inputStartLine, int occurrence, int mappedStartLine, int mappedSpan)
    {
      if (this._prevLineSec == null) {
        return false;
      }
      if ((this._prevLineSec._inputFileIndex == inputFileIndex) && (this._prevLineSec._inputStartLine == inputStartLine) && (this._prevLineSec._occurrence == occurrence) && (this._prevLineSec._mappedStartLine == mappedStartLine) && (this._prevLineSec._mappedSpan == mappedSpan)) {
        return true;
      }
      return false;
    }
    
    /**
     * Only ranges lying wholly inside the generated span [start, end] contribute. They are visited
     * in generated end-offset order, which is the order sections are written.
     */
    private void build(int start, int end)
    {
      MappedJavaSourceFile.MappedRange[] fileRanges = this._mBuffer.getSortedFileRanges();
      for (int i = 0; i < fileRanges.length; i++)
      {
        MappedJavaSourceFile.MappedRange mrange = fileRanges[i];
        if ((mrange.getFileStartingOffset() >= start) && (mrange.getFileEndingOffset() <= end) && (mrange.getSourceStartingOffset() >= 0) && (mrange.getSourceEndingOffset() >= 0)) {
          add(fileRanges[i]);
        }
      }
    }
    
    /**
     * Merges consecutive single-occurrence sections for the same input line whose generated lines
     * are contiguous; for example, 5#1:20,2 followed by 5#1:22,3 becomes 5#1:20,5.
     */
    private void compact()
    {
      List newSections = new ArrayList();
      LineSection compact = null;
      LineSection prev = null;
      int size = this._lineSecs.size();
      for (int i = 0; i < size; i++) {
        if (prev == null)
        {
          prev = this._lineSecs.get(i);
        }
        else
        {
          LineSection cur = this._lineSecs.get(i);
          // merge adjacent single-line sections of the same input line
          if ((prev._inputFileIndex == cur._inputFileIndex) && (prev._inputStartLine == cur._inputStartLine) && (prev._occurrence == 1) && (cur._occurrence == 1) && (prev._mappedStartLine + prev._mappedSpan == cur._mappedStartLine)) {
            prev._mappedSpan += cur._mappedSpan;
          } else {
            newSections.add(prev);
            prev = cur;
          }
        }
      }
      if (prev != null) {
        newSections.add(prev);
      }
      this._lineSecs = newSections;
    }
    
    public String toString()
    {
      StringBuilder buffer = new StringBuilder(256);
      toString(buffer);
      return buffer.toString();
    }
    
    /**
     * Produces the same text as toString. installSmap receives it only when at least one line
     * section exists.
     */
    private String write()
    {
      StringBuilder buffer = new StringBuilder(256);
      toString(buffer);
      return buffer.toString();
    }
    
    /**
     * Writes, in order, "SMAP", the generated file name, the stratum, "*S stratum", the *F file
     * table, the *L sections and "*E", each ending in LINE_SEP.
     */
    private void toString(StringBuilder buffer)
    {
      buffer.append("SMAP");
      buffer.append(MappedJavaSourceFile.LINE_SEP);
      buffer.append(MappedJavaSourceFile.this.getIFile().getName());
      buffer.append(MappedJavaSourceFile.LINE_SEP);
      
      buffer.append(MappedJavaSourceFile.this._stratum);
      buffer.append(MappedJavaSourceFile.LINE_SEP);
      
      buffer.append("*S ");
      buffer.append(MappedJavaSourceFile.this._stratum);
      buffer.append(MappedJavaSourceFile.LINE_SEP);
      
      buffer.append("*F");
      buffer.append(MappedJavaSourceFile.LINE_SEP);
      int size = this._inputFilesRelPaths.size();
      for (int i = 0; i < size; i++)
      {
        String path = this._inputFilesRelPaths.get(i);
        // A first entry identical to UNKNOWN is written in the short form with the author file's
        // name. Every other entry uses the "+" form followed by a second line holding the full
        // relative path.
        if ((i == 0) && (path == MappedJavaSourceFile.UNKNOWN))
        {
          buffer.append(i + 1);
          buffer.append(' ');
          buffer.append(MappedJavaSourceFile.this._author.getIFile().getName());
        }
        else
        {
          assert (path.length() > 0);
          buffer.append("+ ");
          buffer.append(i + 1);
          buffer.append(' ');
          buffer.append(getFilename(path));
          buffer.append(MappedJavaSourceFile.LINE_SEP);
          buffer.append(path);
        }
        buffer.append(MappedJavaSourceFile.LINE_SEP);
      }
      buffer.append("*L");
      buffer.append(MappedJavaSourceFile.LINE_SEP);
      int lineSecCount = this._lineSecs.size();
      for (int i = 0; i < lineSecCount; i++)
      {
        LineSection lineSec = this._lineSecs.get(i);
        lineSec.toString(buffer);
      }
      buffer.append("*E");
      buffer.append(MappedJavaSourceFile.LINE_SEP);
    }
    
    /**
     * Only '/' needs handling because getSrcFileIndex already normalized backslashes.
     */
    private String getFilename(String path)
    {
      int index = path.lastIndexOf('/');
      if (index == -1) {
        return path;
      }
      return path.substring(index + 1);
    }
    
    /**
     * One *L line of the form inputLine#fileIndex[,occurrence]:mappedLine[,span], where the
     * optional parts appear only when greater than 1, such as 5#1,3:20 or 5#1:20,5.
     */
    private class LineSection
    {
      final int _inputFileIndex;
      final int _inputStartLine;
      final int _mappedStartLine;
      /**
       * Left mutable so compact can extend the span in place.
       */
      int _mappedSpan;
      final int _occurrence;
      
      private LineSection(int inputFileIndex, int inputStartLine, int occurrence, int mappedStartLine, int mappedSpan)
      {
        this._inputFileIndex = inputFileIndex;
        this._inputStartLine = inputStartLine;
        this._mappedStartLine = mappedStartLine;
        this._mappedSpan = mappedSpan;
        this._occurrence = occurrence;
      }
      
      public String toString()
      {
        StringBuilder buffer = new StringBuilder();
        toString(buffer);
        return buffer.toString();
      }
      
      private void toString(StringBuilder buffer)
      {
        buffer.append(this._inputStartLine);
        buffer.append('#');
        buffer.append(this._inputFileIndex);
        if (this._occurrence > 1)
        {
          buffer.append(',');
          buffer.append(this._occurrence);
        }
        buffer.append(':');
        buffer.append(this._mappedStartLine);
        if (this._mappedSpan > 1)
        {
          buffer.append(',');
          buffer.append(this._mappedSpan);
        }
        buffer.append(MappedJavaSourceFile.LINE_SEP);
      }
    }
  }
  
  /**
   * Immutable text plus the mapping table, sorted once at construction. getSortedFileRanges hands
   * out that same array, so callers must not reorder it, and the two edit methods are unsupported.
   */
  public static class MappedTextBuffer
    extends StringTextBuffer
    implements ITextBuffer
  {
    final MappedJavaSourceFile.MappedRange[] _sortedFileRanges;
    final ILineInfo _authorFileLineInfo;
    
    public MappedTextBuffer(String s, List<MappedJavaSourceFile.MappedRange> ranges, ILineInfo authorFileLineInfo)
    {
      super(s);
      this._sortedFileRanges = ranges.toArray(new MappedJavaSourceFile.MappedRange[ranges.size()]);
      // The sort order is what findFileRange's binary search and SMAPStructure.build depend on.
      Arrays.sort(this._sortedFileRanges, MappedJavaSourceFile.FILE_OFFSET_COMPARATOR);
      assert (authorFileLineInfo != null);
      HashMap cache = new HashMap();
      // Passes the same cache map to the author line info conversion here and to each include
      // conversion in lighten.
      this._authorFileLineInfo = LineInfo.getLightWeightVersion(authorFileLineInfo, cache);
      lighten(cache);
    }
    
    /**
     * Replaces each range's include with its lightweight version, reusing the constructor's cache.
     */
    private void lighten(HashMap cache)
    {
      for (int i = 0; i < this._sortedFileRanges.length; i++) {
        if (this._sortedFileRanges[i]._include != null) {
          this._sortedFileRanges[i]._include = ProxySourceFile.IncludeInfo.getLightWeightVersion(this._sortedFileRanges[i]._include, cache);
        }
      }
    }
    
    public MappedJavaSourceFile.MappedRange[] getSortedFileRanges()
    {
      return this._sortedFileRanges;
    }
    
    public ILineInfo getAuthorLineInfo()
    {
      return this._authorFileLineInfo;
    }
    
    public ITextBuffer createTextBuffer(int startingOffset, int deletionSize, String text)
    {
      throw new UnsupportedOperationException();
    }
    
    public ITextBuffer createSlicedBuffer(int absStartingOffset, int size)
    {
      throw new UnsupportedOperationException();
    }
  }
}
