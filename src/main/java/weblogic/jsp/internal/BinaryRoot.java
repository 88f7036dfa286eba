/*
 * Wraps a directory on a CPL's class path, which Application.createJavelinFile builds for any
 * directory IFile; it holds only the CPL and file, and keeps no deletion or open state.
 */
package weblogic.jsp.internal;

import java.util.Set;

import weblogic.jsp.compiler.IBinaryRoot;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ISourceFile;
import weblogic.jsp.wlw.filesystem.IFile;

public class BinaryRoot implements IBinaryRoot {

  protected final CPL _cpl;

  protected final IFile _ifile;
  
  public BinaryRoot(CPL cpl, IFile ifile) {
    _cpl = cpl;
    _ifile = ifile;
  }
  /**
   * No state is kept, so deleting adds nothing to outdatedSourceFiles.
   */
  public void delete(Set outdatedSourceFiles) {
  }
  public ICPL getCPL() {
    return _cpl;
  }
  public ISourceFile getCreator() {
    return null;
  }
  public IFile getIFile() {
    return _ifile;
  }
  public ILanguage getLanguage() {
    // Resolved through the CPL's application to its javelin, so every binary root reports that
    // javelin's Java language.
    return _cpl._app._javelin.getJavaLanguage();
  }
  public String getName() {
    return _ifile.getName();
  }
  public boolean isBinary() {
    return false;
  }
  public boolean isDeleted() {
    // With no deleted flag stored, this always throws UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }
  public boolean isGenerated() {
    return false;
  }
  public boolean isSource() {
    return false;
  }
  public boolean isArchive() {
    return false;
  }
  
  public void close() {
  }

}
