/*
 * Parses SMAP text, the bytes of a class's SourceDebugExtension attribute, into a map from
 * generated Java line numbers to "jspFile:jspLine" strings, and uses that map to rewrite stack
 * trace frames. The constructor reads the header lines, then the file section into _jspSources,
 * then the line section, where each entry becomes a LineInfo that is merged into _lineMapping. The
 * file section has to be read first, because merging looks up file names by index. loadSMAP and
 * main read the attribute bytes with the serp bytecode library.
 */
package weblogic.jsp.internal.jsp.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import serp.bytecode.Attribute;
import serp.bytecode.BCClass;
import serp.bytecode.Project;
import serp.bytecode.UnknownAttribute;

/**
 * A utility class for parsing SMAP line information found in .class files.
 * This can be used for building tools that, for example, pinpoint
 * JSP-related runtime exceptions down to the offending JSP source line.
 * Clients load a SMAP (source map) attribute encoded byte array.  The
 * SMAPUtils class builds a mapping between Java source lines and JSP source
 * lines that can be interrogated at runtime.
 */
public class SMAPUtils {
  private static final String CRLF = "\r\n";
  /**
   * Read once, when the class loads, from the system property dump.smap; only dumpAttribute checks
   * it, to print the raw SMAP bytes.
   */
  private static final boolean DUMP_SMAP = Boolean.getBoolean("dump.smap");

  /**
   * Taken from the second SMAP line; processStackTrace compares frame file names against it.
   */
  private String _javaSource;
  // Map <Integer, String> -> <jspFileIndex, jspFileName>
  private Map<Integer, String> _jspSources = new HashMap<Integer, String>();
  /**
   * Keeps parsed entries in input order for toString only; lookups go through _lineMapping.
   */
  private List<LineInfo> _lineInfos = new ArrayList<LineInfo>();
  // Map <Integer, String> -> <javaLine, jspFile:jspLine>
  private Map<Integer, String> _lineMapping = new HashMap<Integer, String>();

  public SMAPUtils(byte[] smapBytes) throws IOException {
    // The reader decodes the bytes with the platform default charset.
    BufferedReader reader =
        new BufferedReader(new InputStreamReader(
            new ByteArrayInputStream(smapBytes)));

    parseSmap(reader);
  }

  public Map<Integer, String> getLineMapping() {
    return _lineMapping;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("Java Source File: ").append(_javaSource).append(CRLF);
    sb.append("JSP Sources: ");

    for (String file : _jspSources.values()) {
      sb.append(file).append(" ");
    }

    sb.append(CRLF).append(CRLF);
    sb.append(CRLF);

    for (LineInfo info : _lineInfos) {
      sb.append(info.toString());
    }

    return sb.append(CRLF).toString();
  }

  public StackTraceElement[] processStackTrace(StackTraceElement[] origTrace) {
    StackTraceElement[] targetTrace = new StackTraceElement[origTrace.length];

    for (int i=0; i < origTrace.length; i++) {
      targetTrace[i] = origTrace[i];
      // Frames from any other file are copied over unchanged; a frame for _javaSource whose line
      // has no mapping is also kept as it is.
      if (origTrace[i].getFileName() != null && origTrace[i].getFileName().equals(_javaSource)) {
        String s = _lineMapping.get(origTrace[i].getLineNumber());
        if (s != null ) {
          String[] tokens = s.split("[:]");
          targetTrace[i] = new StackTraceElement(origTrace[i].getClassName(), origTrace[i].getMethodName(),
                                                 tokens[0], Integer.parseInt(tokens[1]));
        }
      }
    }

    return targetTrace;
  }

  private void parseSmap(BufferedReader reader) throws IOException {
    String line;

    // line 0
    line = getLine(reader);
    // These header checks run only when assertions are enabled; otherwise the five header lines
    // are read and skipped unchecked.
    assert "SMAP".equals(line) : "SMAP header not recognized";
    // line 1
    _javaSource = getLine(reader);
    assert _javaSource != null : "Source is null";
    // line 2
    String jsp = getLine(reader);
    assert "JSP".equals(jsp);
    // line 3
    String stratum = getLine(reader);
    assert "*S JSP".equals(stratum) : "Stratum not recognized";
    // line 4
    line = getLine(reader);
    assert "*F".equals(line) : "File section expected";

    // line 5 at which point we read line by line until we hit "*L" and
    // there after break on "*E".  The file section consists of lines
    // like "+ 1 foo.jsp" or "1 bar.jsp"
    while (true) {
      // getLine throws at end of input, so a SMAP without "*L" ends in an IOException instead of
      // looping.
      if ((line = getLine(reader)).equals("*L")) {
        break;
      }

      String[] tokens = line.split("[ ]");

      if (tokens.length >= 2) {
        // The last two tokens are used, so "+ 1 foo.jsp" and "1 foo.jsp" both map 1 to foo.jsp;
        // one-token lines are skipped.
        _jspSources.put(Integer.parseInt(tokens[tokens.length - 2]),
                        tokens[tokens.length - 1]);
      }
    }

    // line 6 begin line mapping section
    while (true) {
      // read the line mapping section
      if ((line = getLine(reader)).equals("*E")) {
        break;
      }

      // create and store a new line mapping
      LineInfo info = new LineInfo(line);
      _lineInfos.add(info);
      // Entries are merged as they are read, and a later entry overwrites an earlier one for the
      // same Java line.
      mergeLineInfo(info);
    }
  }

  private void mergeLineInfo(LineInfo info) {
    int[][] mapping = info._lineMappings;
    String file = _jspSources.get(info._fileIndex);

    for (int i=0; i < mapping.length; i++) {
      // Each JSP line covers OutputInc consecutive Java lines.
      for (int j = 0; j == 0 || j < info._outputLineIncrement; j++) {
        _lineMapping.put(mapping[i][0] + j, file + ":" + mapping[i][1]);
      }
    }
  }

