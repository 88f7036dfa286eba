package weblogic.jsp.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import weblogic.jsp.compiler.IApplication;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IClientContext;
import weblogic.jsp.compiler.IJavelinFile;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ISourceFile;
import weblogic.jsp.languages.Language;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.ArraySet;

/**
 * Represents a collection of one or more CPLs
 */
public final class Application implements IApplication {
  /**
   * Two independent lock domains live here: _lock guards the CPL map and the dependency graphs,
   * while _locks2Threads guards the resolve-lock bookkeeping.
   */
  final Javelin _javelin;
  private final String _name;
  private final Map<String, CPL> _cpls = new HashMap<String, CPL>();

  /**
   * HashMap that maps a IJavelinFile object to the set of IJavelinFile objects where
   * it is a forward dependency
   */
  private final Map _forwardDeps;

  /**
   * HashMap that maps a IJavelinFile object to the set of IJavelinFile objects where it
   * is a forward anti dependency
   */
  private final Map _antiDeps;

  /**
   * HashMap to do the backward dependencies on a filesystem file to a set
   * of listeners.  
   */
  private final Map _fileAntiDeps;

  /**
   * HashMap to do the forward dependencies of a listener to a set of filesystem files
   */
  private final Map _fileDeps;
  
  /**
   * Map which holds properties for the application
   */
  private final Map _properties;

  public final Object _lock = new Object();

  private boolean _isClosed;
  private final IClientContext _clientContext;

  /**
   * Kept as the mirror of _threads2Locks: a (lock, thread) pair appears in both maps or in
   * neither, and both are guarded by the _locks2Threads monitor.
   */
  private final Map<ResolveLock, Set<Thread>> _locks2Threads = new HashMap<ResolveLock, Set<Thread>>();

  private final Map<Thread, Set<ResolveLock>> _threads2Locks = new HashMap<Thread, Set<ResolveLock>>();

  /**
   * Not guarded by _lock, and getPrototypeSet hands out this live set, not a copy.
   */
  private Set<ISourceFile> prototypeSet = new HashSet<ISourceFile>();

  /**
   * Lock used for creating array types, separate from the
   * Application lock.
   */
  public final Object _arrayTypeLock = new Object();

  Application(Javelin javelin, String name, IClientContext context) {
    _javelin = javelin;
    _name = name;
    // Synchronized on its own, so getProperty and setProperty never take the application lock.
    _properties = Collections.synchronizedMap(new HashMap());
    _forwardDeps = new HashMap(1001);
    _antiDeps = new HashMap(1001);
    _fileAntiDeps = new HashMap(1001);
    _fileDeps = new HashMap(1001);
    assert (context != null) :
    "Attempt to create an application with a null context";
    _clientContext = context;
  }



  /**
   * get the lock for the by the application
   * @return lock
   */

  public Object getLock() {
    // Lock order rule: the Javelin lock must never be held when taking the application lock. This
    // is checked only when assertions are enabled.
    assert (!Thread.holdsLock(_javelin.getLock())) :
    "Attempt to get App lock while holding Javelin lock";
    return _lock;
  }

  /**
   * Answers the enclosing javelin
   * @return IJavelin
   */
  public Javelin getJavelin() {
    return _javelin;
  }

  public String getName() {
    return _name;
  }

  public IClientContext getContext() {
    return _clientContext;
  }

  /**
   * remove a CPL in the application
   * @param cpl
   */
  public void removeCPL(CPL cpl, Set outdatedSourceFiles) {
    if (cpl.getApplication() != this) {
      throw new IllegalArgumentException("ICPL " + cpl.getName()
          + " not owned by this application");
    }
    synchronized (getLock()) {
      _cpls.remove(cpl.getName());
    }
  }

  /**
   * get CPLs in application
   * @return cpls
   */
  public List<CPL> getCPLs() {
    synchronized (getLock()) {
      return new ArrayList<CPL>(_cpls.values());
    }
  }

