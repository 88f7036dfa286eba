package weblogic.jsp.internal.jsp;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.UnsupportedCharsetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.jsp.IJspCompilerOptions;
import weblogic.jsp.compiler.jsp.IJspConfigFeature;
import weblogic.jsp.internal.jsp.config.JspConfigFeatureX;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.filesystem.spi.IEncoding;
import weblogic.jsp.wlw.filesystem.spi.IEncodingDetector;
import weblogic.jsp.wlw.util.encoding.EncodingAwareReader;
import weblogic.jsp.wlw.util.encoding.EncodingHelper;

/**
 * Picks the character encoding of JSP and JSPX sources from leading bytes, page directives or an
 * XML prolog, and falls back to a default when none is declared.
 */
public class JspEncoder implements IEncoding, IEncodingDetector, IEncoding.ContextSensitive {
  
  /** Default encoding for JSP files according to JSP spec */
  protected static final String JSP_DEFAULT_ENCODING = "ISO-8859-1";
  /** Default encoding for JSPX files according to JSP spec */
  protected static final String JSPX_DEFAULT_ENCODING = "UTF-8";
  
  /** Number of leading bytes inspected when detecting the encoding of a file. */
  private static final int JSP_TEST_LEN = 1024;
  
  /** JSP syntax start pattern */
  protected static final String JSP_PATTERN_PREFIX = "<%@";
  