  /**
   * Turns the null that readLine returns at end of stream into an IOException, so the parse loops
   * need no null checks.
   */
  private static String getLine(BufferedReader reader) throws IOException {
    String s = reader.readLine();

    if (s == null) {
      throw new IOException("EOF parsing SMAP");
    }

    return s;
  }

  private static void usage() {
    System.out.println("\tUsage: java " + SMAPUtils.class.getName() + " <JSP generated class location>");
  }

  public static SMAPUtils loadSMAP(Class clz) throws IOException {
    Project project = new Project();
    // The class file is found as a resource through the context class loader, with dots in the
    // class name replaced by slashes.
    URL url = Thread.currentThread().getContextClassLoader().getResource(clz.getName().replace('.', '/') + ".class");
    BCClass bclz = project.loadClass(url.openStream());
    UnknownAttribute attribute =
            (UnknownAttribute) bclz.getAttribute("SourceDebugExtension");
    SMAPUtils smap = new SMAPUtils(attribute.getValue());
    return smap;
  }

  /**
   * Command-line entry point: takes the path of a compiled class file and prints the Java-to-JSP
   * mapping of each SourceDebugExtension attribute.
   */
  public static void main(String[] args) throws Exception {
    if (args.length == 0) {
      usage();
      System.exit(1);
    }

    File f = new File(args[0]);

    if (!f.exists()) {
      throw new FileNotFoundException(args[0]);
    }

    Project project = new Project();
    BCClass clz = project.loadClass(new FileInputStream(f));
    // Every attribute with this name is parsed and printed separately.
    Attribute[] attributes = clz.getAttributes("SourceDebugExtension");

    for (Attribute attr : attributes) {
      dumpAttribute((UnknownAttribute) attr);
    }
  }

  private static void dumpAttribute(UnknownAttribute ua) throws Exception {
    byte[] content = ua.getValue();

    if (DUMP_SMAP) {
      System.out.println("---- SMAP ----");

      for (byte b : content) {
        // Each byte is cast straight to a char, so the dump is exact only for single-byte
        // characters.
        System.out.print((char) b);
      }

      System.out.println("==============");
    }

    SMAPUtils smap = new SMAPUtils(content);

    // Entries print in HashMap order, not sorted by Java line.
    for (Map.Entry entry : smap._lineMapping.entrySet()) {
      System.out.println(entry);
    }
  }

  /**
   * One line-section entry of the form
   * "InputStart#FileIndex,RepeatCount:OutputStart,OutputIncrement"; it is an inner class because
   * dumpLineMapping reads the enclosing _jspSources and _javaSource.
   */
  public final class LineInfo {
    public final int _startLine;
    public final int _fileIndex;
    public final int _repeatCount;
    public final int _outputStartLine;
    public final int _outputLineIncrement;
    public final int[][] _lineMappings;

    public LineInfo(String section) {
      // "5#1,2:20,3" splits into "5", "1,2" and "20,3"; a missing repeat count or increment
      // defaults to 1.
      String[] tokens = section.split("[#:]");
      assert tokens.length == 3;
      _startLine = Integer.parseInt(tokens[0]);
      String[] tokens2 = tokens[1].split("[,]");
      _fileIndex = Integer.parseInt(tokens2[0]);
      _repeatCount = (tokens2.length == 2) ? Integer.parseInt(tokens2[1]) : 1;
      String[] tokens3 = tokens[2].split("[,]");
      _outputStartLine = Integer.parseInt(tokens3[0]);
      _outputLineIncrement = (tokens3.length == 2) ? Integer.parseInt(tokens3[1]) : 1;
      // Each row holds a {javaLine, jspLine} pair, one per repeat.
      _lineMappings = new int[_repeatCount][2];


      // The JSP line goes up by 1 and the Java line by the increment; "5#1,2:20,3" gives {20,5}
      // and {23,6}.
      for (int i = 0,
                 currentJspLine = _startLine,
                 currentJavaLine = _outputStartLine;
           i < _repeatCount;
           i++) {

        _lineMappings[i][0] = currentJavaLine;
        _lineMappings[i][1] = currentJspLine;

        currentJspLine++;
        currentJavaLine += _outputLineIncrement;
      }
    }

    private String dumpLineMapping() {
      StringBuffer sb = new StringBuffer();
      String jspFile = _jspSources.get(_fileIndex);
      assert jspFile != null;

      // Builds the same sequence as the constructor again rather than reading _lineMappings.
      for (int i = 0,
               currentJspLine = _startLine,
               currentJavaLine = _outputStartLine;
           i < _repeatCount;
           i++) {

        sb.append(jspFile)
          .append(":")
          .append(currentJspLine)
          .append(" --> ");

        sb.append(_javaSource)
          .append(":")
          .append(currentJavaLine);

        sb.append(CRLF);

        currentJspLine++;
        currentJavaLine += _outputLineIncrement;
      }

      return sb.append(CRLF).toString();
    }

    public String toString() {
      StringBuffer sb = new StringBuffer();

      sb.append("\tStart: ").append(_startLine).append(CRLF);
      sb.append("\tFile: ").append(_fileIndex).append(CRLF);
      sb.append("\tRepeat: ").append(_repeatCount).append(CRLF);
      sb.append("\tOutStart: ").append(_outputStartLine).append(CRLF);
      sb.append("\tOutInc: ").append(_outputLineIncrement).append(CRLF);
      sb.append("\t\t").append(dumpLineMapping());

      return sb.append(CRLF).toString();
    }
  }
}
