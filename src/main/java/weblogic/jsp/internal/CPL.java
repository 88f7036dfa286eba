/*
 * Tracks one class path list of an Application. It holds source files keyed by IFile and the
 * entries made from its binary path. It also links both ways to other CPLs: those on its binary
 * path (parents) and those whose binary path lists it (children). Features are created lazily, and
 * it keeps per-file diagnostics and the last check results. Paths, source files, binary entries
 * and CPL links are guarded by _lock; the features, diagnostics and check result maps each use
 * their own map as the monitor. Folder scans and file creation through the Application run outside
 * the lock, and their results are stored under it afterwards.
 */
package weblogic.jsp.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.ICPLFeature;
import weblogic.jsp.compiler.ICheckResult;
import weblogic.jsp.compiler.IJavelinFile;
import weblogic.jsp.compiler.ISourceFile;
import weblogic.jsp.internal.java.JavaCompilationContext;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.filesystem.spi.IEncoding;

/**
 * A class path list of an application: its source files (found below the source paths), its
 * binary path, its class loader, its features and what the last checks found.
 */
public class CPL implements ICPL, IEncoding.Context
{
  public final Application _app;
  /**
   * getLock hands this same object to callers, so outside code can hold it across several calls.
   */
  final Object _lock = new Object();
  final Set<IFile> _sourcePaths = new LinkedHashSet<IFile>();
  private final String _name;
  /**
   * Insertion order is kept, so getSourceFiles returns the files in the order they were added.
   */
  private final Map<IFile, SourceFile> _sourceFiles = new LinkedHashMap<IFile, SourceFile>();
  private final Map<ISourceFile, DiagnosticList> _filesWithDiagnostics = new HashMap<ISourceFile, DiagnosticList>();
  /**
   * Keyed by the string from checkKey, which combines the file and the class name.
   */
  private final Map<String, ICheckResult> _lastCheckResults = new HashMap<String, ICheckResult>();
  /**
   * A key mapped to null counts as set, so getFeature returns null for it without creating
   * anything.
   */
  private final Map<Class, Object> _features = new HashMap<Class, Object>();
  /**
   * Each CPL in this set also holds this CPL in its own _childCPLs; setBinaryPaths keeps both
   * sides of the link in step.
   */
  private final Set<CPL> _parentCPLs = new HashSet<CPL>();
  private final Set<CPL> _childCPLs = new HashSet<CPL>();
  private List _binaryPaths = new ArrayList();
  private final List<IJavelinFile> _binaryEntries = new ArrayList<IJavelinFile>();
  private boolean _binaryPathsSet;
  private ClassLoader _classLoader;
  private String _packagePrefix = "";
  private JavaCompilationContext _javaCompilationContext;

  CPL(Application app, String name)
  {
    _app = app;
    _name = name;
  }

  public String getName() { return _name; }

  public Application getApplication() { return _app; }

  public Object getLock() { return _lock; }

  /**
   * Swaps the path set under the lock, then walks the new folders outside it. Each file found goes
   * through addSourceFile, which returns the file already there instead of adding it twice.
   */
  public void setSourcePaths(List<IFile> sourcePaths)
  {
    List<IFile> files = new ArrayList<IFile>();
    synchronized (_lock) {
      _sourcePaths.clear();
      _sourcePaths.addAll(sourcePaths);
    }
    for (IFile root : sourcePaths) {
      // Every non-folder file is collected; addSourceFile later keeps only those that become a
      // SourceFile.
      collectFiles(root, files);
    }
    for (IFile f : files) {
      addSourceFile(f);
    }
  }

  private static void collectFiles(IFile dir, List<IFile> files)
  {
    // A null listing yields no files; the recursion goes as deep as the folder tree.
    IFile[] kids = dir.listIFiles();
    if (kids == null) {
      return;
    }
    for (IFile kid : kids) {
      if (kid.isDirectory()) {
        collectFiles(kid, files);
      } else {
        files.add(kid);
      }
    }
  }

  public Set<IFile> getSourcePaths()
  {
    synchronized (_lock) {
      return new LinkedHashSet<IFile>(_sourcePaths);
    }
  }

