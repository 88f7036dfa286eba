package weblogic.jsp.wlw.util.filesystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.filesystem.spi.IEncoding;
import weblogic.jsp.wlw.filesystem.spi.IFileSystem;
import weblogic.jsp.wlw.filesystem.spi.ITypedFileSystem;
import weblogic.jsp.wlw.filesystem.spi.InternalFile;
import weblogic.jsp.wlw.util.encoding.EncodingManager;
import weblogic.jsp.wlw.util.filesystem.file.WlFileSystem;
import weblogic.jsp.wlw.util.filesystem.zip.ArFileSystem;

/**
 * The registry of file systems. Each file system registers under its scheme ("file", "jar",
 * "war", "zip", "ear") with the classes of the files it makes; a typed (archive) file system
 * registers for the file extension equal to its scheme, so that a file of that extension is
 * opened as the root of an archive whose entries are files too. Paths with a scheme read
 * "scheme:internalPath"; a path without a registered scheme is a local file path.
 */
public final class FS
{
  /** How a file is to be read: the extension that picks its encoding, and the reading context. */
  public static class ReaderOptions
  {
    public IEncoding.Context oContext;
    public String sExtension;
  }

  /**
   * All three maps are guarded by the FS class lock, which the synchronized static methods hold.
   */
  private static final Map<String, IFileSystem> _schemes = new HashMap<String, IFileSystem>();
  private static final Map<String, ITypedFileSystem> _types = new HashMap<String, ITypedFileSystem>();
  private static final Map<Class, IFileSystem> _classes = new HashMap<Class, IFileSystem>();

  static {
    WlFileSystem.load();
    ArFileSystem.load();
  }

  private FS() {}

  /**
   * A later registration for the same scheme or file class replaces the earlier one.
   */
  public static synchronized void register(Class[] fileClasses, String scheme, IFileSystem fs)
  {
    _schemes.put(scheme, fs);
    for (Class c : fileClasses) {
      _classes.put(c, fs);
    }
  }

  /**
   * Stored lowercased, to match typed(), which lowercases the extension it looks up.
   */
  public static synchronized void register(String type, ITypedFileSystem fs)
  {
    _types.put(type.toLowerCase(Locale.ENGLISH), fs);
  }

  public static synchronized IFileSystem getFSFromScheme(String scheme)
  {
    return _schemes.get(scheme);
  }

  /**
   * Walks superclasses, so a subclass of a registered file class finds its file system. Interfaces
   * are not searched.
   */
  private static synchronized IFileSystem getFS(IFile f)
  {
    for (Class c = f.getClass(); c != null; c = c.getSuperclass()) {
      IFileSystem fs = _classes.get(c);
      if (fs != null) {
        return fs;
      }
    }
    throw new IllegalArgumentException("no file system for " + f.getClass().getName());
  }

  /**
   * A '/' separator platform is taken as case sensitive.
   */
  public static boolean isPlatformCaseSensitive()
  {
    return File.separatorChar == '/';
  }

  /** An archive file (by its extension) as the root of the archive; any other file as it is. */
  private static IFile typed(InternalFile f)
  {
    // Archives and archive entries are returned as they are, so typing a file twice does not wrap
    // it twice.
    if (f == null || f.isArchive() || f.isInArchive()) {
      return f;
    }
    ITypedFileSystem tfs;
    synchronized (FS.class) {
      tfs = _types.get(f.getNameExtension(false).toLowerCase(Locale.ENGLISH));
    }
    // Only a regular file becomes an archive root. A directory named like "x.jar" stays a
    // directory.
    if (tfs != null && f.isFile()) {
      return tfs.constructTyped(tfs.getScheme(), f);
    }
    return f;
  }

  public static IFile getIFile(String scheme, String internalPath)
  {
    IFileSystem fs = getFSFromScheme(scheme);
    if (fs == null) {
      throw new IllegalArgumentException("unknown file system scheme " + scheme);
    }
    return typed(fs.constructNoScheme(internalPath));
  }

  /** A path "scheme:internalPath" of a registered scheme, else a local file path. */
  public static IFile getIFile(String path)
  {
    // The colon must sit past index 1, so a drive path such as "C:\a" is not read as scheme "C".
    // "jar:/a/b.jar" splits into "jar" and "/a/b.jar". A prefix that is not a registered scheme
    // makes the whole string a local path.
    int colon = path.indexOf(':');
    if (colon > 1 && getFSFromScheme(path.substring(0, colon)) != null) {
      return getIFile(path.substring(0, colon), path.substring(colon + 1));
    }
    return getIFile(new File(path));
  }

  public static IFile getIFile(File file)
  {
    return getIFile("file", file.getAbsolutePath());
  }

  public static IFile getIFile(URI uri)
  {
    // A URI without a scheme is taken as a local file.
    String scheme = uri.getScheme() == null ? "file" : uri.getScheme();
    IFileSystem fs = getFSFromScheme(scheme);
    if (fs == null) {
      throw new IllegalArgumentException("unknown file system scheme " + scheme);
    }
    return getIFile(scheme, fs.getInternalPath(uri));
  }

  /** The file at relPath below parent; below an archive that is an entry of the archive. */
  public static IFile getIFile(IFile parent, String relPath)
  {
    // The parent is typed first, so a path below an archive file resolves to an entry inside it.
    // The parent must be an InternalFile.
    InternalFile root = (InternalFile) typed((InternalFile) parent);
    return typed(getFS(root).constructRelative(root, relPath));
  }

  /** "scheme:internalPath" for a URI. */
  public static String filePathFromURI(URI uri)
  {
    // Unlike getIFile(URI), a missing scheme gets no "file" default here and is refused with
    // IllegalArgumentException.
    IFileSystem fs = getFSFromScheme(uri.getScheme());
    if (fs == null) {
      throw new IllegalArgumentException("unknown file system scheme " + uri.getScheme());
    }
    return uri.getScheme() + ":" + fs.getInternalPath(uri);
  }

  public static InputStream getInputStream(IFile f) throws FileNotFoundException
  {
    return getFS(f).getInputStream((InternalFile) f);
  }

  public static OutputStream getOutputStream(IFile f) throws FileNotFoundException
  {
    return getFS(f).getOutputStream((InternalFile) f);
  }

  /** A reader decoding the file with the encoding registered for its (or the given) extension. */
  public static Reader getReader(IFile f, ReaderOptions options) throws IOException
  {
    // An extension in the options overrides the file's own one when choosing the encoding.
    String ext = options != null && options.sExtension != null ? options.sExtension : f.getNameExtension(false);
    IEncoding enc = EncodingManager.getIEncoding(ext);
    // A context-sensitive encoding chooses the actual encoding from the file and the reading
    // context. The context may be null.
    if (enc instanceof IEncoding.ContextSensitive) {
      enc = ((IEncoding.ContextSensitive) enc).getContextEncoding(f, options == null ? null : options.oContext);
    }
    return enc.getReader(getInputStream(f));
  }
}