  /**
   * get CPL based on given name
   * @param name
   * @return CPL
   */
  public ICPL getCPL(String name) {
    synchronized (getLock()) {
      return _cpls.get(name);
    }
  }

  /**
   * create IJavelinFile object entries for the given list of IFile
   * objects
   * @param cpl
   * @param paths list of IFile
   * @return list of IJavelinFile objects
   */
  List createJavelinFiles(CPL cpl, List paths) {
    List entries = new ArrayList(paths.size());
    for (int i = 0, len = paths.size(); i < len; i++) {
      entries.add(createJavelinFile(cpl, (IFile) paths.get(i)));
    }
    return entries;
  }

  /**
   * create a IJavelinFile object from the given IFile, in CPL cpl.  This will return null
   * if the file is an archive other than a jar or zip, or a file of a language not used by the javelin.
   * @param cpl
   * @param file FileSystem wrapper for the file
   * @return IJavelinFile object for language handling the file, null if no language
   */
  IJavelinFile createJavelinFile(CPL cpl, IFile file) {
    assert (file != null) : "Attempt to add a null IFile";
    assert (cpl != null) : "Attempt to add using a null cpl";

    if (file.isArchive()) {
      // Uses ENGLISH so a name like "LIB.JAR" matches whatever the default locale is.
      String nameLower = file.getName().toLowerCase(Locale.ENGLISH);
      
      // Only .jar and .zip archives are handled; any other archive yields null, the same as an
      // unknown language.
      if (!nameLower.endsWith(".jar") && !nameLower.endsWith(".zip")) {
        return null;
      }
      Jar jar = new Jar(cpl, file);
      return jar;
    }

    if (file.isDirectory()) {
      return new BinaryRoot(cpl, file);
    }

    Language lang = (Language) getLanguage(file, cpl);
    if (lang == null) {
      return null;
    }
    return lang.createFile(file, cpl);
  }

  /**
   * Answers the language for the given file
   * @param file is the real file (not package)
   * @param cpl is the cpl making the request
   * @return the language of the file or null if it is not one supported by the given javelin
   */
  public ILanguage getLanguage(IFile file, ICPL cpl) {
    return _javelin.getLanguage(file, cpl);
  }

  /**
   * create a CPL in this application
   * @param name name of the cpl
   * @return ICPL
   */
  public ICPL createCPL(String name) {
    // Built outside the lock. A CPL already stored under the same name is replaced.
    CPL cpl = new CPL(this, name);
    synchronized (getLock()) {
      _cpls.put(name, cpl);
      // Checked after the put, so the size already counts the new CPL.
      if (_javelin.isCommandline() && _cpls.size() > 1)
        throw new IllegalStateException("Commandline javelin can only hold one CPL per Application");

    }
    return cpl;
  }
  
  public Object getProperty(String key) {
    return _properties.get(key);
  }
  
  public Object setProperty(String key, Object value) {
    return _properties.put(key, value);
  }

  public void close() {
    List<CPL> cpls;
    // The javelin removal and the closed flag change together under the lock. The CPLs are closed
    // after the lock is released, using a snapshot.
    synchronized (getLock()) {
      _javelin.removeApplication(this);
      _isClosed = true;
      cpls = getCPLs();
    }
    for (CPL cpl : cpls) {
      cpl.close();
    }
  }
  
  public void closeJars() {
    List<CPL> cpls;
    cpls = getCPLs();
    for (CPL cpl : cpls) {
      cpl.closeJars();
    }
  }

  public boolean isClosed() {
    synchronized (getLock()) {
      return _isClosed;
    }
  }
    
