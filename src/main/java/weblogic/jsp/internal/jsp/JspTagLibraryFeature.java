package weblogic.jsp.internal.jsp;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.ICPLFeature;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.jsp.ITagLibraryFeature;
import weblogic.jsp.compiler.jsp.IWebAppProjectFeature;
import weblogic.jsp.internal.jsp.tag.TagFileSynchronizer;
import weblogic.jsp.internal.jsp.tag.TagLibInfoEx;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.filesystem.FS;

/**
 * The tag libraries of a CPL's web application. The JSP actions and the directives are libraries
 * shipped as descriptors beside this class. Any other URI is looked up as a path to a TLD (or a
 * jar holding META-INF/taglib.tld) below the web root, else among the TLDs below WEB-INF and in
 * the jars of WEB-INF/lib by the uri they declare. A tag folder (a tagdir) is a library made of
 * its tag files. Each library is read once; each use gets a copy carrying its prefix.
 */
public class JspTagLibraryFeature implements ITagLibraryFeature, ICPLFeature
{
  static final String JSP_URI = "http://java.sun.com/JSP/Page";
  static final String DIRECTIVES_URI = "http://www.bea.com/workshop/jsp-directives-1.0";

  /** Where a library is used: the page, the tag naming the library and the page's diagnostics. */
  public static class TagLibraryContext
  {
    private final IFile _file;
    private final IToken _token;
    private final DiagnosticList _diagnostics;

    public TagLibraryContext(IFile file, IToken token, DiagnosticList diagnostics)
    {
      _file = file;
      _token = token;
      _diagnostics = diagnostics;
    }

    public IFile getFile() { return _file; }

    public IToken getToken() { return _token; }

    public DiagnosticList getDiagnosticList() { return _diagnostics; }
  }

  private ICPL _cpl;
  private final Map<String, TagLibInfoEx> _libraries = new HashMap<String, TagLibInfoEx>();
  private final TagFileSynchronizer _synchronizer = new TagFileSynchronizer();

  public void setCPL(ICPL cpl)
  {
    _cpl = cpl;
  }

  public TagFileSynchronizer getTagFileSynchronizer()
  {
    return _synchronizer;
  }

  public ITagLibInfoEx getTagLibraryInfo(String uri, String prefix, int uriFormat)
  {
    return getTagLibraryInfo(uri, prefix, uriFormat, null);
  }

  public ITagLibInfoEx getTagLibraryInfo(String uri, String prefix, int uriFormat, TagLibraryContext ctx)
  {
    if (uri == null) {
      return null;
    }
    TagLibInfoEx lib;
    // Lookups are serialized on the map and loading happens under the lock, so each library is
    // read once even across threads. A failed load is stored as null, and containsKey keeps it
    // from being retried.
    synchronized (_libraries) {
      // a tag folder is the same library with or without its closing slash
      String key = uriFormat + ":" + (uriFormat == 1 && uri.endsWith("/") && uri.length() > 1
                                      ? uri.substring(0, uri.length() - 1) : uri);
      // Example: "/WEB-INF/tags/" and "/WEB-INF/tags" both give key "1:/WEB-INF/tags". The format
      // prefix keeps a tagdir and a uri of the same text apart.
      lib = _libraries.get(key);
      if (lib == null && !_libraries.containsKey(key)) {
        lib = load(uri, uriFormat);
        _libraries.put(key, lib);
      }
    }
    // A failure is reported only when the caller passed a context with both a token and a
    // diagnostic list; either way null is returned.
    if (lib == null) {
      // reported against the directive that names the library
      if (ctx != null && ctx.getToken() != null && ctx.getDiagnosticList() != null) {
        ctx.getDiagnosticList().add(ctx.getToken().getStartingOffset(), ctx.getToken().getEndingOffset(),
          uriFormat == 1 ? "jsp.directive.taglib.tagdir-not-found" : "jsp.directive.taglib.uri-not-found",
          new Object[] { uri }, Diagnostic.Severity.ERROR);
      }
      return null;
    }
    // The cached library is shared, so each use gets its own copy and its prefix and validation
    // leave the cache untouched.
    TagLibInfoEx copy = (TagLibInfoEx) lib.clone();
    copy.setPrefix(prefix);
    if (ctx != null) {
      copy.validate(ctx);
    }
    return copy;
  }