  /**
   * The first lock block unlinks this CPL from its old parents, closes old jars and drops old
   * entries. It then splits the new list: CPL entries become two-way parent links, IFile entries
   * are collected for creation, and entries of any other type are ignored.
   */
  public void setBinaryPaths(List binaryPaths)
  {
    List files = new ArrayList();
    synchronized (_lock) {
      _binaryPaths = new ArrayList(binaryPaths);
      _binaryPathsSet = true;
      for (CPL parent : _parentCPLs) {
        parent._childCPLs.remove(this);
      }
      _parentCPLs.clear();
      // closeJars takes _lock again; Java monitors are reentrant, so the thread does not block on
      // itself.
      closeJars();
      _binaryEntries.clear();
      for (Object entry : binaryPaths) {
        if (entry instanceof CPL) {
          _parentCPLs.add((CPL) entry);
          ((CPL) entry)._childCPLs.add(this);
        } else if (entry instanceof IFile) {
          files.add(entry);
        }
      }
    }
    // Created outside the lock. A null result (for example, an IFile that yields no Javelin file)
    // is skipped below, so three files with one null give two entries.
    List entries = _app.createJavelinFiles(this, files);
    synchronized (_lock) {
      for (Object e : entries) {
        if (e != null) {
          _binaryEntries.add((IJavelinFile) e);
        }
      }
    }
  }

  public List getBinaryPaths()
  {
    synchronized (_lock) {
      return new ArrayList(_binaryPaths);
    }
  }

  /**
   * True after the first setBinaryPaths call, even when that call passed an empty list.
   */
  public boolean isBinaryPathsSet() { return _binaryPathsSet; }

  public ClassLoader getClassLoader() { return _classLoader; }

  public void setClassLoader(ClassLoader classLoader) { _classLoader = classLoader; }

  public String getPackagePrefix() { return _packagePrefix; }

  public void setPackagePrefix(String packagePrefix) { _packagePrefix = packagePrefix; }

  /** The Java compiler context of the CPL; one that compiles nothing until the host sets one. */
  public synchronized JavaCompilationContext getJavaCompilationContext()
  {
    // Synchronized on the CPL itself, not on _lock; without a context set, one that compiles
    // nothing is created once and reused.
    if (_javaCompilationContext == null) {
      _javaCompilationContext = new JavaCompilationContext.NullJavaCompilationContext();
    }
    return _javaCompilationContext;
  }

  public synchronized void setJavaCompilationContext(JavaCompilationContext context)
  {
    _javaCompilationContext = context;
  }

  /**
   * Everything below runs under the _features monitor, so concurrent callers get a single
   * instance. The order is: a cached value (even null) is returned as is; otherwise the Javelin's
   * registered class is tried; if none is registered, null is returned and nothing is cached.
   */
  public Object getFeature(Class featureClass)
  {
    synchronized (_features) {
      Object feature = _features.get(featureClass);
      if (feature != null || _features.containsKey(featureClass)) {
        return feature;
      }
      Class impl = _app.getJavelin().getFeatureClass(featureClass);
      if (impl == null) {
        return null;
      }
      try {
        // Needs a no-argument constructor; any reflective failure is rethrown as
        // IllegalStateException and nothing is cached.
        feature = impl.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot create feature " + impl.getName(), e);
      }
      // The feature is stored before setCPL, so a feature that asks for its own class during
      // setCPL gets itself back instead of a second copy.
      _features.put(featureClass, feature);
      if (feature instanceof ICPLFeature) {
        ((ICPLFeature) feature).setCPL(this);
      }
      return feature;
    }
  }

  /**
   * Overrides any created feature; setting null stops getFeature from creating one for that class.
   */
  public void setFeature(Class featureClass, Object feature)
  {
    synchronized (_features) {
      _features.put(featureClass, feature);
    }
  }

  public Set<ISourceFile> getSourceFiles()
  {
    synchronized (_lock) {
      return new LinkedHashSet<ISourceFile>(_sourceFiles.values());
    }
  }

  public ISourceFile getSourceFile(IFile file)
  {
    synchronized (_lock) {
      return _sourceFiles.get(file);
    }
  }