  /**
   * Add a dependency such that the given listener will be informed
   * of modifications to the given file
   * @param wrapper
   * @param file File that the listener should be notified about
   */  
  public void addFileDependency(FileListenerWrapper wrapper, IFile file) {
    // _fileDeps (wrapper to files) and _fileAntiDeps (file to wrappers) are kept symmetric, so
    // every pair is added to both maps.
    synchronized (getLock()) {
      Set depSet = (Set) _fileDeps.get(wrapper);
      if (depSet == null) {
        depSet = new ArraySet();
        _fileDeps.put(wrapper, depSet);
      }
      depSet.add(file);
      
      Set antiSet = (Set) _fileAntiDeps.get(file);
      if (antiSet == null) {
        antiSet = new ArraySet();
        _fileAntiDeps.put(file, antiSet);
      }
      antiSet.add(wrapper);
    }
    
    // Called outside the lock, once per call, even when the pair was already recorded.
    _clientContext.addFileListener(file);
  }
  
  public void removeFileDependency(FileListenerWrapper wrapper, IFile file) {
    boolean needToRemove = false;
    synchronized (getLock()) { 
      Set depSet = (Set) _fileDeps.get(wrapper);
      if (depSet != null) {
        depSet.remove(file);
        if (depSet.size() == 0) {
          _fileDeps.remove(wrapper);
        }
      }
          
      Set antiSet = (Set) _fileAntiDeps.get(file);
      if (antiSet != null) {
        antiSet.remove(wrapper);
        if (antiSet.size() == 0) {
          _fileAntiDeps.remove(file);
          // The client listener is dropped only when the last wrapper for the file goes away.
          needToRemove = true;
        }
      }
    }
    
    if (needToRemove) {
      _clientContext.removeFileListener(file);
    }
  }
  
  /**
   * Given a source file, look up the listeners on its IFile and add the
   * source file of each check-type listener to outdatedSourceFiles.
   * @param sf
   * @param outdatedSourceFiles set the outdated source files are added to
   */
  public void outdateFileCheckAntiDeps(ISourceFile sf, Set outdatedSourceFiles) {
    // Iterates a copy, so the application lock is not held while collecting.
    Set antiSet = getFileAntiDependencies(sf.getIFile());

    Iterator iter = antiSet.iterator();
    while(iter.hasNext()) {
      FileListenerWrapper wrapper = (FileListenerWrapper) iter.next();
      if (wrapper.getType() == FileListenerWrapper.ListenerType.CHECK) {
        ISourceFile outdatedSF = wrapper.getSourceFile();
        assert outdatedSF != null : "Got a listener wrapper that was of check type without"
          + " a source file";
        outdatedSourceFiles.add(outdatedSF);
      }
    }
  }
  
  /**
   * Given an IFile, return a set of all of the FileListenerWrappers that
   * are associated with it
   * @param file
   */
  public Set getFileAntiDependencies(IFile file) {
    synchronized (getLock()) {
      Set antiSet = (Set) _fileAntiDeps.get(file);
      if (antiSet == null) {
        // Shared immutable empty set; callers must not add to the result.
        return Collections.EMPTY_SET;
      } else {
        return new HashSet(antiSet);
      }
    }   
  }
  
  /**
   * Given a listener, return all of the IFiles that it is listening to
   * @param wrapper
   * @return
   */
  public Set<IFile> getFileDependencies(FileListenerWrapper wrapper) {
    synchronized (getLock()) {
      Set set = (Set) _fileDeps.get(wrapper);
      if (set == null) {
        return Collections.<IFile>emptySet();
      }
      else {
        return new HashSet<IFile>(set);
      }
    }
  }
  
  /**
   * Given a listener, find all of the IFiles associated with it
   * and remove the association from (fileAntiDeps) file -> FLW
   * @param wrapper
   */
  public void removeFileListener(FileListenerWrapper wrapper) {
    synchronized (getLock()) {
      Set fileSet = (Set) _fileDeps.get(wrapper);
      // Empty sets are removed from _fileAntiDeps, so a missing key always means "no listeners".
      _fileDeps.remove(wrapper);
      
      if (fileSet == null) return;
      
      Iterator iter = fileSet.iterator();
      while (iter.hasNext()) {
        IFile file = (IFile) iter.next();
        Set antiSet = (Set) _fileAntiDeps.get(file);
        if (antiSet != null) {
          antiSet.remove(wrapper);
          if (antiSet.size() == 0) {
            _fileAntiDeps.remove(file);
          }
        }
      }
                 
    }
  }