  private TagLibInfoEx load(String uri, int uriFormat)
  {
    try {
      // Format 1 is a tagdir; any other value is treated as a uri.
      if (uriFormat == 1) {
        return tagDirectory(uri);
      }
      if (JSP_URI.equals(uri)) {
        return resource("jsp.tld", uri);
      }
      if (DIRECTIVES_URI.equals(uri)) {
        return resource("jsp-directives.tld", uri);
      }
      // A uri starting with '/' is a path below a web root, and the first root holding it wins. A
      // path found in no root falls through to the search by declared uri.
      for (IFile root : roots()) {
        if (uri.startsWith("/")) {
          IFile f = FS.getIFile(root, uri.substring(1));
          if (f != null && f.exists()) {
            IFile tld = f.isArchive() ? FS.getIFile(f, "META-INF/taglib.tld") : f;
            // A failure to read this file is caught below and makes the whole lookup fail; it does
            // not go on to the search by declared uri.
            return read(tld, uri);
          }
        }
      }
      for (IFile root : roots()) {
        List<IFile> tlds = new ArrayList<IFile>();
        IFile webInf = FS.getIFile(root, "WEB-INF");
        if (webInf != null && webInf.isDirectory()) {
          collect(webInf, tlds, false);
        }
        for (IFile tld : tlds) {
          TagLibInfoEx lib;
          try {
            // This is read with a null uri, since the uri the TLD declares is what gets compared.
            lib = read(tld, null);
          } catch (Exception e) {
            // a TLD that can't be read declares no uri; the others are still searched
            continue;
          }
          if (lib != null && uri.equals(lib.getURI())) {
            return lib;
          }
        }
      }
    } catch (Exception e) {
      // a library that can't be read is unknown
    }
    return null;
  }

  /** The TLDs below the folder: loose ones, and those under META-INF in jars of WEB-INF/lib. */
  private static void collect(IFile dir, List<IFile> tlds, boolean inJar)
  {
    IFile[] kids = dir.listIFiles();
    if (kids == null) {
      return;
    }
    for (IFile k : kids) {
      // The name is lowercased so ".TLD" and ".JAR" match too.
      String name = k.getName().toLowerCase();
      if (k.isArchive()) {
        // Any jar archive below the folder is entered at its META-INF; other archives are passed
        // over.
        if (name.endsWith(".jar")) {
          IFile metaInf = FS.getIFile(k, "META-INF");
          if (metaInf != null && metaInf.exists()) {
            collect(metaInf, tlds, true);
          }
        }
      } else if (k.isDirectory()) {
        // Inside a jar's META-INF the tags folder is not searched; elsewhere every subfolder is.
        if (!(inJar && "tags".equals(name))) {
          collect(k, tlds, inJar);
        }
      } else if (name.endsWith(".tld")) {
        tlds.add(k);
      }
    }
  }

  private TagLibInfoEx read(IFile tld, String uri) throws Exception
  {
    // The TLD is opened twice because the first parse consumes its stream. The second pass lists
    // its tag files, and tf[1] is the tag file's path.
    try (InputStream in = FS.getInputStream(tld)) {
      TagLibInfoEx lib = JspTagLibraryParser.parse(in, uri);
      lib.setResource(tld.getURI(), tld.lastModified(), tld.getURI());
      try (InputStream in2 = FS.getInputStream(tld)) {
        for (String[] tf : JspTagLibraryParser.tagFiles(in2)) {
          lib.createTagFileEx(tf[1], _cpl, _synchronizer);
        }
      }
      return lib;
    }
  }

  private TagLibInfoEx resource(String name, String uri) throws Exception
  {
    try (InputStream in = JspTagLibraryFeature.class.getResourceAsStream(name)) {
      return JspTagLibraryParser.parse(in, uri);
    }
  }

