package weblogic.jsp.internal.java.filesystem;

import org.eclipse.jdt.internal.compiler.env.INameEnvironment;
import org.eclipse.jdt.internal.compiler.env.NameEnvironmentAnswer;
import org.eclipse.jdt.internal.compiler.util.SuffixConstants;

import java.util.List;
import java.util.regex.Pattern;

import weblogic.jsp.internal.Debug;
import weblogic.utils.classloaders.GenericClassLoader;

/**
 * The file system chain has to follow how the delegation chain is 
 * set up in GenericClassLoader, which is:
 * Child.findLocalClass() --> Child.parent.findLocalClass...
 * If a class is re-defined in a child class loader before its parent, the lookup should 
 * always follow the above order.
 */
public class ClassLoaderFileSystem implements INameEnvironment, SuffixConstants {
	
	
	private IParentAwareFileSystem delegate;
	
	/**
	 * Throws IllegalArgumentException unless the loader is a GenericClassLoader.
	 */
	public ClassLoaderFileSystem(ClassLoader classloader, FileSystemFactory factory) {
		
		if(!(classloader instanceof GenericClassLoader)) {
			throw new IllegalArgumentException();
		}
		
		// A flat file system is enough when no loader in the chain filters classes; otherwise the
		// chain is mirrored node by node.
		if(!isFCLEnabled(classloader)) {
			createDefaultFileSystem(classloader, factory);
		} else {
			createHierarkyFileSystem(classloader, factory);
		}
		
	}
	
	private void createDefaultFileSystem(ClassLoader classloader, FileSystemFactory factory) {
		if(Debug.ON) {
			Debug.log("create default file system");
		}
		
		GenericClassLoader gcl = (GenericClassLoader)classloader;
		delegate = factory.createJDTFileSystemByClassLoder(gcl);
		
	}

	/**
	 * Builds child-to-parent nodes, each one set as the previous node's parent, so lookups walk
	 * the same order as the loaders' local finds.
	 */
	private void createHierarkyFileSystem(ClassLoader classloader, FileSystemFactory factory) {
		if(Debug.ON) {
			Debug.log("create hieraky file system");
		}
		
		// A null loader yields the null placeholder root, so the loop can always call setParent on
		// previous.
		IParentAwareFileSystem previous = factory.createFSFromClassLoader(null);
		delegate = previous; // empty root; the chain is built through its parents
		
		IParentAwareFileSystem current = null;
		
		GenericClassLoader child = null; // for alternative parent.
		
		for(; classloader != null; classloader = classloader.getParent()) {
			current = null;

            // Stops at the first loader that is not a GenericClassLoader; what lies beyond is
            // covered by the class path node added after the loop.
            if(!(classloader instanceof GenericClassLoader)) {
                // only deal with GenericClassLoader.
                break;                
            }
			GenericClassLoader gcl = (GenericClassLoader)classloader;

			// A child's alternative parent contributes its class path to the node for the next
			// loader up.
			if(child != null && child.getAltParent() != null) {
				current = factory.createFSFromClassLoader(
                    gcl, 
                    child.getAltParent());
			} else {
				current = factory.createFSFromClassLoader(gcl);
			}
			previous.setParent(current);
			previous = current; // the same order as its finding class

			// The filtering node sits right after a loader's own node, so it can only hide names
			// from nodes further up the chain.
			if(isClassFiterEnabled(gcl)) {
				current = factory.createFilteringFS(gcl);
				previous.setParent(current);
				previous = current;   // the same order as its finding class
			}
			
			child = (GenericClassLoader)classloader;
		}
		
        // the expanded class path is the last in the chain.
        previous.setParent(factory.createFSFromClassPath(classloader));
		
		
		// skip the empty root.
		delegate = delegate.getParent();


	}

    /**
     * True if any GenericClassLoader from this loader upward has class patterns; the walk stops at
     * the first other kind of loader.
     */
    private boolean isFCLEnabled(ClassLoader classloader) {
		boolean result = false;
		
		for(; classloader != null && classloader instanceof GenericClassLoader;
		    classloader  = classloader.getParent())  {
			if(isClassFiterEnabled((GenericClassLoader)classloader)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
    
	private boolean isClassFiterEnabled(GenericClassLoader classloader) {
		List<Pattern> patterns = classloader.getClassPatterns();
		if(patterns == null || patterns.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	public void cleanup() {
		delegate.cleanup();
	}

	public NameEnvironmentAnswer findType(char[][] compoundName) {
		return delegate.findType(compoundName);
	}


	public NameEnvironmentAnswer findType(char[] typeName, char[][] packageName) {
		return delegate.findType(typeName, packageName);
	}


	public boolean isPackage(char[][] compoundName, char[] packageName) {
		return delegate.isPackage(compoundName, packageName);
	}

	
	
}