  /**
   * Find the un-generated parent of javFile, following creators through
   * any number of generated levels to the original file.
   * @param javFile
   * @return
   */
  private static IJavelinFile unwrapJavelinFile(IJavelinFile javFile) {
    // Every generated file must have a non-null creator, or this loop throws NullPointerException.
    while (javFile.isGenerated()) {
      javFile = javFile.getCreator(); // find root parent
    }
    return javFile;
  }

  /**
   * Add a dependency from source to target, such that the result of compiling source 
   * may be affected by changes to target.
   * @param source
   * @param target
   */
  public void addDependency(IJavelinFile source, IJavelinFile target) {
    // Same symmetric pairing as the file maps: _forwardDeps maps source to targets, and _antiDeps
    // maps target to sources.
    synchronized (getLock()) {
      Set forwardSet = (Set) _forwardDeps.get(source);
      if (forwardSet == null) {
        forwardSet = new ArraySet();
        _forwardDeps.put(source, forwardSet);
      }
      forwardSet.add(target);

      Set antiSet = (Set) _antiDeps.get(target);
      if (antiSet == null) {
        antiSet = new ArraySet();
        _antiDeps.put(target, antiSet);
      }
      antiSet.add(source);

    }
  }
  /**
   * Remove a dependency from source to target, such that the result 
   * of compiling source is no longer affected by changes to target.
   * @param source
   * @param target
   */
  public void removeDependency(IJavelinFile source, IJavelinFile target) {
    synchronized (getLock()) {
      Set forwardSet = (Set) _forwardDeps.get(source);
      if (forwardSet != null) {
        forwardSet.remove(target);
        if (forwardSet.size() == 0) {
          _forwardDeps.remove(source);
        }
      }

      Set antiSet = (Set) _antiDeps.get(target);
      if (antiSet != null) {
        antiSet.remove(source);
        if (antiSet.size() == 0) {
          _antiDeps.remove(target);
        }
      }

    }
  }
  /**
   * Get a copy of all JavelinEntries that source depends on.
   * These are the nodes that it depends on
   * @param source
   */
  public Set getForwardDependencies(IJavelinFile source) {
    synchronized (getLock()) {
      Set forwardSet = (Set) _forwardDeps.get(source);
      if (forwardSet != null) {
        // return copy
        Set result = new HashSet(forwardSet.size());
        Iterator iter = forwardSet.iterator();
        while (iter.hasNext()) {
          IJavelinFile entry = (IJavelinFile) iter.next();
          // Generated targets are reported as their original file, so several generated files with
          // one creator collapse into a single entry.
          result.add(unwrapJavelinFile(entry));
        }
        return result;

      } else {
        return Collections.EMPTY_SET;
      }
    }
  }
  /**
   * Mark a set of source files as prototypes
   * @param source
   */
  public boolean markPrototype(ISourceFile source) {

    // Depth-first walk over check-type anti-dependencies restricted to tag files. A file met again
    // while it is still on the current path closes a cycle and gets marked as a prototype. Returns
    // true only if some file was newly marked.
    if(isTagFile(source) == false) return false;
    
    boolean isMarked = false;

    Stack<Pair> stack = new Stack<Pair>();
    Set<ISourceFile> track = new HashSet<ISourceFile>();
    track.add(source);
    stack.push(new Pair(source, outdateTagFileCheckAntiDeps(source)));
    while (!stack.empty()) {
      // Each Pair hands out its anti-dependencies one at a time; null means the frame is exhausted
      // and the walk backtracks.
      ISourceFile current = stack.peek().popDepFile();
      if (current == null) {
        popStack(track, stack);
        continue;
      }

      if (track.contains(current)) {
        if (!prototypeSet.contains(current)) {
          ((SourceFile) current).setPrototype(true);
          prototypeSet.add(current);
          isMarked = true;
        }
      }
      else {
        track.add(current);
        stack.push(new Pair(current, outdateTagFileCheckAntiDeps(current)));
      }
    }

    return isMarked;
  }