  /**
   * JSP Page directive pattern which can contain pageEncoding, which wins, or Content-type with the charset parameter.
   */
  private static final Pattern JSP_PAGE = 
      Pattern.compile("<%@\\s*page\\s(.*?)%>",
                       Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
  
  /** pageEncoding pattern */
  protected static final Pattern JSP_PAGE_ENCODING = 
      Pattern.compile("pageEncoding\\s*=\\s*['\"](\\S+?)['\"]",
                       Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
                       
  /** Content-type pattern with "charset" parameter */
  private static final Pattern JSP_CHARSET = Pattern.compile("charset\\s*=\\s*(\\S+?)(?<!\\\\)['\"]",
                                                             Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
  /**
   * Unlike JSP_CHARSET this needs no closing quote, so it also reads a bare content type such as
   * "text/html; charset=UTF-8".
   */
  private static final Pattern JSP_CHARSET_NOQUOTE = Pattern.compile("charset\\s*=\\s*(\\S*)",
                                                              Pattern.DOTALL|Pattern.CASE_INSENSITIVE);

  private static final String JSPX_PROLOG_PREFIX = "<?xml";
  private static final Pattern XML_ENCODING = Pattern.compile("encoding\\s*=\\s*['\"](\\S+?)['\"]",
                                                              Pattern.DOTALL);
  private static final String JSP_ROOT = "<jsp:root";
  
  /**
   * Stays ISO-8859-1 with default priority unless the constructor is given a default that can be
   * decoded.
   */
  private String _defaultEncoding = JSP_DEFAULT_ENCODING;
  EncodingPriority _encodingPriority = EncodingPriority.PRIORITY_DEFAULT;
  private enum EncodingPriority {
    PRIORITY_DEFAULT,
    PRIORITY_CONTENTTYPE,
    PRIORITY_PAGEENCODING
  }
  
  
  public JspEncoder() {
    this(JspEncoder.JSP_DEFAULT_ENCODING, EncodingPriority.PRIORITY_DEFAULT);
  }
  /**
   * A null or undecodable default is ignored and the priority is then ignored too, so the two
   * fields never disagree.
   */
  protected JspEncoder(String defaultEncoding, EncodingPriority encodingPriority) {
    if(defaultEncoding != null && EncodingHelper.isValidForDecoding(defaultEncoding)) {
      _defaultEncoding = defaultEncoding;
      _encodingPriority = encodingPriority;
    }
  }

  public Reader getVerifiedReader(InputStream in) throws IOException, UnsupportedCharsetException {
    return EncodingHelper.getReader(this, in, true);
  }

  /**
   * Marking is required so the stream can be rewound after its header is read, so streams without
   * mark support are buffered first.
   */
  public Reader getReader(InputStream in) throws IOException {
    try {
      if (!in.markSupported()) {
        in = new BufferedInputStream(in);
      }
    
    return EncodingHelper.getReader(this, in, false);
    } catch (UnsupportedCharsetException uce) {
      // When the detected charset cannot be used, the whole stream is read with the default
      // encoding instead of failing.
      return new EncodingAwareReader(new InputStreamReader(in, _defaultEncoding), _defaultEncoding);
    }
    
  }

  public Writer getVerifiedWriter(OutputStream out, Reader content, byte[] discoveredBOM) throws IOException, UnsupportedCharsetException {
    return EncodingHelper.getWriter(this, content, out, true);
  }

  public Writer getWriter(OutputStream out, Reader content, byte[] discoveredBOM) throws IOException {
    try {
    return EncodingHelper.getWriter(this, content, out, false);
    } catch(UnsupportedCharsetException uce) {
      // Falls back to the default encoding in the same way when the chosen charset cannot be used
      // for writing.
      return new OutputStreamWriter(out, _defaultEncoding);
    }
  }


  /**
   * This method looks for XML entity declarations and JSPXDOCUMENT shebang.
   */
  public String guessEncodingFamily(byte[] bytes) {
    
    // Record this up here because if this is a JSPX, then we want that to win
    // if the file does not specifcy a valid encoding value per XML 1.0,
    // 4.3.3 Character Encoding in Entities (2.b)
    String encoding = determineInitialEncoding(bytes);
    
    // Without an initial encoding the bytes are read as ISO-8859-1, which maps every byte to a
    // character, so "<jsp:root" can still be found.
    try {
      // I expect not to run into UnsupportedEncodingException because we can basically rely on byte values at this
      // point to determine our encoding.  At some point we may want to use our finer grained methods from 
      // EncodingHelper instead to make this a bit less rigid.
      String snippet = new String(bytes, encoding == null ? "ISO-8859-1" : encoding);

      // If this is a JSPX document, return the following defaults per JSPX spec:
      //  - If the initial encoding (from the leading bytes) is not null, the default is the initial encoding
      //  - If the jspx is defined with <jsp:root> (jspxdocument), UTF-8
      //  - default to UTF-8
      // If this file is not a jspx document, but there is an initialEncoding discovered, returning this will ensure it is preserved
      boolean isJspDocument = isJspRootDefined(snippet);
      // A plain JSP keeps a null result here, so the caller supplies the default; only a JSP
      // document is forced to UTF-8.
      if(isJspDocument) {
        encoding = encoding != null ? encoding : JSPX_DEFAULT_ENCODING;
      } 

    } catch(UnsupportedEncodingException uue) {
      // Ignore
    }
    
    return encoding;
  }
  
  /**
   * A pageEncoding or charset in a page directive wins over an XML prolog; the prolog is read only
   * when the directive gives nothing.
   */
  public String findDeclaredEncoding(String snippet) {
    String encoding = findDeclaredEncodingFromJspPageSyntax(snippet);
    if(encoding == null) {
      // If we didn't find an encoding for a JSP document, check for XML prolog with encoding declaration
      encoding = findDeclaredEncodingFromXMLProlog(snippet);
    }
    
    return encoding;
  }
  
  private String findDeclaredEncodingFromJspPageSyntax(String snippet) {
    String encoding = null;
    
    // The search starts at the first directive; a snippet with no "<%@" has no page directive.
    int start = snippet.indexOf(JspEncoder.JSP_PATTERN_PREFIX);
    if(start < 0) {
      return null;
    }
    
    // From specifications, page directive can occur several times in a single document:
    // - charset attribute can occur any number of times, with the following being true:
    //      if there are several page directives that contain charset attributes, there 
    //      must be an exact match among values specified
    // - pageEncoding attribute can only be declared once, but pageEncoding has higher priority than
    //     the charset attribute of Content-type.
    Matcher page = JSP_PAGE.matcher(snippet.substring(start));
    boolean foundBest = false;
    // Runs until a pageEncoding is found, so a later charset replaces an earlier one, but nothing
    // replaces a pageEncoding.
    while(!foundBest && page.find()) {
      String jspHeader = page.group(1);
      
      // pageEncoding
      Matcher enc = JSP_PAGE_ENCODING.matcher(jspHeader);      
      // Only the first pageEncoding in each directive counts.
      if(enc.find()) {
        encoding = enc.group(1);
        foundBest = true;
      // We break the loop if we find the value of the pageEncoding value because that is the
      // best one.  If we can't find that, see if we will do anything with just the charset parameter
      } else if(_encodingPriority != EncodingPriority.PRIORITY_PAGEENCODING){
        // charset parameter from Content-Type 
        enc = JSP_CHARSET.matcher(jspHeader);
        // With PRIORITY_PAGEENCODING, which means jsp-config already set pageEncoding, charset is
        // never read and only a pageEncoding in the page can override that setting.
        if(enc.find()) {
          encoding = stripQuotes(enc.group(1));
        }
      }
    }
   
    
    return encoding; 
  }

  private boolean isJspRootDefined(String snippet) {
    if(snippet.indexOf(JSP_ROOT) != -1) {
      return true;
    }
    return false;    
  }
  
  protected String findDeclaredEncodingFromXMLProlog(String snippet) {
    String encoding = null;
    
    // Check prolog for JSPX document which will contain an XML prolog that has this format: 
    //    <?xml version="1.0" encoding="UTF-8" ?>
    //    where 'encoding' can be UTF-8, UTF-16, ISO-10646-UCS-2, ISO-10646-UCS-4, ISO-8859-1 to ISO-8859-9,
    //    ISO-2022-JP, Shift_JIS, or EUC-JP depending on platform support
    int start = snippet.indexOf(JspEncoder.JSPX_PROLOG_PREFIX);
    if(start < 0) {
      return null;
    }
    // A prolog without "?>" in the snippet, for example one cut off at the header length, yields
    // no encoding.
    int end = snippet.indexOf("?>", start);
    if (end < 0) {
      return null;
    }
    String search = snippet.substring(start, end);
    Matcher enc = XML_ENCODING.matcher(search);    
    if(enc.find()) {
      encoding = enc.group(1);
    }
    
    return encoding;
  }
  
  /**
   * Matches the first four bytes of "<?xml" against known byte layouts, e.g. 00 3C 00 3F gives
   * UTF-16BE and 3C 3F 78 6D gives UTF-8; fewer than 4 bytes or no match gives null.
   */
  protected String determineInitialEncoding(byte[] buf) {
    String encoding = null;

    int len = buf.length;
    if (len >= 4) {
      switch(buf[0]) {
        case 0:
          // Both 00 3C 00 00 here and 00 00 3C 00 below give the generic "UTF-32", because these
          // byte orders have no specific charset name.
          if ((buf[1] == '<') && (buf[2] == 0)) {
            if (buf[3] == '?') {
               encoding = "UTF-16BE";
               break;
            }

            if (buf[3] == 0) {
               encoding = "UTF-32";
               break;
            }
          }
          else
          if (buf[1] == 0) {
            if ((buf[2] == 0) && (buf[3] == '<')) {
               encoding = "UTF-32BE";
               break;
            }
            if ((buf[2] == '<') && (buf[3] == 0)) {
               encoding = "UTF-32";
          break;
            }
            
          }
          break;

        case '<':
          if (buf[1] == (byte) 0) {
            if ((buf[2] == (byte) 0) && (buf[3] == (byte) 0)) {
               encoding = "UTF-32LE";
               break;
            }
            
            if ((buf[2] == (byte) '?') && (buf[3] == (byte) 0)) {
               encoding = "UTF-16LE";
               break;
            }
            
          }
          else
          if ((buf[1] == '?') && (buf[2] == 'x') && (buf[3] == 'm')) {
            encoding = "UTF-8";
             break;

          }
          break;
          
        case 'L':
          if ((buf[1] == 'o') && ((buf[2] & 0xFF) == 0xA7) && ((buf[3] & 0xFF) == 0x94)) {
            encoding = "IBM037";
            break;
            
          }
          break;
      }
    }

    return encoding;
  }


  public String getDefaultEncoding() {
    return _defaultEncoding;
  }
  public boolean isBomPreferred() {
    return true;
  }
  /**
   * Up to this many leading bytes are inspected for an encoding declaration.
   */
  public int getPreferredHeaderSize() {
    return JSP_TEST_LEN;
  }


  public static String getCharsetEncoding(String contentType) {
    Matcher enc = JSP_CHARSET_NOQUOTE.matcher(contentType);
    if(enc.find()) {
      return stripQuotes(enc.group(1));
    }
    return null;
  }
  
  private static String stripQuotes(String encoding) {
    // Removes one pair of plain quotes, or one pair of backslash-escaped quotes, as in
    // charset=\"UTF-8\"; any other value is returned unchanged.
    if(encoding.startsWith("\"") && encoding.endsWith("\"")) {
      return encoding.substring(1, encoding.length() -1 );
    }
    if(encoding.startsWith("\\\"") && encoding.endsWith("\\\"")) {
      return encoding.substring(2, encoding.length() -2);
    }
    return encoding;
  }
  
  /**
   * Never returns null, because it falls back to the default encoding.
   */
  public final String decideEncoding(String strSnippet) {
    String strEncoding = findDeclaredEncoding(strSnippet);
    if (strEncoding != null)
      return strEncoding;
    return getDefaultEncoding();
  }
  
  ///////////////////////////////////////////////////////////
  // Context-sensitive
  public IEncoding getContextEncoding(IFile f, Context oContext) {
    // Only a compile context provides jsp-config, so any other context keeps this encoder.
    if(!(oContext instanceof ICPL)) {
      return this;
    }
    
    ICPL cpl = (ICPL)oContext;
    URI uri = JspLanguageX.getIFileURI(f);
    // Files outside the context, which have no relative path, keep this encoder.
    uri = JspLanguageX.getRelativePath(uri, cpl);
    if(uri == null) {
      return this;
    }
    
    IJspConfigFeature config = JspConfigFeatureX.createFeature(cpl);
    IJspConfigFeature.IJspConfigPropertySet configSet = config.findPropertySet(uri.toString());

    IJspCompilerOptions compilerOptions = (IJspCompilerOptions)cpl.getFeature(IJspCompilerOptions.class);
    final String encodingFromOption = (compilerOptions == null)? null : compilerOptions.getCompilerOption("jspEncoding");
    
    // A jsp-config pageEncoding takes priority over page directive charsets; the jspEncoding
    // compiler option is only a default and leaves charsets in force.
    if(configSet != null) {
      // There is a configSet for the jsp file; encoding can come from config or compiler options
      String encoding = configSet.getPageEncoding();
      
      // Use is-xml if specified; otherwise infer from file extension
      boolean isXml = configSet.getIsXml() != null ? configSet.getIsXml() : "jspx".equals(f.getNameExtension(false));
      EncodingPriority priority = EncodingPriority.PRIORITY_DEFAULT;
      if (encoding != null) {
        priority = EncodingPriority.PRIORITY_PAGEENCODING;
      } else {
        // If pageEncoding was NOT set in jsp config, see if any value from jspEncoding was set in Compiler options
        encoding = encodingFromOption;
      }
    
      if (isXml) {
        // JSPX
        return new JspxEncoder(encoding == null ? JspEncoder.JSPX_DEFAULT_ENCODING : encoding, priority);
      }

      //JSP
      return new JspEncoder(encoding == null ? JspEncoder.JSP_DEFAULT_ENCODING : encoding, priority);
    }
    // Without a matching property group the compiler option is ignored and this encoder is kept.
    return this;
  }
  
  public static class JspxEncoder extends JspEncoder {
    public JspxEncoder(String enc, EncodingPriority priority) {
      super(enc, priority);
    }
    public JspxEncoder() {
      this(JspEncoder.JSPX_DEFAULT_ENCODING, EncodingPriority.PRIORITY_DEFAULT);
    }

    @Override
    public String findDeclaredEncoding(String strSnippet) {
      // JSPX documents take an encoding only from the XML prolog; page directive syntax is not
      // consulted.
      return findDeclaredEncodingFromXMLProlog(strSnippet);
    }

    @Override
    public String guessEncodingFamily(byte[] buf) {
        String encoding = determineInitialEncoding(buf);
        // Never returns null, so a JSPX without a recognised byte pattern is read as UTF-8.
        return encoding != null ? encoding : JspEncoder.JSPX_DEFAULT_ENCODING;
    }
    
    public boolean isBomPreferred() {
      return true;
    }

  }
}
