/*
 * Builds the JDT name environments for the classloader filesystem chain. Each builder splits a
 * class path string into entries, opens a JDT batch FileSystem over them and wraps it in a
 * parent-first or child-first node. The caller then links the nodes with setParent. One shared
 * instance is handed out by getInstance.
 */
package weblogic.jsp.internal.java.filesystem;

import org.eclipse.jdt.internal.compiler.batch.FileSystem;
import org.eclipse.jdt.internal.compiler.env.INameEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import weblogic.utils.classloaders.ChangeAwareClassLoader;
import weblogic.utils.classloaders.GenericClassLoader;
import weblogic.utils.compiler.JavaCompilerUtils;

public class FileSystemFactory {
	private static final String[] INITIAL_FILENAME = new String[0];
	private static final String ENCODING  = null;
	
	/**
	 * The holder class is initialized on first access, so INSTANCE is created once and every
	 * getInstance call returns that same object.
	 */
	private static class InstanceHolder {
		private  static FileSystemFactory INSTANCE = new FileSystemFactory();
	}
	
	private static FileSystemFactory SELF;
	
	private FileSystemFactory() {
	}
	
	public static FileSystemFactory getInstance() {
		if(SELF == null) {
			SELF = InstanceHolder.INSTANCE;
		}
		
		return SELF;
	}
	
	FileSystem createJDTFileSystem(String[] classpaths, String[] initialFilename, String encoding) {
		return new FileSystem(classpaths, initialFilename, encoding);
		
		
	}
	
	
	// always use ParentFirstFileSystem for the simple case (default implementation)
	IParentAwareFileSystem createJDTFileSystemByClassLoder(GenericClassLoader gcl) {
		// Uses getClassPath here, while the per-loader builders below use getFinderClassPath.
		String[] classpaths = JavaCompilerUtils.splitClassPath(gcl.getClassPath());
		INameEnvironment fileSystem = createJDTFileSystem(
				classpaths, INITIAL_FILENAME, ENCODING);
		
		return new ParentFirstFileSystem(fileSystem);
	}
	
	IParentAwareFileSystem createFSFromClassPath (ClassLoader classloader) {
		// Entries come from the static GenericClassLoader.getExpanded() result.
		String classpath = GenericClassLoader.getExpanded();
		String[] classpaths = JavaCompilerUtils.splitClassPath(classpath);
		INameEnvironment fileSystem = createJDTFileSystem(
				classpaths, INITIAL_FILENAME, ENCODING);
		
		return new ParentFirstFileSystem(fileSystem);
	}
	
	IParentAwareFileSystem createFSFromClassLoader(GenericClassLoader gcl) {
		return createFSFromClassLoader(gcl, null);
	}
	
	IParentAwareFileSystem createFSFromClassLoader(GenericClassLoader gcl, GenericClassLoader alt) {
		// A null loader yields an empty node that answers nothing, which lets callers start a
		// chain from an empty root.
		if(gcl == null) {
			return new AbstractParentAwareFileSystem.NullParentWareFileSystem();
		}
		// Only a ChangeAwareClassLoader that reports child-first gets a ChildFirstFileSystem;
		// every other loader gets parent-first lookup.
		if(gcl instanceof ChangeAwareClassLoader) {
			ChangeAwareClassLoader cacl = (ChangeAwareClassLoader)gcl;
			boolean isChildFirst = cacl.isChildFirst();
			if(isChildFirst) {
				return createChildFirstFileSystem(gcl, alt);
			} else {
				return createDefaultFileSystem(gcl, alt);
			}
		} else {
			return createDefaultFileSystem(gcl, alt);
		}
	}
	

	private IParentAwareFileSystem createChildFirstFileSystem(
			GenericClassLoader gcl, GenericClassLoader alt) {
		String[] classpaths = JavaCompilerUtils.splitClassPath(gcl.getFinderClassPath());
		
		// Alternate parent entries go after the loader's own, e.g. [a.jar] plus [b.jar] gives
		// [a.jar, b.jar], all opened in one JDT environment.
		if(alt != null) {
			List list = new ArrayList(Arrays.asList(classpaths));
			String[] altClasspaths = JavaCompilerUtils.splitClassPath(alt.getFinderClassPath());
			list.addAll(Arrays.asList(altClasspaths));
			                           	
			classpaths = (String[])list.toArray(new String[list.size()]);
		}
		
		INameEnvironment fileSystem = createJDTFileSystem(
				classpaths, INITIAL_FILENAME, ENCODING);
		return new ChildFirstFileSystem(fileSystem);
	}
	
	private IParentAwareFileSystem createDefaultFileSystem(
			GenericClassLoader gcl, GenericClassLoader alt) {
		String[] classpaths = JavaCompilerUtils.splitClassPath(gcl.getFinderClassPath());
		
		// Merges the entries the same way as the child-first builder; only the wrapping node
		// differs.
		if(alt != null) {
			List list = new ArrayList(Arrays.asList(classpaths));
			String[] altClasspaths = JavaCompilerUtils.splitClassPath(alt.getFinderClassPath());
			list.addAll(Arrays.asList(altClasspaths));
			
			classpaths = (String[])list.toArray(new String[list.size()]);
		}
		
		INameEnvironment fileSystem = createJDTFileSystem(
				classpaths, INITIAL_FILENAME, ENCODING);
		return new ParentFirstFileSystem(fileSystem);
	}



	public IParentAwareFileSystem createFilteringFS(GenericClassLoader gcl) {
		// The node filters with the loader's class patterns and has no JDT environment of its own,
		// so unfiltered names go to its parent.
		return new FilteringFileSystem(gcl.getClassPatterns());
		
	}
}