  private void popStack(Set<ISourceFile> track, Stack<Pair> stack) {
    Pair top = stack.pop(); 
    // Removing on pop makes track hold only the current path, so a file reached again through a
    // different branch is walked again and is not treated as a cycle.
    track.remove(top.source);    
  }

  public Set<ISourceFile> getPrototypeSet() {
    return prototypeSet;
  }

  private class Pair {
    ISourceFile source;
    Set antiDeps;
    public Pair(ISourceFile source, Set antiDeps) {
      this.source = source;
      this.antiDeps = antiDeps;
    }
    public boolean isDepsSetEmpty() {
      return antiDeps.isEmpty();
    }
    public ISourceFile popDepFile() {
      if (!isDepsSetEmpty()) {
        ISourceFile result = (ISourceFile)antiDeps.iterator().next();
        antiDeps.remove(result);
        return result;
      }
      return null;
    }
  }

  /**
   * Snapshot of the check-type anti-dependencies of source, filtered to tag files.
   */
  private Set outdateTagFileCheckAntiDeps(ISourceFile source) {
    Set result = null;
    
    synchronized(getLock()) {
      result = new HashSet();
      outdateFileCheckAntiDeps(source, result);
      Iterator it = result.iterator();
      while (it.hasNext()) {
        ISourceFile sourceFile = (ISourceFile) it.next();
        if(isTagFile(sourceFile) == false) it.remove();
      }
    }
    return result;
  }

  private boolean isTagFile(ISourceFile source) {
    if (source == null || source.getName() == null) return false;
    // Plain case-sensitive suffix test with no dot, so "a.tag" and "a.tagx" match, and so does any
    // name ending in those letters.
    if (source.getName().endsWith("tag") || source.getName().endsWith("tagx")) {
      return true;
    }
    return false;
  }

  /**
   * Find all nodes depending on target.The files that might change
   * if the compilation result of target were changed
   * @param target
   * @return graph nodes 
   */
  public Set getAntiDependencies(IJavelinFile target) {
    synchronized (getLock()) {

      Set antiSet = (Set) _antiDeps.get(target);
      if (antiSet != null) {
        // return copy
        Set result = new HashSet(antiSet.size());
        Iterator iter = antiSet.iterator();
        while (iter.hasNext()) {
          IJavelinFile entry = (IJavelinFile) iter.next();
          IJavelinFile unwrapped = unwrapJavelinFile(entry);
          // A file depending on itself through its own generated files is left out of the result.
          if (unwrapped == target) {
            continue;
          }
          result.add(unwrapped);
        }
        return result;
      } else {
        return Collections.EMPTY_SET;
      }
    }
  }
  /**
   * Walks the given IJavelinFile up to its un-generated creator; nothing else is done
   * @param file modified
   */
  public void fileChanged(IJavelinFile file, Object trackingObject) {
    while (file.isGenerated()) {
      file = file.getCreator();
    }
  }
  /**
   * Release the given lock for the current thread, dropping empty entries
   * @param lock
   */
  void unlockForResolution(ResolveLock lock) {
    Thread currentThread = Thread.currentThread();

    // Precondition: the current thread registered this lock, otherwise threadSet or lockSet is
    // null and this throws NullPointerException.
    synchronized(_locks2Threads) {

      Set<Thread> threadSet = _locks2Threads.get(lock);
      threadSet.remove(currentThread);
      if(threadSet.size() == 0) _locks2Threads.remove(lock);

      Set<ResolveLock> lockSet = _threads2Locks.get(currentThread);
      lockSet.remove(lock);
      if(lockSet.size() == 0) _threads2Locks.remove(currentThread);
    }
  }
}
