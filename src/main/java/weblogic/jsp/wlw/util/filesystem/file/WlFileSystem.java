/*
 * Provides the "file" scheme: load creates one instance, registers it with FS for WlFile and
 * stores it as WlFile's shared file system. Paths with or without the file: prefix then become
 * WlFile objects, and streams are opened directly on their java.io.File.
 */
package weblogic.jsp.wlw.util.filesystem.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import weblogic.jsp.wlw.filesystem.spi.IFileSystem;
import weblogic.jsp.wlw.filesystem.spi.InternalFile;
import weblogic.jsp.wlw.util.filesystem.FS;

public class WlFileSystem implements IFileSystem
  {
  public WlFileSystem()
    {
    }
  
  static public void load()
    {
    WlFileSystem wlfs = new WlFileSystem();
    FS.register(new Class[] { WlFile.class }, "file", wlfs);
    WlFile._fs = wlfs;
    }

  public InternalFile construct(String filePath)
    {
    assert filePath.startsWith("file:");
    // Strips the five-char file: prefix, so file:/tmp/a becomes /tmp/a.
    return constructNoScheme(filePath.substring(getPrefixLength()));
    }

  public InternalFile constructNoScheme(String internalPath)
    {
    return new WlFile(internalPath);
    }

  public InternalFile constructRelative(InternalFile root, String relPath)
    {
    return new WlFile((WlFile)root, relPath);
    }

  public Comparable getKey(String filePath)
    {
    assert filePath.startsWith("file:");
    return getKeyNoScheme(filePath.substring(5));
    }
  
  public Comparable getKeyNoScheme(String internalPath)
    {
    return new WlFile(internalPath).getKey();
    }
    
  String normalize(String path)
    {
    // Passing through File normalizes separators, and on case-insensitive platforms the path is
    // lowercased before the prefix is added, so different spellings of one file give the same
    // string.
    path = new File(path).getPath();
    
    if (!FS.isPlatformCaseSensitive())
      path = path.toLowerCase();
  
    return getPrefix() + path;
    }
  
  public String getInternalPath(URI uri)
    {
    String path = uri.getPath();
    // URI paths use forward slashes; where the platform separator differs they are replaced, so
    // /C:/x becomes \C:\x on Windows.
    if (path != null && '/' != File.separatorChar)
      path = path.replace('/', File.separatorChar);

    return path;
    }
  
  public String getScheme()
    {
    return "file";
    }
  
  public String getPrefix()
    {
    return "file:";
    }
  
  public int getPrefixLength()
    {
    return 5;
    }
  
  public InputStream getInputStream(InternalFile f)
    throws FileNotFoundException
    {
    return new FileInputStream(f.getFile());
    }
  
  public OutputStream getOutputStream(InternalFile f)
    throws FileNotFoundException
    {
    return new FileOutputStream(f.getFile());
    }
  }