  /** A library of the tag files in a folder below the web root ("/WEB-INF/tags/..."). */
  private TagLibInfoEx tagDirectory(String tagdir)
  {
    // Example: "/WEB-INF/tags" becomes "/WEB-INF/tags/", and the leading '/' is dropped to resolve
    // it below each root. The first root holding the folder wins.
    String dir = tagdir.endsWith("/") ? tagdir : tagdir + "/";
    for (IFile root : roots()) {
      IFile folder = FS.getIFile(root, dir.substring(1));
      if (folder == null || !folder.isDirectory()) {
        continue;
      }
      TagLibInfoEx lib = new TagLibInfoEx("1.0", "2.0", TagLibInfoEx.getTagFileShortName(dir),
        null, null, null, tagdir, null, null, null, null, null, null, null);
      lib.setIsImplicit(true);
      lib.setIsValidImplicit(true);
      lib.setResource(folder.getURI(), folder.lastModified(), folder.getURI());
      IFile[] kids = folder.listIFiles();
      if (kids != null) {
        // Only .tag and .tagx files directly in the folder belong to it, matched case-sensitively;
        // subfolders are not included.
        for (IFile k : kids) {
          String n = k.getName();
          if (n.endsWith(".tag") || n.endsWith(".tagx")) {
            lib.createTagFileEx(dir + n, _cpl, _synchronizer);
          }
        }
      }
      return lib;
    }
    return null;
  }

  public ITagFileInfoEx getTagFileInfo(URI tagFile, boolean create)
  {
    // a tag file of a jar ("jar:file:/x.jar!/META-INF/tags/a.tag"): the one a TLD of the jar names,
    // in the library the pages get by the TLD's uri
    int inJar = tagFile.toString().indexOf("!/META-INF/tags/");
    // Example: "jar:file:/x.jar!/META-INF/tags/a.tag" searches "jar:file:/x.jar!/META-INF" and
    // compares "/META-INF/tags/a.tag" with each tag-file path.
    if (inJar > 0) {
      List<IFile> tlds = new ArrayList<IFile>();
      collect(FS.getIFile(URI.create(tagFile.toString().substring(0, inJar + 2) + "META-INF")), tlds, true);
      String path = tagFile.toString().substring(inJar + 1);
      for (IFile tld : tlds) {
        // Two streams are opened: one lists the tag files, the other is parsed for the declared
        // uri.
        try (InputStream in = FS.getInputStream(tld); InputStream in2 = FS.getInputStream(tld)) {
          for (String[] tf : JspTagLibraryParser.tagFiles(in)) {
            if (path.equals(tf[1])) {
              // The first TLD naming the path decides; if its library can't be had, the result is
              // null without trying other TLDs.
              ITagLibInfoEx lib = getTagLibraryInfo(JspTagLibraryParser.parse(in2, null).getURI(), null, 0, null);
              return lib instanceof TagLibInfoEx ? ((TagLibInfoEx) lib).getTagFileEx(TagLibInfoEx.getTagFileShortName(path)) : null;
            }
          }
        } catch (Exception e) {
          // a TLD that can't be read names no tag file
        }
      }
    }
    for (IFile root : roots()) {
      // by the text of the URIs: the entries of a war root ("war:file:/x.war!/a.tag") are opaque
      // and do not relativize
      String base = root.getURI().toString();
      String full = tagFile.toString();
      int bang = full.indexOf("!/");
      // Example: root "file:/x.war" and tag "war:file:/x.war!/a.tag" give base "war:file:/x.war!/"
      // and path "/a.tag".
      if (bang > 0 && full.substring(full.indexOf(':') + 1, bang).equals(
            base.endsWith("/") ? base.substring(0, base.length() - 1) : base)) {
        base = full.substring(0, bang + 1);
      }
      if (!base.endsWith("/")) {
        base += "/";
      }
      if (!full.startsWith(base)) {
        continue;
      }
      // Example: root "file:/app/" and "file:/app/WEB-INF/tags/a.tag" give path
      // "/WEB-INF/tags/a.tag", looked up in tagdir "/WEB-INF/tags/".
      String path = "/" + full.substring(base.length());
      int slash = path.lastIndexOf('/');
      ITagLibInfoEx lib = getTagLibraryInfo(path.substring(0, slash + 1), null, 1, null);
      if (lib instanceof TagLibInfoEx) {
        return ((TagLibInfoEx) lib).getTagFileEx(TagLibInfoEx.getTagFileShortName(path));
      }
    }
    return null;
  }

  private List<IFile> roots()
  {
    List<IFile> result = new ArrayList<IFile>();
    // The list is empty when there is no CPL or it has no web application feature. A root that
    // resolves to no file is left out.
    IWebAppProjectFeature webapp = _cpl == null ? null
      : (IWebAppProjectFeature) _cpl.getFeature(IWebAppProjectFeature.class);
    if (webapp != null && webapp.getRoots() != null) {
      for (URI r : webapp.getRoots()) {
        IFile f = FS.getIFile(r);
        if (f != null) {
          result.add(f);
        }
      }
    }
    return result;
  }
}
