/*
 * Wraps a java.io.File as an InternalFile for the "file" scheme, forwarding most queries to it and
 * obtaining child and parent entries through FS. Equality, ordering and hashing come from the
 * wrapped File, while the "Exact" variants add a plain path string comparison or a check that the
 * canonical path ends with the name as given. Listing retries briefly, then builds child paths in
 * a reused CharBuffer, and the recursive listing walks the tree with an explicit stack over
 * listIFiles. The static _fs must be set by WlFileSystem.load before getCanonicalIFile or toString
 * is used.
 */
package weblogic.jsp.wlw.util.filesystem.file;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Stack;

import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.filesystem.IFileFilter;
import weblogic.jsp.wlw.filesystem.spi.InternalFile;
import weblogic.jsp.wlw.util.filesystem.FS;

public class WlFile implements InternalFile
  {
  /**
   * Shared by every instance; assigned by WlFileSystem.load and null until then.
   */
  static WlFileSystem _fs;
  
  private final File _file;
  
  /**
   * Orders keys by their path string; against another type, ordering falls back to comparing the
   * two class names.
   */
  static class WlFileKey implements Comparable
    {
    String _p;
  
    WlFileKey(String p)
      {
      _p = p;
      }
  
    public int compareTo(Object o)
      {
      if (!(o instanceof WlFileKey))
        return getClass().getName().compareTo(o.getClass().getName());
        
      return _p.compareTo(((WlFileKey)o)._p);
      }
    }
  
  /**
   * True when the second char is a slash or backslash and no backslash follows index 1, so \\host
   * counts as a share root while \\host\share does not; always false where the separator is not a
   * backslash.
   */
  private static boolean isUNCRoot(String path)
    {
    // Windows path to Windows NT share: \\<path>
    if (File.separatorChar == '\\' && path.length() > 1 &&
      (path.charAt(1) == '\\' || path.charAt(1) == '/'))
      {
      return path.replace('/', '\\').indexOf("\\", 2) == -1;
      }
      
    return false;
    }
      
  WlFile(String path)
    {
    _file = new File(path);
    }
    
  WlFile(WlFile parent, String relpath)
    {
    _file = new File(parent._file, relpath);
    }
    
  /**
   * The key is the path string itself, so WlFile objects with equal paths share a key.
   */
  public Comparable getKey()
    {
    return getPath();
    }
    
  public String getName()
    {
    return _file.getName();
    }
  
  /**
   * For the name archive.tar.gz this gives .gz with withDot true and gz otherwise; a name without
   * a dot gives an empty string.
   */
  public String getNameExtension(boolean withDot)
    {
    String ext = "";
    String name = getName();
    int iDot = name.lastIndexOf(".");
  
    if (iDot != -1)
      ext = name.substring(withDot ? iDot : iDot + 1);
  
    return ext;
    }

  public String getDisplayPath()
    {
    String sPath = getPath();

    // A directory gets one trailing separator, so /a/b becomes /a/b/ when b is a directory;
    // listAll relies on this length to cut off the prefix.
    if (sPath.charAt(sPath.length() - 1) != File.separatorChar
        && isDirectory())
      {
      sPath = sPath.concat(File.separator);
      }
    return sPath;
    }

  public String getRawPath()
    {
    return getPath();
    }

  /*
   * Resolving the canonical path may throw an IOException, so it is
   * retried a few times before giving up.
   */
  public String getCanonicalPath()
    {
    // Up to five attempts with a 1 ms sleep after each failure; an interrupt during the sleep is
    // swallowed and the loop goes on.
    for (int i = 0; i < 5; i++)
      {
      try
        {
        return _file.getCanonicalPath();
        }
      catch (IOException e)
        { 
        }

      try
        {   
        Thread.sleep(1);
        }
      catch (InterruptedException e)
        {   
        }  
      }
  
    // If we fail to get the canonical path, we'll use the the raw path
    // This is a compromise to ensure that we don't throw an exception
    // in cases where we can't get a valid physical stat on the file.  
    // The typical cause for this is a file with illegal characters in it
    // (eg. f?.java on Win32)
    return getPath();
    }
    
  public IFile getCanonicalIFile()
    {
    return _fs.constructNoScheme(getCanonicalPath());
    }
  
  public String getPath()
    {
    return _file.getPath();
    }

  public URI getURI()
    {
    return _file.toURI();
    }
  
  /**
   * Against File or WlFile this uses the wrapped File's own ordering, whose case handling follows
   * the platform; any other type is ordered by class name.
   */
  public int compareTo(Object o)
    {
    if (this == o) return 0;
    
    if (o instanceof File)
      return _file.compareTo((File)o);
      
    if (o instanceof WlFile)
      return _file.compareTo(((WlFile)o)._file);
      
    return getClass().getName().compareTo(o.getClass().getName());
    }
  
  public int compareToExact(Object o)
    {
    if (this == o) return 0;
    
    int comp = compareTo(o);
    
    // A tie from compareTo is broken by the exact path string, so paths differing only in case
    // still get an order.
    if (comp == 0)
      {
      if (o instanceof File)
        comp = getPath().compareTo(((File)o).getPath());
      else
        {
        assert o instanceof WlFile : "Wrong type for file: " + o.getClass();
        comp = getPath().compareTo(((WlFile)o).getPath());
        }
      }

    return comp;
    }

  public boolean equals(Object o)
    {
    if (this == o) return true;
    if (o == null) return false;
    
    if (o instanceof WlFile)
      return _file.equals(((WlFile)o)._file);
      
    return getClass().getName().equals(o.getClass().getName());
    }
  
  public boolean equalsExact(Object o)
    {
    if (this == o) return true;
    // Equal by the wrapped File first, then also required to match the exact path string.
    if (equals(o))
      {
      assert o instanceof WlFile;
      return getPath().equals(((WlFile)o).getPath());
      }
      
    return false;
    }
    
  public String[] list()
    {
    // Listing is retried a few times, pausing between attempts.
    for (int i = 0; i < 5; i++)
      {
      // A RuntimeException is rethrown at once; other exceptions are retried up to five times with
      // a 50 ms pause, after which null is returned.
      try
        {
        return _file.list();
        }
      catch (Exception e)
        { 
        // In all likelihood, new File(...).list() will not
        // throw any exceptions, but if it does, then we
        // probably want to handle it rather than pretend it
        // didn't happen.
        if (e instanceof RuntimeException)
          {
          throw (RuntimeException)e;
          }
        }

      try
        {   
        Thread.sleep(50);
        }
      catch (InterruptedException e)
        {   
        }  
      }
    
    // Did we fail?
    return null;
    }
    
  public IFile[] listIFiles()
    { 
    return listIFiles(null);
    }
  
  public IFile[] listIFiles(IFileFilter filter)
    {
    String rgchild[] = list();
  
    // A null listing yields null rather than an empty array.
    if (null == rgchild) return null;
  
    String sPath = getPath();
    // The parent path and one separator are written once and marked; each child resets to the mark
    // and appends its name, so /a plus x gives /a/x. The combined path must fit the 2048-char
    // buffer.
    CharBuffer cb = CharBuffer.allocate(2048);
  
    cb.rewind();
    cb.put(sPath);
    if (!sPath.endsWith(File.separator))
      {
      cb.put(File.separatorChar);
      }
    cb.mark();
    
    ArrayList files = new ArrayList(rgchild.length);
    for (int i = 0; i < rgchild.length; i++)
      {
      cb.reset();
      cb.put(rgchild[i]);
      String sChildPath = new String(cb.array(), 0, cb.position());

      // Children are obtained through FS under the file scheme rather than built directly.
      InternalFile file = (InternalFile)FS.getIFile("file", sChildPath);
      if (filter == null || filter.accept(file))
        {
        files.add(file);
        }
      }
  
    return
      (InternalFile[])files.toArray(
        new InternalFile[files.size()]);
    }
    
  public String[] listAll()
    {
    IFile[] rgf = listAllIFiles();
  
    if (rgf == null)
      return null;
  
    // Each result is the entry's display path with this directory's display path cut off, so /a/
    // and /a/b/c give b/c.
    int iPathLen = getDisplayPath().length();
  
    String rgsPaths[] = new String[rgf.length];
    for (int i = 0; i < rgf.length; i++)
      {
      rgsPaths[i] = rgf[i].getDisplayPath().substring(iPathLen);
      }
  
    return rgsPaths;
    }
  
  public IFile[] listAllIFiles()
    {
    return listAllIFiles(null, null);
    }
  
  public IFile[] listAllIFiles(
    IFileFilter filter,
    IFileFilter filterDir
    )
    {
    ArrayList files = new ArrayList(64);
  
    // Depth-first walk: filter decides which entries are returned and filterDir which directories
    // are descended; they apply independently, so a directory can be walked without being
    // returned.
    Stack stk = new Stack();
    stk.push(this);
  
    while (!stk.empty())
      {
      IFile f = (IFile)stk.pop();
  
      IFile[] rgf = f.listIFiles();
      if (rgf == null)
        continue;
  
      for (int i = 0; i < rgf.length; i++)
        {
        if (filter == null || filter.accept(rgf[i]))
          files.add(rgf[i]);
  
        if (rgf[i].isDirectory() && 
            (filterDir == null || filterDir.accept(rgf[i])))
          {
          stk.push(rgf[i]);
          }
        }
      }
  
    return
      (InternalFile[])files.toArray(
        new InternalFile[files.size()]);
    }
  
  public IFile getParentIFile()
    {
    String path = _file.getParent();
    if(path == null)
      return null;
      
    // A Windows UNC share root has no parent file.
    if(isUNCRoot(path))
      return null;

    return FS.getIFile("file", path);
  }
  
  private boolean isExact()
    {
    try
      {
      // Canonical resolution gives the name as stored on disk, so on a case-insensitive system
      // foo.java naming a file stored as Foo.java fails this check; an I/O error counts as not
      // exact.
      return _file.getCanonicalPath().endsWith(getName());
      }
    catch (IOException e)
      {
      return false;
      }
    }

  public boolean exists()
    {
    return _file.exists();
    }

  public boolean existsExact()
    {
    return (_file.exists() && isExact());  
    }

  public boolean isDirectory()
    {
    return _file.isDirectory();
    }

  public boolean isDirectoryExact()
    {
    return (isDirectory() && isExact());
    }

  public boolean isFile()
    {
    return _file.isFile();
    }

  public boolean isFileExact()
    {
    return (isFile() && isExact());
    }

  public boolean isArchive()
    {
    return false;
    }

  public boolean isInArchive()
    {
    return false;
    }

  public boolean isContainer()
    {
    return isDirectory();
    }

  public File getFile()
    {
    return _file;
    }

  public boolean setWrite(boolean b)
    {
    // Only making a file read-only is supported.
    if (!b)
      return _file.setReadOnly();
    else
      return false;
    }

  public boolean canRead()
    {
    return _file.canRead();
    }

  public boolean canWrite()
    {
    return _file.canWrite();
    }

  public boolean createNewFile() throws IOException
    {
    return _file.createNewFile();
    }

  public boolean delete() throws IOException
    {
    return _file.delete();
    }

  public long lastModified()
    {
    return _file.lastModified();
    }

  public long length()
    {
    return _file.length();
    }

  public boolean mkdir() throws IOException
    {
    return _file.mkdir();
    }

  public String toString()
    {
    // Prefixes the path with the shared file system's prefix, giving file: followed by the path.
    return _fs.getPrefix() + _file.toString();
    }

  public int hashCode()
    {
    return _file.hashCode();
    }
  }