  /** Adds the file as a source file of its language; returns the existing one if there is one. */
  public ISourceFile addSourceFile(IFile file)
  {
    synchronized (_lock) {
      SourceFile existing = _sourceFiles.get(file);
      // A deleted file under the same IFile is replaced by a new one.
      if (existing != null && !existing.isDeleted()) {
        return existing;
      }
    }
    IJavelinFile created = _app.createJavelinFile(this, file);
    // A file that the Application turns into anything but a SourceFile, or into nothing, is not
    // stored, and null is returned.
    if (!(created instanceof SourceFile)) {
      return null;
    }
    synchronized (_lock) {
      _sourceFiles.put(file, (SourceFile) created);
    }
    return (SourceFile) created;
  }

  void removeSourceFile(SourceFile sourceFile)
  {
    synchronized (_lock) {
      // Removes the entry only while it still maps to this instance, so a newer SourceFile added
      // for the same IFile is kept.
      if (_sourceFiles.get(sourceFile.getIFile()) == sourceFile) {
        _sourceFiles.remove(sourceFile.getIFile());
      }
    }
  }

  public Map<ISourceFile, DiagnosticList> getFilesWithDiagnostics()
  {
    synchronized (_filesWithDiagnostics) {
      return new HashMap<ISourceFile, DiagnosticList>(_filesWithDiagnostics);
    }
  }

  public void addFileWithDiagnostics(ISourceFile file, DiagnosticList diags)
  {
    synchronized (_filesWithDiagnostics) {
      _filesWithDiagnostics.put(file, diags);
    }
  }

  public void removeFileWithDiagnostics(ISourceFile file)
  {
    synchronized (_filesWithDiagnostics) {
      _filesWithDiagnostics.remove(file);
    }
  }

  public DiagnosticList getDiagnosticsForFile(ISourceFile file)
  {
    synchronized (_filesWithDiagnostics) {
      return _filesWithDiagnostics.get(file);
    }
  }

  private static String checkKey(IFile file, String className)
  {
    // A null class name gives the file's text followed by "#", so a file with no class has its own
    // key.
    return file.toString() + "#" + (className == null ? "" : className);
  }

  public ICheckResult getLastCheckResult(IFile file, String className)
  {
    synchronized (_lastCheckResults) {
      return _lastCheckResults.get(checkKey(file, className));
    }
  }

  /**
   * Records a check result; when it differs from the last one, the files that depend on this
   * file's check result are added to the outdated set.
   */
  public void setLastCheckResult(ISourceFile file, String className, ICheckResult result,
                                 Set outdatedSourceFiles)
  {
    ICheckResult last;
    synchronized (_lastCheckResults) {
      last = _lastCheckResults.put(checkKey(file.getIFile(), className), result);
    }
    // A null result is stored without outdating anything. Otherwise dependants are outdated when
    // diff reports a change from the previous result, which on the first record is null.
    if (result != null && result.diff(last) && outdatedSourceFiles != null) {
      _app.outdateFileCheckAntiDeps(file, outdatedSourceFiles);
    }
  }

  public Set<CPL> getParentCPLs()
  {
    synchronized (_lock) {
      return new HashSet<CPL>(_parentCPLs);
    }
  }

  public Set<CPL> getChildCPLs()
  {
    synchronized (_lock) {
      return new HashSet<CPL>(_childCPLs);
    }
  }

  public void removeChildCPL(CPL child)
  {
    synchronized (_lock) {
      _childCPLs.remove(child);
    }
  }

  /** Deletes every source file, adding what that outdates to the set, and leaves the application. */
  public void delete(Set outdatedSourceFiles)
  {
    // The loop runs over a copy from getSourceFiles, so the map may change while each file is
    // deleted.
    for (ISourceFile sf : getSourceFiles()) {
      sf.delete(outdatedSourceFiles);
    }
    _app.removeCPL(this, outdatedSourceFiles);
  }

  /**
   * Closes the jars and forgets the source files; the binary entries, features and CPL links stay.
   */
  public void close()
  {
    closeJars();
    synchronized (_lock) {
      _sourceFiles.clear();
    }
    // Reads the field rather than the getter, so no null context is created just to clean it up.
    if (_javaCompilationContext != null) {
      _javaCompilationContext.cleanUp();
    }
  }

  public void closeJars()
  {
    synchronized (_lock) {
      // Only Jar entries are closed; other binary entries are left alone.
      for (IJavelinFile entry : _binaryEntries) {
        if (entry instanceof Jar) {
          ((Jar) entry).close();
        }
      }
    }
  }

  public String toString()
  {
    return "CPL " + _name;
  }
}
