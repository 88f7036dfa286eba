/*
 * Looks a name up in its own delegate environment first and asks the parent only when the delegate
 * finds nothing, the reverse of ParentFirstFileSystem.
 */
package weblogic.jsp.internal.java.filesystem;

import org.eclipse.jdt.internal.compiler.env.INameEnvironment;
import org.eclipse.jdt.internal.compiler.env.NameEnvironmentAnswer;

public class ChildFirstFileSystem extends AbstractParentAwareFileSystem{

	public ChildFirstFileSystem(INameEnvironment fileSystem) {
		this.delegate = fileSystem;
	}
	
	/**
	 * Cleans the delegate and then the parent, whose own cleanup carries on up the chain.
	 */
	public void cleanup() {
		delegate.cleanup();
		parent.cleanup();
	}

	public NameEnvironmentAnswer findType(char[][] compoundName) {
		NameEnvironmentAnswer result = delegate.findType(compoundName);
		if(result == null)
			result = parent.findType(compoundName);
		return result;
	}

	public NameEnvironmentAnswer findType(char[] typeName,
			char[][] packageName) {
		NameEnvironmentAnswer result = delegate.findType(typeName, packageName);
		if(result == null)
			result =parent.findType(typeName, packageName);
		return result;
	}

	/**
	 * A package is reported if either level has it.
	 */
	public boolean isPackage(char[][] compoundName, char[] packageName) {
		boolean result = delegate.isPackage(compoundName, packageName);
		
		if(!result) {
		  result = parent.isPackage(compoundName, packageName);
		}
		
		return result;
	}

}
