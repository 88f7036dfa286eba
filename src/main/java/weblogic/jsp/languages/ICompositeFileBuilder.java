package weblogic.jsp.languages;

import java.util.Map;

import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.ICheckResult;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * Builds a generated source file from pieces of the files being compiled, remembering where
 * each piece came from so that the generated file's diagnostics map back to them.
 */
public interface ICompositeFileBuilder
{
  /** A range of offsets. */
  class Range
  {
    /**
     * Public and mutable. The end is exclusive, as toString's "[start,end)" shows.
     */
    public int _start;
    public int _end;

    public Range(int start, int end)
    {
      _start = start;
      _end = end;
    }

    public String toString()
    {
      return "[" + _start + "," + _end + ")";
    }
  }

  /** The generated file, once built and checked, with its offset maps. */
  interface IMappedSourceFile
  {
    IFile getIFile();

    String getName();

    ICheckResult getCheckResult();

    ILocator getLocator();

    DiagnosticList harvestDiagnostics(boolean aggregateUpstream, DiagnosticList.Filter filter);

    int mapOffset(int originalOffset);

    Range mapRange(Range originalRange);

    /**
     * Takes an offset of the generated file back to the original text, which is how its
     * diagnostics reach the source.
     */
    int inverseMapOffset(int generatedOffset);

    Range inverseMapRange(Range generatedRange);
  }

  /** Appends the text of a token stream, mapped line for line to its source. */
  void appendRegion(ITokenStream tokenStream, IIncludeInfo include);

  /** Appends text standing for the source offsets given (-1, -1 for none). */
  void appendString(String text, int srcStartingOffset, int srcEndingOffset, IIncludeInfo include);

  /** As appendString, with the text lined up with its source. */
  void appendString2(String text, int srcStartingOffset, int srcEndingOffset, IIncludeInfo include);

  int getSize();

  void setEncoding(String charset);

  Map<String, Range> getJavaRangeMap();

  /** Ends the file: it is created and checked. */
  IMappedSourceFile close();

  String dumpSrc();
}
