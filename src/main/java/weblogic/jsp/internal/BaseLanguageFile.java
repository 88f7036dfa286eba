package weblogic.jsp.internal;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import weblogic.jsp.compiler.IJavelinFile;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * Functionality shared between all of the language files
 */

public abstract class BaseLanguageFile implements IJavelinFile {
  private final Object _lock = new Object();

  protected final ILanguage _language;

  private boolean _deleted = false;

  protected final CPL _cpl;

  protected final IFile _ifile;

  protected BaseLanguageFile(CPL cpl, IFile ifile, ILanguage language) {
    _cpl = cpl;
    _ifile = ifile;
    _language = language;
  }

  /**
   * Answers the language for the file
   * @return a language
   */
  public ILanguage getLanguage() {
    return _language;
  }
  
  public Set getAntideps() {
    return _cpl._app.getAntiDependencies(this);
  }

  /**
   * Lock order rule: a file lock must be taken before any application or CPL lock, never while one
   * of them is held.
   */
  protected Object getLock() {
    assert (assertLockingCorrect());
    return _lock;
  }
  
  private boolean assertLockingCorrect() {
    // Re-entry is allowed. The order was already verified when the lock was first taken.
    if(Thread.holdsLock(_lock)) return true;
    
    Application app = _cpl.getApplication();
    assert (!Thread.holdsLock(app._lock)) : 
      "Attempt to get lock on source file while holding app lock";
    
    // getCPLs takes the application lock only briefly. The assertion above guarantees it is not
    // already held here.
    List cpls = app.getCPLs();
    Iterator iter = cpls.iterator();
    while(iter.hasNext()) {
      CPL cpl = (CPL) iter.next();
      assert !Thread.holdsLock(cpl._lock) : 
        "Attempt to get lock on source file while holding cpl lock: " +
        cpl;
    }
    
    return true;
  }

  /**
   * Answers the class path list that this file is being compiled witin
   * @return a cpl
   */
  public CPL getCPL() {
    return _cpl;
  }

  /**
   * Answers this file's name
   * @return a String
   */
  public String getName() {
    return _ifile.getName();
  }
  
  /**
   * Marks this file deleted.
   */
  public void delete(Set outdatedSourceFiles) {
    synchronized (getLock()) {
      _deleted = true;
    }
  }
    
  public abstract void resetTypes();
  
  public IFile getIFile() {
    return _ifile;
  }
  
  public boolean isGenerated() {
    return false;
  }
  
  public SourceFile getCreator() {
    return null;
  }
  
  /**
   * Answers whether this file has been marked deleted.
   */
  public boolean isDeleted() {
    synchronized(getLock()) {
      return _deleted;
    }
  }

  public String toString() {
    return getClass() + ": " + _ifile;
  }
  
  
}
