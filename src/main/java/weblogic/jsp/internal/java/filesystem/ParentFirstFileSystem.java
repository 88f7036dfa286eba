/*
 * Asks its parent chain first and falls back to its own delegate environment only when the parent
 * finds nothing, so a type present at both levels resolves to the parent's copy.
 */
package weblogic.jsp.internal.java.filesystem;

import org.eclipse.jdt.internal.compiler.env.INameEnvironment;
import org.eclipse.jdt.internal.compiler.env.NameEnvironmentAnswer;

public class ParentFirstFileSystem extends AbstractParentAwareFileSystem{
	
	/**
	 * Leaves the delegate as the empty default, so this node only forwards to its parent.
	 */
	public ParentFirstFileSystem() {

	}
	
	public ParentFirstFileSystem(INameEnvironment fileSystem) {
		this.delegate = fileSystem;
	}
	
	/**
	 * Cleanup runs in lookup order: the parent chain first, then the delegate.
	 */
	public void cleanup() {
		parent.cleanup();
		delegate.cleanup();
	}

	public NameEnvironmentAnswer findType(char[][] compoundName) {
		NameEnvironmentAnswer result = parent.findType(compoundName);
		if(result == null)
			result = delegate.findType(compoundName);
		return result;
	}

	public NameEnvironmentAnswer findType(char[] typeName,
			char[][] packageName) {
		NameEnvironmentAnswer result = parent.findType(typeName, packageName);
		if(result == null)
			result =delegate.findType(typeName, packageName);
		return result;
	}

	public boolean isPackage(char[][] compoundName, char[] packageName) {
		boolean result = parent.isPackage(compoundName, packageName);

		if(!result) {
			result = delegate.isPackage(compoundName, packageName);
		}
			
		return result;
	}
	
	
}
