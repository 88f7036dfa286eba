package weblogic.jsp.internal;

import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.ICheckResult;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.internal.java.JavaLocator;
import weblogic.jsp.internal.java.MappedJavaSourceFile;
import weblogic.jsp.languages.ICompositeFileBuilder;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * Implementation for {@link ICompositeFileBuilder.IMappedSourceFile} - this class is little more
 * than a wrapper to maintain relationships between various composite 
 * structures.
 */
public final class MappedSourceFile implements ICompositeFileBuilder.IMappedSourceFile {
    /**
     * All mapping and diagnostic calls pass _locator to this source file, tying each result to
     * that locator.
     */
    final MappedJavaSourceFile _srcFile;
    final JavaLocator _locator;
    final ICheckResult _checkResult;

    public MappedSourceFile(MappedJavaSourceFile srcFile, ICheckResult checkResult, JavaLocator locator) {
        _srcFile     = srcFile;
        _checkResult = checkResult;
        _locator     = locator;
    }

    @Override
    public IFile getIFile() {
        return _srcFile.getIFile();
    }

    @Override
    public String getName() {
    	IFile ifile = _srcFile.getIFile();
    	// The name is the base name followed by the extension; the true argument is assumed to
    	// include the separating dot, unlike the false argument used by Javelin.
    	return ifile.getName() + ifile.getNameExtension(true);
    }

    @Override
    public ICheckResult getCheckResult() {
        return _checkResult;
    }

    @Override
    public DiagnosticList harvestDiagnostics(boolean aggregateUpstream, DiagnosticList.Filter filter) {
        // Diagnostics are collected through the wrapped file with this wrapper's locator;
        // aggregateUpstream and filter are passed through unchanged.
        return _srcFile.harvestDiagnostics(aggregateUpstream, filter, _locator);
    }

    /**
     * Map the given offset back to something in the upstream source
     *
     * @param generatedOffset the offset to map
     *
     * @return the corresponding offset in the upstream source
     */

    @Override
    public int inverseMapOffset(int generatedOffset) {
        // This is the inverse of mapOffset: it turns an offset in the generated code back into one
        // in the upstream source.
        return _srcFile.inverseMapOffset(_locator, generatedOffset);
    }

    /**
     * Map the given range back to something in the upstream source
     */

    @Override
    public ICompositeFileBuilder.Range inverseMapRange(ICompositeFileBuilder.Range generatedRange) {
        return _srcFile.inverseMapRange(_locator, generatedRange);
    }

    /**
     * Map an in-order offset in the original to its position in the result
     *
     * @param originalOffset the offset in the original text
     *
     * @return the offset in the composite code for the given MappedSourceFile
     */

    @Override
    public int mapOffset(int originalOffset) {
        return _srcFile.mapOffset(_locator, originalOffset);
    }

    /**
     * Map a range in the original text onto the result
     *
     * @param originalRange the original range
     *
     * @return the range in result code corresponding to the range in the original code
     */

    @Override
    public ICompositeFileBuilder.Range mapRange(ICompositeFileBuilder.Range originalRange) {
        return _srcFile.mapRange(_locator, originalRange);
    }

    @Override
    public ILocator getLocator() {
        return _locator;
    }

    public MappedJavaSourceFile getMappedJavaSourceFile(){
        return _srcFile;
    }
}
